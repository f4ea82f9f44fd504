/*
 * Sync mode for Anzeige data that splits automatic modes into two kinds: key 1 syncs on change,
 * and other keys sync periodically.
 */
package de.cyvaza.app.config;

public class AnzeigeSyncMode extends AbstractSyncMode {

    private static final long serialVersionUID = 4361304935725645885L;
    
    public AnzeigeSyncMode(int key, String value, int seconds) {
        super(key, value, seconds);
    }

    @Override
    public String getDomainName() {
        return AnzeigeSyncMode.class.getSimpleName();
    }
    
    
    /**
     * For example, key 2 with 300 seconds is periodic. Key 1 is not periodic, and negative seconds
     * are never periodic, whatever the key.
     */
    public boolean isPeriodically() {
        return isManuell() ?
               false :
               !isSyncOnChange();
    }

    public boolean isSyncOnChange() {
        return key == 1;
    }

}

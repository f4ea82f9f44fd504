/*
 * Sync mode for Treffer data; AbstractSyncMode decides manual or automatic from the seconds, and
 * this class adds only its domain name.
 */
package de.cyvaza.app.config;

public class TrefferSyncMode extends AbstractSyncMode {

    private static final long serialVersionUID = 4361304935725645885L;

    public TrefferSyncMode(int key, String value, int seconds) {
        super(key, value, seconds);
    }

    @Override
    public String getDomainName() {
        return TrefferSyncMode.class.getSimpleName();
    }
    
}

/*
 * Boolean setting type for Treffer notifications; its setValueBoolean override delegates unchanged
 * to BooleanSetting.
 */
package de.cyvaza.app.config;

public class TrefferNotificationSetting extends BooleanSetting {

    private static final long serialVersionUID = -4797819288466661653L;

    public TrefferNotificationSetting(String key) {
        super(key);
    }
    
    @Override
    public void setValueBoolean(boolean checked) {
        super.setValueBoolean(checked);
    }

}

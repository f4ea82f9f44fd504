/*
 * Setting that stores a flag as the text true or false, with true as the default value.
 */
package de.cyvaza.app.config;

public class BooleanSetting extends Setting {

    private static final long serialVersionUID = -668584007928091151L;

    protected static final String TRUE  = "true";

    protected static final String FALSE = "false";


    public BooleanSetting(String key) {
        super(key);
        setDefaultValue(TRUE);
    }


    public boolean getValueBoolean() {
        // true, sobald der Wert die Zeichenkette TRUE enthält
        return value.indexOf(TRUE) >= 0;
    }


    /**
     * Goes through setValue, so a subclass that overrides setValue also sees boolean changes.
     */
    public void setValueBoolean(boolean checked) {
        setValue(checked ? TRUE : FALSE);
    }

}

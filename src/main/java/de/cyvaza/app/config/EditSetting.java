/*
 * Setting with no behaviour of its own; only its type sets it apart.
 */
package de.cyvaza.app.config;

public class EditSetting extends Setting {

    private static final long serialVersionUID = -6776344860342371299L;

    public EditSetting(String key) {
        super(key);
    }

}

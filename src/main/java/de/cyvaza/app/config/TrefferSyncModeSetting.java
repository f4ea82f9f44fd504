/*
 * Choice setting for the Treffer sync mode; each new value also switches the three Treffer
 * notification settings on or off.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.domain.Domain;

public class TrefferSyncModeSetting extends ChoiceSetting {

    private static final long serialVersionUID = -4797819288466661653L;

    public TrefferSyncModeSetting(String key, Domain<?> dom) {
        super(key, dom);
    }
    
    @Override
    public void setValue(String value) {
        super.setValue(value);

        Setting root = getRoot();
        // Notifications are enabled only for an automatic mode with zero or more seconds. The cast
        // requires the domain to hold TrefferSyncMode objects, and the root must contain all three
        // notification nodes.
        boolean enabled = (dob != null && ((TrefferSyncMode)dob).isAuto());
        root.getNode(Settings.TREF_NOTIFY_STATUS).setEnabled(enabled);
        root.getNode(Settings.TREF_NOTIFY_VIBRATE).setEnabled(enabled);
        root.getNode(Settings.TREF_NOTIFY_RINGTONE).setEnabled(enabled);
    }

}

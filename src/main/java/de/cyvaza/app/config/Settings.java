/*
 * Abstract base for the settings tree. It defines the key strings, gives typed read access to
 * nodes of a root Setting, keeps change listeners and writes values. Nodes are found by the hash
 * code of their key. A subclass must assign root and implement save. putValue saves immediately,
 * while listeners hear of a change only through a separate notifyOnChange call.
 */
package de.cyvaza.app.config;

import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

public abstract class Settings extends AbstractLifecycle {
    
    // Intent-Key
    public static final String INTENT_KEY = "intent.setting.key";

    // Allgemeine Einstellungen
    public static final String ALLG   = "allg";
    public static final String ALLG_DEVICE_ID   = "allg.device.id";
    public static final String ALLG_TEL_NR      = "allg.tel.nr";
    public static final String ALLG_START_SCREEN    = "allg.start.screen";
    public static final String ALLG_LAST_SYNC    = "allg.lastsync";
    
    // Account Einstellungen
    public static final String ACC      = "account";
    public static final String ACC_NAME = "account.name";
    public static final String ACC_EMAIL    = "account.email";
    public static final String ACC_PASSWORD = "account.password";

    // Einstellungen für Anzeigen
    public static final String ANZ  = "anzeige";
    public static final String ANZ_DEL_CONF  = "anzeige.delete.confirm";
    public static final String ANZ_DEL_MODE  = "anzeige.delete.mode";
    public static final String ANZ_LIST_TAB_ACTION   = "anzeige.list.tabaction";
    public static final String ANZ_STD_RADIUS   = "anzeige.std.radius";
    public static final String ANZ_STD_DAUER    = "anzeige.std.dauer";
    public static final String ANZ_SYNC_MODE = "anzeige.sync.mode";
    
    // Einstellungen für Treffer
    public static final String TREF  = "treffer";
    public static final String TREF_SYNC_MODE = "treffer.sync.mode";
    public static final String TREF_NOTIFY_STATUS = "treffer.notify.status";
    public static final String TREF_NOTIFY_VIBRATE = "treffer.notify.vibrate";
    public static final String TREF_NOTIFY_RINGTONE = "treffer.notify.ringtone";
    public static final String TREF_STD_SORT = "treffer.std.sort";
    
    // Einstellungen für Orte
    public static final String ORT = "orte";
    public static final String ORT_DEL_CONF = "ort.loeschen.confirm";
    public static final String ORT_SHOW_HINT = "ort.show.hint";
    
    
    /**
     * Null until a subclass assigns it. get and getString then return null, while getDomainObject
     * and getBoolean require it to be set.
     */
    protected Setting root;

    /**
     * Created by the first registration, so it is null while no listener has been added.
     */
    protected List<SettingListener> listener;

    
    protected Settings() {
        
    }
    
    
    public Setting getRootNode() {
        return root;
    }
    
    public Setting get(String key) {
        return root != null ?
               root.getNode(key.hashCode()) :
               null;
    }

    
    /**
     * Requires an existing ChoiceSetting node for the key and returns its selected domain object.
     */
    public DomainObject getDomainObject(String key) {
        ChoiceSetting cs = (ChoiceSetting)root.getNode(key.hashCode());
        return cs.getDomainObject();
    }

    
    /**
     * The default applies only when no node exists; an existing node must be a BooleanSetting.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Setting set = root.getNode(key.hashCode());
        return set != null ?
               ((BooleanSetting)set).getValueBoolean() :
               defaultValue;
    }

    
    public String getString(String key) {
        Setting set = get(key);
        return set != null ?
               set.getValue() : null;
    }
    
    
    /**
     * Duplicates are rejected through contains, so a listener registered twice still gets one
     * callback per change.
     */
    public void registerSettingListener(SettingListener sl) {
        if (listener == null) {
            listener = new ArrayList<SettingListener>();
        }
        if (!listener.contains(sl)) {
            listener.add(sl);
        }
    }

    
    /**
     * Does nothing when no listener was ever registered.
     */
    public void unregisterSettingListener(SettingListener sl) {
        if (listener != null) {
            listener.remove(sl);
        }
    }

    
    /**
     * Listeners are called in registration order.
     */
    public void notifyOnChange(Setting set) {
        if (listener != null) {
            for (SettingListener sl : listener) {
                sl.onSettingChange(set);
            }
        }
    }
    
    
    /**
     * An unknown key is ignored without saving. Otherwise save runs after this single change, and
     * no listener is notified.
     */
    public void putValue(String key, String value) {
        Setting set = get(key);
        if (set != null) {
            set.setValue(value);
            save();
        }
    }
    
    
    public abstract void save();
    
}

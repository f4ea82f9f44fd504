/*
 * Base model that adds an ID and attribute-change notification to the lifecycle. initialize must
 * run before setId, since _initialize creates the ID with key 0. Subclasses report changes through
 * notifyOnChanged, which reaches registered listeners only while no suspension is active. _destroy
 * drops the ID and the listeners, so a destroyed model no longer notifies.
 */
package de.cyvaza.model;

import de.cyvaza.app.Application;
import de.cyvaza.lifecycle.AbstractLifecycle;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONObject;

public abstract class AbstractModel extends AbstractLifecycle implements Model {

    private static final long serialVersionUID = 2320137107816107332L;
    private static final String TAG = AbstractModel.class.getSimpleName();
    protected ID id;
    private transient List<ModelChangeListener> listeners;
    /**
     * Counts outstanding suspendNotification calls; events are delivered only when it is exactly
     * zero, so every suspend needs a matching reset.
     */
    private int notificationLevel;

    public AbstractModel() {
    }

    @Override
    protected void _initialize() {
        super._initialize();
        id = new IDImpl(getKind(), 0l);
        notificationLevel = 0;
    }

    @Override
    protected void _open() {
        super._open();
    }

    @Override
    protected void _close() {
        super._close();
    }

    @Override
    protected void _destroy() {
        id = null;
        // A level of 999 keeps notification blocked after destruction, far beyond what a stray
        // reset could undo.
        notificationLevel = 999;
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        super._destroy();
    }

    @Override
    public void setId(Long lId) {
        this.id.setKey(lId);
    }

    @Override
    public ID getID() {
        return this.id;
    }

    @Override
    public String asJSON(JSONObject jo) {
        return "";
    }

    @Override
    public void fromJSON(JSONObject jo) {
    }

    /**
     * This overloads rather than overrides Object.equals, so collections calling equals(Object)
     * never reach it; equality is delegated to the IDs.
     */
    public boolean equals(Model m) {
        return this.id.equals(m.getID());
    }

    @Override
    public int compareTo(Model mo) {
        Long i = this.id.getKey();
        Long oi = mo.getID().getKey();
        // Orders by descending key: comparing key 3 with key 7 gives 1, so the larger key sorts
        // first.
        return i.equals(oi) ? 0 : (i < oi) ? 1 : -1;
    }

    @Override
    public void suspendNotification() {
        notificationLevel++;
    }

    @Override
    public void resetNotification() {
        notificationLevel--;
    }

    protected int getNotificationLevel() {
        return notificationLevel;
    }

    protected void notifyOnChanged(AttributeChangeEvent ace) {
        // A listener that registers or unregisters during delivery causes a
        // ConcurrentModificationException, which is logged and stops delivery to the remaining
        // listeners.
        try {
            if (notificationLevel == 0 && listeners != null) {
                for (ModelChangeListener mcl : listeners) {
                    mcl.onAttributeChanged(ace);
                }
                int len = listeners.size();
                if (len > 0) {
                    Application.log.info(TAG, "Fire (%0) /n to %1 listeners", new String[]{ace.toString(), "" + len});
                }
            }
        } catch (ConcurrentModificationException e) {
            Application.log.error(TAG, e.getMessage(), null);
        }
    }

    protected void notifyOnChanged(String name, Object oldValue, Object newValue) {
        notifyOnChanged(new AttributeChangeEvent(this, name, oldValue, newValue));
    }

    public void registerModelChangeListener(ModelChangeListener mcl) {
        // The list is transient, so it is null after deserialization and is recreated here on
        // demand.
        if (listeners == null) {
            listeners = new ArrayList<ModelChangeListener>();
        }
        if (listeners.contains(mcl)) {
            String[] params = {mcl.toString()};
            Application.log.warn(TAG, "Listener (%0) already registered!", params);
        } else {
            listeners.add(mcl);
        }
    }

    public void unregisterModelChangeListener(ModelChangeListener mcl) {
        if (listeners != null) {
            listeners.remove(mcl);
        }
    }
}

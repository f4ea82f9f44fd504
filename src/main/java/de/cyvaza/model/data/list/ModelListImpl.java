/*
 * Backs the model list with an ArrayList and adds three concerns: an ID whose key is set to 0 on
 * initialize, a NEW, INITIALIZED, OPEN, CLOSED lifecycle that forwards open, close and destroy to
 * every element, and change events for registered listeners. Single add and key-based remove each
 * fire a ListChangeEvent naming the element. addAll and removeAll fire those per-element events
 * and then one with a null element, which is the only event clear sends. No event goes out while
 * the suspend counter is nonzero.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.app.Application;
import de.cyvaza.lifecycle.LifecycleException;
import de.cyvaza.model.ID;
import de.cyvaza.model.IDImpl;
import de.cyvaza.model.Model;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelListImpl<T extends Model> extends ArrayList<T>
  implements ModelList<T> {
  private static final long serialVersionUID = 7970416519160628833L;

  private static final String        TAG                   = 
      ModelListImpl.class.getSimpleName();

  protected ID                       id;

  /**
   * Transient, so it is null after deserialization; notifyOnChange and unregister tolerate null,
   * and register recreates it.
   */
  private transient List<ModelChangeListener> listeners;

  /**
   * Nesting counter: events go out only while it is exactly 0, so after two suspends and one reset
   * nothing is sent yet.
   */
  private int                        notificationLevel;

  /**
   * isInitialized and isClosed compare this with >=, while isOpen and isDestroyed test equality.
   */
  private int                        state                 = NEW;

  /*
   * MODEL
   */
  
  @Override
  public void setId(Long id) {
    // initialize overwrites the id with key 0, so call this after initialize to keep a chosen key.
    this.id = new IDImpl(getKind(), id);
  }

  public String getKind() {
    return null;
  }

  @Override
  public ID getID() {
    return id;
  }

  /*
   * LIST
   */

  public boolean add(T mo) {
    boolean result = super.add(mo);
    if (result) {
      notifyOnChange(new ListChangeEvent(this, mo));
    }
    return result;
  }
  
  public boolean addAll(ModelList<T> list) {
    boolean result = true;
    for (T mo : list) {
      // Once an add returns false, the short-circuit skips adding the remaining elements, and the
      // closing null-element event is sent only if every add succeeded.
      if (result && add(mo)) {
        result = true;
      } else {
        result = false;
      }
    }
    if (result) {
      notifyOnChange(new ListChangeEvent(this, null));
    }
    return result;
  }

  public int indexOf (Long id) {
    int idx = 0;
    for (T mo : this) {
      // Matches on the ID key rather than equals, returning the first hit's position.
      if (mo.getID().getKey().equals(id)) {
        return idx;
      } else {
        idx++;
      }
    }
    return -1;
  }

  public int indexOf (T mo) {
    // Null yields -1 directly; other elements are found by equals through ArrayList.
    return (mo == null) ? -1 : super.indexOf(mo);
  }

  public boolean includes(T model) {
    return indexOf(model) > -1;
  }

  public boolean includes(Long id) {
    return indexOf(id) > -1;
  }

  public boolean isNotEmpty() {
    return !isEmpty();
  }

  public T get(Long id) {
    for (T mo : this) {
      if (mo.getID().getKey().equals(id)) {
        return mo;
      }
    }
    return null;
  }

  public T get(ID id) {
    return get(id.getKey());
  }

  public T get(int idx) {
    // Only an empty list returns null; on a non-empty list an out-of-range idx still throws
    // IndexOutOfBoundsException, e.g. get(5) with two elements.
    return (size() > 0) ? super.get(idx) : null;
  }

  public T first() {
    return (size() > 0) ? get(0) : null;
  }

  public boolean remove(Long id) {
    for (T mo : this) {
      if (mo.getID().getKey().equals(id)) {
        // Removing from the list being iterated works here because the method returns before the
        // iterator advances; only the first element with the key is removed.
        super.remove(mo);
        notifyOnChange(new ListChangeEvent(this, mo));
        return true;
      }
    }
    return false;
  }

  public boolean remove(T mo) {
    // Looks the element up by its key, so the first element with that key is removed even if it is
    // a different instance.
    return remove(mo.getID().getKey());
  }

  public void removeAll(ModelList<T> list) {
    for (T m : list) {
      remove(m);
    }
    // Sent even when nothing was removed, after the per-element events from remove.
    notifyOnChange(new ListChangeEvent(this, null));
  }

  @Override
  public void clear() {
    // Any exception here, including one thrown by a listener, is caught and dropped.
    try {
      super.clear();
      notifyOnChange(new ListChangeEvent(this, null));
    } catch (Exception e) {
    }
  }

  @Override
  public ModelList<T> sort() {
    // Events are suspended so the reorder reports nothing, and no summary event is sent
    // afterwards.
    suspendNotification();
    Collections.sort(this);
    resetNotification();
    return this;
  }

  /*
   * LIFECYCLE
   */

  protected void _initialize() {
    id = new IDImpl(getKind(), 0L);
  }

  protected void _open() {
    for (T m : this) {
      m.open();
    }
  }

  protected void _close() {
    for (T m : this) {
      m.close();
    }
  }

  protected void _destroy() {
    for (T m : this) {
      m.destroy();
    }
  }

  @Override
  public String getState() {
    return String.valueOf(state);
  }

  @Override
  public boolean isInitialized() {
    return state >= INITIALIZED;
  }

  @Override
  public boolean isOpen() {
    return state == OPEN;
  }

  @Override
  public boolean isClosed() {
    return state >= CLOSED;
  }

  @Override
  public boolean isDestroyed() {
    return state == DESTROYED;
  }

  public void initialize() {
    if (state != NEW) {
      // initialize, open and close each accept only the state directly before them; for example,
      // open on a NEW list throws LifecycleException.
      throw new LifecycleException(this);
    }
    _initialize();
    state = INITIALIZED;
  }

  public void open() {
    if (state != INITIALIZED) {
      throw new LifecycleException(this);
    }
    _open();
    state = OPEN;
  }

  public void close() {
    if (state != OPEN) {
      throw new LifecycleException(this);
    }
    _close();
    state = CLOSED;
  }

  public void destroy() {
    // No state check, so destroy is accepted in any state, even twice.
    _destroy();
    state = DESTROYED;
  }

  /*
   * JSON
   */

  public String asJSON(JSONObject jo) {
    JSONArray ja = new JSONArray();
    for (T model : this) {
      // Each element's asJSON text is stored as a string entry; the jo argument is not used.
      ja.put(model.asJSON(null));
    }
    return ja.toString();
  }

  public void fromJSON(JSONObject jo) {
  }

  /*
   * OBJECT
   */

  public String toString() {
    // id is null until initialize or setId.
    return "ModelListImpl [id=" + (id == null ? null : id.getKey()) + ", size=" + size() +
        ", state=" + state + "]";
  }

  /*
   * COMPARABLE
   */

  @Override
  public int compareTo(Model mo) {
    // Every list compares equal to any model.
    return 0;
  }

  /*
   * CHANGE NOTIFICATION
   */

  public void suspendNotification() {
    notificationLevel++;
  }

  public void resetNotification() {
    notificationLevel--;
  }

  protected int getNotificationLevel() {
    return notificationLevel;
  }

  protected void notifyOnChange(ModelChangeEvent mce) {
    if ((listeners != null) && (notificationLevel == 0)) {
      for (ModelChangeListener listener : listeners) {
        listener.onModelChanged(mce);
      }
    }
  }
  
  @Override
  public void registerModelChangeListener(ModelChangeListener mcl) {
    if (listeners == null) {
      listeners = new ArrayList<ModelChangeListener>();
    }
    // Duplicates are detected with equals and only logged, never added twice.
    if (listeners.contains(mcl)) {
      Application.log.warn(TAG, "Listener (%0) already registered!", new String[] { mcl.toString() });
    } else {
      listeners.add(mcl);
    }
  }

  @Override
  public void unregisterModelChangeListener(ModelChangeListener mcl) {
    if (listeners != null) {
      listeners.remove(mcl);
    }
  }
}

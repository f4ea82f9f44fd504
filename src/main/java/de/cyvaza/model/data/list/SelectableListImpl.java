/*
 * Wraps a ModelList and delegates storage, lookup and iteration to it while tracking one selected
 * element. Selection can be set by instance or by key. Removing the selected element reselects the
 * first remaining one, while clear and removeAll drop the selection. If the wrapped list was still
 * uninitialized when passed in, this object drives its initialize, open, close and destroy;
 * otherwise the caller keeps that duty. After destroy the wrapped reference is null, so list
 * operations can no longer be used.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.app.Application;
import de.cyvaza.model.AbstractModel;
import de.cyvaza.model.ID;
import de.cyvaza.model.Model;

import java.util.Iterator;

public class SelectableListImpl <T extends Model> 
  extends AbstractModel implements SelectableList<T> {
	private static final long serialVersionUID = -2485146027855483209L;

	private static final String TAG = SelectableListImpl.class.getSimpleName();
	
  protected T  selection;

  protected ModelList<T> list;

  protected boolean      handleLifecycle;
  
  /**
   * Constructor
   * @param list
   */
  public SelectableListImpl(ModelList<T> list) {
    super();
    this.list = list;
    // Decided once at construction; initializing the list elsewhere afterwards does not change it.
    this.handleLifecycle = !list.isInitialized();
  }
  
  /*
   * MODEL
   */
  public String getKind() {
    return null;
  }

  @Override
  public ModelList<T> getUnderlying() {
    return list;
  }
  
  /*
   * LIFECYCLE
   */

  @Override
  protected void _initialize() {
    super._initialize();
    if (handleLifecycle) {
      list.initialize();
    }
  }

  @Override
  protected void _open() {
    super._open();
    if (handleLifecycle) {
      list.open();
    }
  }

  @Override
  protected void _close() {
    super._close();
    if (handleLifecycle) {
      list.close();
    }
  }
  
  @Override
  protected void _destroy() {
    super._destroy();
    if (handleLifecycle) {
      list.destroy();
    }
    list = null;
  }

  /*
   * SELECTABLE LIST
   */
 
  @Override
  public T getSelection() {
    return selection;
  }

  public boolean isSelected(Long sId) {
    // False when nothing is selected; otherwise compares the selection's ID key with sId.
    return (selection == null) ? false : selection.getID().getKey().equals(sId);
  }

  public void removeSelection() {
    this.selection = null;
  }

  @Override
  public void setSelection(Long id) {
    // An unknown key sets selection to null, replacing any previous one, and logs an error.
    selection = get(id);
    if (selection == null) {
    	Exception e = new RuntimeException("setSelection(" + id + ") -> null");
      Application.log.error(TAG, e.getMessage(), e, null); 
    }
  }

  @Override
  public void setSelection(T model) {
    // A model not in the list leaves the previous selection in place; the error is logged only if
    // no selection remains afterwards.
    if (indexOf(model) >= 0) {
      this.selection = model;
    }
    if (selection == null) {
    	Exception e = new RuntimeException("setSelection(" + id + ") -> null");
      Application.log.error(TAG, e.getMessage(), e, null); 
    }
  }

  /*
   * LIST
   */

  public boolean add(T mo) {
    return list.add(mo);
  }
  
  public boolean addAll(ModelList<T> list) {
    return this.list.addAll(list);
  }

  public T first() {
    return list.first();
  }

  public T get(ID key) {
    return list.get(key);
  }
  
  public T get(Long id) {
    return list.get(id);
  }

  public T get(int idx) {
    return list.get(idx);
  }

  public int indexOf (T mo) {
    return list.indexOf(mo);
  }

  public int indexOf (Long id) {
    return list.indexOf(id);
  }

  @Override
  public void clear() {
    list.clear();
    selection = null;
  }

  public boolean includes(Long id) {
    return list.includes(id);
  }
  
  public boolean includes(T model) {
    return list.includes(model);
  }
  
  public boolean isEmpty() {
    return list.isEmpty();
  }
  
  public boolean isNotEmpty() {
    return !list.isEmpty();
  }
  
  public boolean remove(T mo) {
    boolean result = list.remove(mo);
    // Compared by identity: with elements a, b, c and a selected, removing a selects b.
    if (selection == mo) {
      selection = null;
      if (this.size() > 0) {
        setSelection(this.first());
      }
    }
    return result;
  }

  public boolean remove(Long id) {
    // Routed through remove(T) so that a removed selection is replaced as above.
    return includes(id) ? remove(get(id)) : false;
  }

  public void removeAll(ModelList<T> list) {
    this.list.removeAll(list);
    selection = null;
  }

  public int size() {
    return list.size();
  }
  
  public Iterator<T> iterator() {
    return list.iterator();
  }
  
  @Override
  public ModelList<T> sort() {
    suspendNotification();
    // The wrapped list suspends its own events while sorting; this call pairs the same suspend and
    // reset on this object around it.
    this.list.sort();
    resetNotification();
    return this;
  }
}

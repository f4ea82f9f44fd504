/*
 * Keeps two views of the same elements: the list all holds everything added, and the inherited
 * list contents hold only elements that pass the current filter. Adds go to all first and reach
 * the visible contents only through the filter check, while removals are applied to both. refilter
 * rebuilds the visible contents from all, in all's order. all is created in _initialize and
 * follows this list's open, close and destroy calls, so initialize must run before any add or
 * remove.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;

import java.util.Collection;

public class FilterableListImpl<T extends Model> extends ModelListImpl<T>
    implements FilterableList<T> {
  private static final long  serialVersionUID = -1593269089126750052L;

  /**
   * Holds every element added, whether filtered or not; it is null before initialize and again
   * after destroy.
   */
  protected ModelList<T>     all;

  protected ListFilter<T>    filter;

  /**
   * Constructor
   */
  public FilterableListImpl() {
  }

  /**
   * Constructor
   * 
   * @param filter
   */
  public FilterableListImpl(ListFilter<T> filter) {
    this.filter = filter;
  }

  /*
   * LIFECYCLE
   */

  @Override
  protected void _initialize() {
    super._initialize();
    all = new ModelListImpl<T>();
    all.initialize();
  }

  @Override
  protected void _open() {
    super._open();
    all.open();
  }

  @Override
  protected void _close() {
    super._close();
    all.close();
  }

  @Override
  protected void _destroy() {
    all.destroy();
    all = null;
    super._destroy();
  }

  /*
   * LIST
   */

  @Override
  public boolean add(T mo) {
    return _add(mo);
  }

  @Override
  public void add(int idx, T m) {
    // Inserts into the visible contents at idx without consulting the filter and without a change
    // event, while all gets the element appended at its end.
    super.add(idx, m);
    all.add(m);
  }

  /**
   * Every element is added; false is returned once one element is hidden or rejected.
   */
  @Override
  public boolean addAll(ModelList<T> list) {
    boolean result = true;
    for (T m : list) {
      // _add is evaluated before result, so later elements are still added after one has been
      // hidden.
      if (_add(m) && result) {
        result = true;
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public boolean addAll(Collection<? extends T> col) {
    boolean result = true;
    for (T m : col) {
      if (_add(m) && result) {
        result = true;
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  public void clear() {
    super.clear();
    all.clear();
  }

  /*
   * REMOVE
   */

  @Override
  public boolean remove(Long id) {
    all.remove(id);
    return super.remove(id);
  }

  @Override
  public boolean remove(T mo) {
    // super.remove(mo) reaches remove(Long) above through ModelListImpl.remove(T), so all.remove
    // runs a second time there and simply finds nothing.
    all.remove(mo);
    return super.remove(mo);
  }

  @Override
  public T remove(int idx) {
    T m = this.get(idx);
    remove(m);
    return m;
  }

  @Override
  public boolean remove(Object m) {
    // Untyped removal is rejected; callers must use the T, Long or int overloads.
    throw new IllegalArgumentException();
  }

  @Override
  public void removeAll(ModelList<T> list) {
    for (T m : list) {
      remove(m);
    }
  }

  /*
   * FILTERABLE LIST
   */

  @Override
  public ListFilter<T> getListFilter() {
    return filter;
  }

  @Override
  public void setFilter(ListFilter<T> listFilter) {
    this.filter = listFilter;
    refilter();
  }

  @Override
  public void refilter() {
    // super.clear fires one event with a null element, and each re-added element then fires its
    // own event through super.add.
    super.clear();
    for (T m : all) {
      if (_checkFilter(m)) {
        super.add(m);
      }
    }
  }

  /*
   * PRIVATE
   */

  private boolean _add(T m) {
    all.add(m);
    return _checkFilter(m) ? super.add(m) : false;
  }

  private boolean _checkFilter(T m) {
    return (filter == null) || filter.include(m);
  }

}

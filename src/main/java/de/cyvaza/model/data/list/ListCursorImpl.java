/*
 * Walks a selectable list like a ring. index tracks the selected element's position, and next and
 * previous wrap around both ends. Each setSelection call recomputes index from the resulting
 * selection.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;

public class ListCursorImpl <T extends Model> extends SelectableListImpl<T> 
  implements ListCursor<T> {
  private static final long serialVersionUID = 1L;

  /**
   * Position of selection in the list, or -1 when the list was empty at the last reset.
   */
  private int  index;  
  
  /**
   * Constructor
   */
  public ListCursorImpl() {
    this(new ModelListImpl<T>());
    list.initialize();
  }
  
  /**
   * Constructor
   */
  public ListCursorImpl(ModelList<T> list) {
    super(list);
    setToFirst();
  }
  
  /*
   * SELECTABLE LIST
   */

  @Override
  public T next() {
    if (!isEmpty()) {
      index++;
      // Wraps past the end: with three elements, index 2 becomes 3 and then 0; from -1 it becomes
      // 0.
      if (index >= list.size()) {
        index = 0;
      }
      selection = list.get(index);
    }
    return selection;
  }

  @Override
  public T previous() {
    if (!isEmpty()) {
      index--;
      if (index < 0) {
        index = list.size() - 1;
      }
      selection = list.get(index);
    }
    return selection;
  }
  
  @Override
  public void setSelection(T m) {
    super.setSelection(m);
    refreshIndex();
  }

  @Override
  public void setSelection(Long id) {
    super.setSelection(id);
    refreshIndex();
  }
  
  /*
   * PRIVATE
   */
  
  private void refreshIndex() {
    index = list.indexOf(selection);
    // A selection not found in the list, including null after a failed key lookup, falls back to
    // the first element.
    if (index == -1) {
      setToFirst();
    }
  }

  private void setToFirst() {
    selection = list.first();
    index = (selection == null) ? -1 : 0;
  }

}

/*
 * Selectable list that can also step its selection forward and backward.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;

public interface ListCursor <T extends Model> extends SelectableList<T> {

  public T next();
    
  public T previous();
	
}

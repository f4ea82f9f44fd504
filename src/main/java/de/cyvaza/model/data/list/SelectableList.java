/*
 * Model list contract that also tracks one selected element, settable by instance or key, and
 * exposes the wrapped list.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;

public interface SelectableList <T extends Model> extends ModelList<T> {

  boolean isSelected(Long sId);
  T getSelection();
  void setSelection(T model);
	void setSelection(Long id);
	void removeSelection();
	
	ModelList<T> getUnderlying();
}

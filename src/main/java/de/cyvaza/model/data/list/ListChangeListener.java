/*
 * Callback contract that receives a ListChangeEvent describing one list change.
 */
package de.cyvaza.model.data.list;

public interface ListChangeListener {

	public void onChange(ListChangeEvent lce);
}

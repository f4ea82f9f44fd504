/*
 * Callback contract with one no-argument notice that a list has changed.
 */
package de.cyvaza.model.data.list;

public interface DataObjectListListener {

	public void onListChanged();
}

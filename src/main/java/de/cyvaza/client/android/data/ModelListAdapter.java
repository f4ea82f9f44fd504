/*
 * Bridges a ModelList to an Android list view. Count, item and emptiness are read from the list on
 * every call, so the adapter keeps no copy, and the rows change on screen only after onInvalidated
 * is called.
 */
package de.cyvaza.client.android.data;

import android.widget.BaseAdapter;

import de.cyvaza.model.Model;
import de.cyvaza.model.data.list.ModelList;

/**
 * List adapter in which each position is an index into the model list. Subclasses build the rows
 * in getView.
 */
public abstract class ModelListAdapter<T extends Model> extends BaseAdapter {

	/**
	 * Shared with the caller, so changes made through the caller's reference show up at the next
	 * getCount or getItem.
	 */
	protected ModelList<T> list;

	public ModelListAdapter(ModelList<T> list) {
		this.list = list;
	}

	/**
	 * Tells the observers that the list content has changed, so the rows are drawn again.
	 */
	public void onInvalidated() {
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int pos) {
		return list.get(pos);
	}

	/**
	 * Ids are positions, as in DomainListAdapter.
	 */
	public long getItemId(int pos) {
		return pos;
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

}

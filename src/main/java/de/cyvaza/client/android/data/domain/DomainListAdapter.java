/*
 * A SpinnerAdapter that shows a Domain's entries by position. For each closed or drop-down row it
 * inflates a fresh platform TextView, tags it with the entry and sets the entry's display() text.
 * Observers are kept in a lazily created list and are notified only when the owner calls
 * onChanged.
 */
package de.cyvaza.client.android.data.domain;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

public class DomainListAdapter<T extends DomainObject> implements
		SpinnerAdapter {

	protected Context ctx;
	protected Domain<T> domain;
	protected List<DataSetObserver> observers;

	/**
	 * Looks the domain up by class in the static AndroidDomainManager registry; the cast to Domain
	 * of T is unchecked.
	 */
	public DomainListAdapter(Context ctx, Class<?> domainClazz) {
		this(ctx, (Domain<T>) AndroidDomainManager.getDomain(domainClazz));
	}

	public DomainListAdapter(Context ctx, Domain<T> domain) {
		this.ctx = ctx;
		this.domain = domain;
	}

	public void onChanged() {
		if (observers != null) {
			for (DataSetObserver dso : observers) {
				dso.onChanged();
			}
		}
	}

	/**
	 * convertView is never reused; storing the object as the tag lets selection handlers read the
	 * chosen DomainObject back from the view.
	 */
	protected TextView getView(int rId, int pos) {
		TextView tv = (TextView) View.inflate(ctx, rId, null);
		DomainObject obj = (DomainObject) getItem(pos);
		tv.setTag(obj);
		tv.setText(obj.display());

		return tv;
	}

	public View getDropDownView(int pos, View convertView, ViewGroup parent) {
		return getView(android.R.layout.simple_spinner_dropdown_item, pos);
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		return getView(android.R.layout.simple_spinner_item, pos);
	}

	public int getCount() {
		return domain.size();
	}

	public Object getItem(int pos) {
		return domain.get(pos);
	}

	/**
	 * Positions double as ids, which hasStableIds reports as stable.
	 */
	public long getItemId(int pos) {
		return pos;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return domain.isEmpty();
	}

	/**
	 * The list is created on first registration, so onChanged and unregister do nothing before
	 * then.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

}

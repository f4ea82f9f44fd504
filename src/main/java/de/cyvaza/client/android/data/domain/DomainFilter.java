/*
 * An Android Filter over a Domain that ignores the typed constraint. Each filtering pass refills
 * one reused result object with every domain entry, and a result list is turned into text by
 * joining the entries' values.
 */
package de.cyvaza.client.android.data.domain;

import android.widget.Filter;

import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainObject;

import java.util.ArrayList;

public class DomainFilter extends Filter {

	private Domain<DomainObject> domain;
	private MyFilterResults result;

	public DomainFilter(Domain<?> dom) {
		domain = (Domain<DomainObject>) dom;
		result = new MyFilterResults();
	}

	/**
	 * Each value is followed by ", ", so a list of A and B gives "A, B, ".
	 */
	@Override
	public String convertResultToString(Object resultValue) {
		ArrayList<DomainObject> list = (ArrayList<DomainObject>) resultValue;
		StringBuffer sb = new StringBuffer();

		for (DomainObject obj : list) {
			sb.append(obj.getValue()).append(", ");
		}
		return sb.toString();
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		result.clear();
		for (DomainObject obj : domain) {
			result.add(obj);
		}
		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (constraint != null) {
			System.out.print(constraint.toString());
		}
	}

	/**
	 * values always points at the same list, so clear and add keep count in step with it without
	 * reassigning values.
	 */
	public class MyFilterResults extends FilterResults {
		private ArrayList<DomainObject> list = new ArrayList<DomainObject>();

		public MyFilterResults() {
			values = list;
			count = 0;
		}

		protected void clear() {
			list.clear();
			count = 0;
		}

		protected void add(DomainObject obj) {
			list.add(obj);
			count = list.size();
		}
	}

}

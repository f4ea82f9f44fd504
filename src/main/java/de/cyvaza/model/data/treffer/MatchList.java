package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.list.FilterableListImpl;

import java.util.Collections;

public class MatchList extends FilterableListImpl<Match> {

	private static final long serialVersionUID = -7112742671706982694L;

	public void setSort(MatchSort sort) {
		// Each match gets the sort first, because compareTo reads the receiver's own sort field.
		for (Match m : all) {
			m.setSort(sort);
		}
		// all too: refilter rebuilds this list from it, in its order.
		all.sort();
		Collections.sort(this);
	}

}

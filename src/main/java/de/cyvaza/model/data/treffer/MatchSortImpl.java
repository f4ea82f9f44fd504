/*
 * A sort option given as a key and a display value, filed under the MatchSort domain.
 * Match.compareTo acts on keys 1 (distance), 2 (remaining time) and 3 (score).
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.domain.DomainObjectImpl;

public class MatchSortImpl extends DomainObjectImpl implements MatchSort {

	private static final long serialVersionUID = 4616723759968830625L;

	public MatchSortImpl(int key, String value) {
		super(key, value);
	}

	@Override
	public String getDomainName() {
		return MatchSort.class.getSimpleName();
	}

}

/*
 * Duration choice that stores a length in minutes and gives it in milliseconds.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.DauerTyp;
import de.cyvaza.model.domain.DomainObjectImpl;

public class DauerTypImpl extends DomainObjectImpl implements DauerTyp {

	private static final long serialVersionUID = 6183099469403648624L;
	private int minutes;

	public DauerTypImpl(int key, String value, int minutes) {
		super(key, value);
		this.minutes = minutes;
	}

	public String getDomainName() {
		return DauerTyp.class.getSimpleName();
	}

	public int getMinutes() {
		return minutes;
	}

	/**
	 * The cast to long before the multiplication keeps large values from overflowing int; 90
	 * minutes gives 5,400,000.
	 */
	public long getMillis() {
		return ((long) minutes)*60000;
	}
}

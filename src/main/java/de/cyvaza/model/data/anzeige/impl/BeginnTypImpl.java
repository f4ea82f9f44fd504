/*
 * Domain value that sets the start of a time span.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.BeginnTyp;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.domain.DomainObjectImpl;

public class BeginnTypImpl extends DomainObjectImpl implements BeginnTyp {

	private static final long serialVersionUID = -7127902128859981081L;

	public BeginnTypImpl(int key, String value) {
		super(key, value);
	}

	public String getDomainName() {
		return BeginnTyp.class.getSimpleName();
	}

	/**
	 * Only key 1 acts: it sets ZeitVon to the current time. Any other key leaves the time span
	 * unchanged.
	 */
	public void set(Zeitraum zeitraum) {
		switch(this.key) {
		case 1: {
			zeitraum.setZeitVon(System.currentTimeMillis());
			break;
		}}
	}
}

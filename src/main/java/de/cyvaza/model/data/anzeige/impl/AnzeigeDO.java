/*
 * Wraps an Anzeige as a domain entry: its key is the ad ID as an int and its display value is the
 * ad's short display.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.domain.DomainObject;
import de.cyvaza.model.domain.DomainObjectImpl;

public class AnzeigeDO extends DomainObjectImpl implements DomainObject {

	private static final long serialVersionUID = 294897140519805115L;
	private Anzeige anzeige;

	public AnzeigeDO(Anzeige anzeige) {
		// The ID key is narrowed to int; the value passed to the superclass is empty because
		// getValue reads it from the ad each time.
		super(anzeige.getID().getKey().intValue(), "");
		this.anzeige = anzeige;
	}
	
	@Override
	public String getValue() {
		return anzeige.getShortDisplay();
	}
	
	@Override
	public String getDomainName() {
		return AnzeigeDO.class.getSimpleName();
	}
}

/*
 * A position type entry keyed by an int with a display text. Entries built from a place also carry
 * that place as their position.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.domain.DomainObjectImpl;

public class PositionTypImpl
	extends DomainObjectImpl
	implements PositionTyp
{
	private static final long serialVersionUID = 437947355371868308L;
	private Position pos;
	
	public PositionTypImpl(int key, String value)
	{
		super(key, value);
	}

	/**
	 * Takes the key from the place ID and the place's designation as the text. The two-argument
	 * constructor leaves pos null, so getPosition returns null for the fixed entries.
	 */
	public PositionTypImpl(Ort ort)
	{
		this(ort.getID().getKey().intValue(), ort.getBezeichnung());
		pos = ort;
	}
	
	@Override
	public String getDomainName()
	{
		return PositionTyp.class.getSimpleName();
	}

	public Position getPosition()
	{
		return pos;
	}

	public boolean isCreateNew()
	{
		return getKey() == CREATE_NEW;
	}
	
	public boolean isDynamic()
	{
		return getKey() == DYNAMIC_POS;
	}
}

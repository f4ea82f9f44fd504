/*
 * Accepts ads whose sector lies inside a search sector. The check runs in memory, since the SQL
 * fragment is empty. The signature is built from the sector's latitude, longitude and radius in
 * meters.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.data.ort.StaticSektor;
import de.cyvaza.model.filter.FilterRuleImpl;

public class SektorFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = -6169202714783721750L;
	private Sektor sektor; 
	
	/**
	 * Builds a static sector from the coordinates and radius type, setting all three before
	 * initialize and open.
	 */
	public SektorFilter(Long latitude, Long longitude, RadiusTyp rt)
	{
		sektor = new StaticSektor();
		sektor.setLatitude(latitude);
		sektor.setLongitude(longitude);
		sektor.setRadiusTyp(rt);
		sektor.initialize();
		sektor.open();
	}
	
	/**
	 * Uses the given sector as it is, without initializing or opening it.
	 */
	public SektorFilter(Sektor sektor)
	{
		this.sektor = sektor;
	}

	@Override
	protected String _getSQLWhere()
	{
		return "";
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		Anzeige anzeige = (Anzeige) dao;
		return sektor.isInside(anzeige.getSektor()); 
	}

	public Sektor getSektor()
	{
		return sektor;
	}

	@Override
	public String signatur()
	{
		return "_sektor:" + getLatitude() + ":" + getLongitude() + ":" + getRadius() + ":" + super.signatur();
	}

	private int getRadius()
	{
		return sektor.getRadiusTyp().getMeter();
	}

	private long getLatitude()
	{
		return sektor.getLatitude();
	}

	private long getLongitude()
	{
		return sektor.getLongitude();
	}
}

/*
 * A radius entry with a length in meters and the map zoom level it belongs to. It also offers a
 * lookup of the entry for a given zoom level in the registered RadiusTyp domain.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.domain.DomainObjectImpl;

public class RadiusTypImpl
  extends DomainObjectImpl
  implements RadiusTyp
{
  private static final long serialVersionUID = -635592256954153073L;
  private int meter;
  private int zoomLevel;
  
  /**
   * Returns the first entry, in domain order, whose zoom level is at or below the given one, and
   * otherwise the last entry. With levels stored as 15, 13, 11, a request for 12 gives the 11
   * entry, while 10 matches none and falls through to the last.
   */
  public static RadiusTyp getForZoomLevel(int zoomLevel)
  {
    Domain<RadiusTyp> dom = (Domain<RadiusTyp>) DomainManager.getDomain(RadiusTyp.class);

    RadiusTyp rt;
    for (int i = 0; i < dom.size(); i++)
    {
      rt = dom.get(i);
      if (rt.getZoomLevel() <= zoomLevel)
        return rt;
    }
    return dom.getLast();
  }
  
  public RadiusTypImpl(int key, String value)
  {
    super(key, value);
  }

  public RadiusTypImpl(int key, String value, int meter,int zoomLevel)
  {
    this(key, value);
    this.meter = meter;
    this.zoomLevel = zoomLevel;
  }

	@Override
	public String getDomainName()
	{
		return RadiusTyp.class.getSimpleName();
	}

	public int getMeter()
	{
		return meter;
	}

	public int getZoomLevel()
	{
		return zoomLevel;
	}
}

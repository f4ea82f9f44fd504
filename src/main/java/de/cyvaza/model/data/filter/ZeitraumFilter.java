/*
 * Accepts ads whose time span overlaps the span given at construction. The test runs in memory,
 * with no SQL condition added.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.filter.FilterRuleImpl;

public class ZeitraumFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = -1056495567754451043L;
	private long von, bis; 

	public ZeitraumFilter(long von, long bis)
	{
		this.von = von;
		this.bis = bis;
	}
	
	/**
	 * True when the second span starts or ends within the first, or covers it, with inclusive
	 * bounds. For 10 to 20, both 15 to 30 and 20 to 30 overlap, but 21 to 30 does not.
	 */
	public static boolean hasTimeOverlap(long von, long bis, long von2, long bis2)
	{
		return (von2 >= von && von2 <= bis || bis2 >= von && bis2 <= bis || von2 <= von && bis2 >= bis); 
	}

	@Override
	protected String _getSQLWhere()
	{
		return "";
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		Zeitraum zr = ((Anzeige) dao).getZeitraum();
		return hasTimeOverlap(von, bis, zr.getZeitVon(), zr.getZeitBis());
	}

	@Override
	public String signatur()
	{
		return "_zeitraum:" + von + ":" + bis + ":" + super.signatur();
	}
}

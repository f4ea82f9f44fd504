/*
 * Selects hits that belong to a user other than the given ad's owner, are active, and lie inside
 * the ad's sector. The checks run in memory and stop at the first one that fails, with no SQL
 * condition added.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.treffer.Treffer;
import de.cyvaza.model.filter.FilterRuleImpl;

public class TrefferFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = -3882397512601474674L;
	private Anzeige anzeige;

	public TrefferFilter(Anzeige anzeige)
	{
		this.anzeige = anzeige;
	}

	@Override
	protected String _getSQLWhere()
	{
		return "";
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		Treffer t = (Treffer) dao;
		if ( t.getUserId().equals(anzeige.getUserId()) )
			return false;

		if (t.isActive() == false)
			return false;
		
		return anzeige.getSektor().isInside(t.getSektor());
	}

	@Override
	public String signatur()
	{
		return "_anzeige:" + anzeige.getID().getKey() + super.signatur();
	}
}

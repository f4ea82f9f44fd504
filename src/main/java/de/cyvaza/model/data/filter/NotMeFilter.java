/*
 * Excludes ads whose owner equals the given user id, both in the SQL condition and in the
 * in-memory check.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.FilterRuleImpl;

public class NotMeFilter
	extends FilterRuleImpl
	implements Filter
{
	private static final long serialVersionUID = -3247527793052101273L;
	private String userId;

	public NotMeFilter(String userId)
	{
		this.userId = userId; 
	}

	@Override
	protected String _getSQLWhere()
	{
		// Single quotes are doubled so the id stays one SQL literal.
		return "(UserId <> '" + (userId == null ? null : userId.replace("'", "''")) + "')"; 
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		Anzeige anzeige = (Anzeige) dao;

		return !userId.equals(anzeige.getUserId()); 
	}
}

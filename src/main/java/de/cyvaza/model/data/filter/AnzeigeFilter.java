/*
 * Filters ads by id, owner, and enabled, unexpired and undeleted state. It works both as an SQL
 * WHERE fragment and as an in-memory check. The id constructor switches all other criteria off.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.filter.FilterRuleImpl;

public class AnzeigeFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = -3882397512601474674L;
	/**
	 * -1 means no id condition, because _getSQLWhere adds one only for id > -1.
	 */
	private long id = -1;
	private String userid;
	private boolean isEnabled;
	private boolean notExpired;
	private boolean notDeleted;

	public AnzeigeFilter(long id)
	{
		this(null, false, false, false);
		this.id = id;
	}

	public AnzeigeFilter(String userid, boolean isEnabled, boolean notExpired, boolean notDeleted)
	{
		this.userid = userid;
		this.isEnabled = isEnabled;
		this.notExpired = notExpired;
		this.notDeleted = notDeleted;
	}

	/**
	 * Joins the active conditions with AND and wraps the whole in parentheses, or returns an empty
	 * string when none is active. Single quotes in userid are doubled: userid o'k with isEnabled
	 * gives ((UserId = 'o''k') AND (Enabled = 1)).
	 */
	@Override
	protected String _getSQLWhere()
	{
		StringBuffer sb = new StringBuffer();

		if (id > -1)
		{
			sb.append("(id = " + id + ")");
		}

		if (userid != null)
		{
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append("(UserId = '" + userid.replace("'", "''") + "')");
		}

		if (isEnabled)
		{
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append("(Enabled = 1)");
		}

		if (notExpired)
		{
			if (sb.length() > 0)
				sb.append(" AND ");
			// The expiry cut-off is the current time at the moment the clause is built.
			Long now = System.currentTimeMillis();
			sb.append("(ZeitBis > " + now + ")");
		}

		if (notDeleted)
		{
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append("(deleted = 0)");
		}

		return sb.length() > 0 ? "(" + sb.toString() + ")" : "";
	}

	/**
	 * Rejects at the first failed flag check. If userid is set, it must then equal the ad's owner.
	 */
	@Override
	protected boolean _match(DataObject dao)
	{
		Anzeige anzeige = (Anzeige) dao;

		if (isEnabled && anzeige.isEnabled() == false)
			return false;
		if (notExpired && anzeige.getZeitraum().isExpired())
			return false;
		if (notDeleted && anzeige.isDeleted())
			return false;
		
		if (userid != null)
			return userid.equals(anzeige.getUserId());
		
		return true;
	}

	@Override
	public String signatur()
	{
		return "_anzeige:" + userid + ":" + isEnabled + ":" + notExpired + ":" + notDeleted + ":" + super.signatur();
	}
}

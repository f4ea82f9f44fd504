/*
 * Restricts ads to one type name. In SQL this goes through the TypKey column, and in memory
 * through the name of the ad's type.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.data.typ.TypName;
import de.cyvaza.model.filter.FilterRuleImpl;

public class TypFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = 6756408771182879067L;
	private String typName;

	public TypFilter(Typ typ, int score)
	{
		typName = typ.getName();
	}

	public TypFilter(TypName typ, int score)
	{
		typName = typ.getValue();
	}

	@Override
	protected String _getSQLWhere()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("(");
		// Quotes are doubled, so a type name of x'y yields (TypKey = 'x''y').
		sb.append("TypKey = '" + (typName == null ? null : typName.replace("'", "''")) + "'");
		sb.append(")");

		return sb.toString();
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		Anzeige anzeige = (Anzeige) dao;
	
		return anzeige.getTyp().getName().equals(typName);
	}

	@Override
	public String signatur()
	{
		return "_typname:" + typName + ":" + super.signatur();
	}
}

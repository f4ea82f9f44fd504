/*
 * A filter rule that adds no SQL condition and accepts every data object. Its signature is the
 * base signature prefixed with _empty:.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.filter.FilterRuleImpl;

/**
 * Filter zum Durchlassen aller Daten.
 */
public class EmptyFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = -2143948568733977050L;

	public EmptyFilter()
	{
	}

	@Override
	protected String _getSQLWhere()
	{
		return "";
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		return true;
	}

	@Override
	public String signatur()
	{
		return "_empty:" + super.signatur();
	}
}

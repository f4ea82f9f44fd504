/*
 * A filter rule whose result depends only on the score passed in, with no SQL condition. Every
 * object matches when the score is positive, and none match when it is 0 or below, including the
 * default constructor's 0.
 */
package de.cyvaza.model.data.filter;

import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.filter.FilterRuleImpl;

public class ScoreFilter
	extends FilterRuleImpl
{
	private static final long serialVersionUID = -3882397512601474674L;
	private int score;

	public ScoreFilter()
	{
	}
	
	public ScoreFilter(int score)
	{
		this.score = score;
	}

	@Override
	protected String _getSQLWhere()
	{
		return "";
	}

	@Override
	protected boolean _match(DataObject dao)
	{
		return score > 0;
	}

	@Override
	public String signatur()
	{
		return "_score:" + score + ":" + super.signatur();
	}
}

/*
 * Leaf filter that renders one comparison, name op value, as SQL; string values are quoted, while
 * numeric and boolean ones are inserted bare.
 */
package de.cyvaza.model.filter;

import de.cyvaza.model.data.DataObject;

public class GenericFilter extends FilterRuleImpl {
	private static final long serialVersionUID = 2447793062660683317L;
	private String name;
	private String value;
	private String op;
	private boolean isString;
	
	public GenericFilter(String name, String op, String value) {
		super();
		this.name = name;
		this.op = op;
		this.value = value;
		this.isString = true;
	}
	
	public GenericFilter(String name, String op, Long value) {
		this(name, op, String.valueOf(value));
		this.isString = false;
	}
	
	/**
	 * true becomes 1 and false becomes 0 through the Long constructor, so the clause reads, for
	 * example, (active = 1).
	 */
	public GenericFilter(String name, String op, Boolean value) {
		this(name, op, value ? 1l : 0l);
		this.isString = false;
	}
	
	/**
	 * Always accepts, so in-memory matching of this leaf is decided by its AND children alone.
	 */
	@Override
	protected boolean _match(DataObject data) {
		return true;
	}
	
	@Override
	protected String _getSQLWhere() {
		// single quotes are doubled so the value stays inside the SQL literal
		String val = isString ? "'" + String.valueOf(value).replace("'", "''") + "'" : value;
		return "(" + name + " " + op + " " + val + ")";
	}
}

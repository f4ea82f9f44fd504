/*
 * Identifies a model by kind, numeric key and optional parent ID.
 */
package de.cyvaza.model;

public interface ID {
	
	boolean isEmpty();
	Long getKey();
	void setKey(Long key);
	ID getParentID();
	void setParentID(ID parentID);
	String getKind();
}

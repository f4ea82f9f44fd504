/*
 * Mutable ID implementation whose key also marks whether the ID is empty.
 */
package de.cyvaza.model;

import java.io.Serializable;

public class IDImpl implements ID, Serializable {

	private static final long serialVersionUID = 732828175908991743L;
	private ID parentID;
	private long key;
	private String kind;

	public IDImpl(String kind, Long id) {
		super();
		this.key = id;
		this.kind = kind;
	}

	@Override
	public Long getKey() {
		return key;
	}

	@Override
	public void setKey(Long id) {
		this.key = id;
	}

	@Override
	public ID getParentID() {
		return parentID;
	}

	@Override
	public void setParentID(ID pID) {
		this.parentID = pID;
	}

	@Override
	public String getKind() {
		return kind;
	}

	@Override
	public boolean isEmpty() {
		// A key of 0 counts as empty, which is the key AbstractModel assigns at initialization.
		return key == 0L;
	}

	@Override
	public boolean equals(Object o) {
		// Equality looks only at the key, so IDs of different kinds or parents with the same key
		// are equal.
		return (o instanceof IDImpl) ? ((IDImpl)o).getKey()==this.key : false;
	}
}

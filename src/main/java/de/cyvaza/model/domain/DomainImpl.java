/*
 * Holds a domain's objects in list order and answers every lookup by scanning that list and
 * comparing keys or values. The default element is taken lazily from the first entry unless it was
 * set by key. The string list from getValues is built once and cached, so it reflects the entries
 * only as they were on its first call.
 */
package de.cyvaza.model.domain;

import java.util.ArrayList;

/**
 * generic domain
 * 
 * 
 */
public class DomainImpl<T extends DomainObject> extends ArrayList<T> implements Domain<T> {

	private static final long serialVersionUID = 8568264178509864744L;

	private T defaultDo; //optional default value
	private ArrayList<String> values;
	private String label; //optional meaningful label
	private String name; //unique name of the domain

	public DomainImpl() {
	}

	public DomainImpl(ArrayList<T> list) {
		addAll(list);
	}

	public DomainImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		String label;
		// The label falls back in order: explicit label, then the name, then the default object's
		// class simple name, and "Domain" only for a nameless empty domain.
		if (this.label != null) {
			label = this.label;
		} else if (this.name != null) {
			label = this.name;
		} else {
			//fallback to domain-object-classname
			DomainObject dod = getDefault();
			label = dod != null ? dod.getClass().getSimpleName() : "Domain";
		}
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getPos(DomainObject dobj) {
		// Returns the zero-based index of the first element with the same key, or -1; an element
		// with key 3 at index 2 yields 2.
		int i = 0;
		long key = dobj.getKey();
		for (T obj : this) {
			if (obj.getKey() == key)
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * gets a domain-obj by its generic value
	 */
	@Override
	public T getForValue(String value) {
		for (T obj : this) {
			if (obj.getValue().equals(value))
				return obj;
		}
		return null;
	}

	/**
	 * get or use 1st domain-element as default
	 */
	@Override
	public T getDefault() {
		if (this.defaultDo != null) {
			return this.defaultDo;
		} else {
			if (size() > 0) {
				this.defaultDo = get(0);
			}
			return this.defaultDo;
		}
	}

	@Override
	public T getRandom() {
		// Math.random() is below 1, so pos stays below size(); on an empty domain get(0) throws
		// IndexOutOfBoundsException.
		int pos = (int) Math.floor(Math.random() * size());
		return get(pos);
	}

	@Override
	public T getLast() {
		return get(size() - 1);
	}

	@Override
	public T getByKey(int key) {
		for (T obj : this) {
			if (obj.getKey() == key)
				return obj;
		}
		return null;
	}

	@Override
	public ArrayList<String> getValues() {
		if (this.values == null) {
			this.values = new ArrayList<String>();
			for (T obj : this)
				this.values.add(obj.toString());
		}
		return this.values;
	}

	@Override
	public String[] valuesToArray() {
		String[] result = new String[size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = get(i).getValue();
		}
		return result;
	}

	@Override
	public void setDefault(int key) {
		// An unknown key stores null, so the next getDefault call falls back to the first element.
		this.defaultDo = getByKey(key);
	}

}

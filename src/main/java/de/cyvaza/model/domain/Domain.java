/*
 * A list of domain objects with lookups by key, value or position, plus a default element, a
 * random element and a display label.
 */
package de.cyvaza.model.domain;

import java.util.ArrayList;
import java.util.List;

public interface Domain<T extends DomainObject> extends List<T> {

	T getDefault();

	ArrayList<String> getValues();

	String[] valuesToArray();

	int getPos(DomainObject dobj);

	void setDefault(int key);

	T getLast();

	T getRandom();

	T getByKey(int key);

	T getForValue(String value);

	String getName();

	String getLabel();

	void setLabel(String label);

	T get(int k);

}

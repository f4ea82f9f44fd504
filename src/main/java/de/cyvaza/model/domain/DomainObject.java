package de.cyvaza.model.domain;

import java.io.Serializable;

/**
 * A single value of a domain.
 */
public interface DomainObject extends Serializable {

	String getValue();

	int getKey();

	/**
	 * Index within its own domain, or -1 if that domain does not contain it.
	 */
	int getPos(); //per domain!

	String display();

	void setDisplay(String display);

	Domain<?> getDomain();

}

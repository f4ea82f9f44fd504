/*
 * Domain value that rates its agreement with another such value as an int, which Typ.getScore adds
 * up.
 */
package de.cyvaza.model.data.typ;

import de.cyvaza.model.domain.DomainObject;

public interface TypAttrDomainObject extends DomainObject {

	int getScore(TypAttrDomainObject another);
}

/*
 * Marks a search type as a TypAttrDomainObject with no extra methods.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.data.typ.TypAttrDomainObject;

public interface SuchTyp extends TypAttrDomainObject {
}

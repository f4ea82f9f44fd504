/*
 * Marker type for the domain values that choose a Match sort order; Match.compareTo reads only its
 * key.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.domain.DomainObject;

public interface MatchSort extends DomainObject {

}

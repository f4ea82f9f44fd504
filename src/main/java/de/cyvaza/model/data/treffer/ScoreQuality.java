/*
 * A score band that tests a value against its range and also serves as a list filter for matches.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.list.ListFilter;
import de.cyvaza.model.domain.DomainObject;

public interface ScoreQuality extends DomainObject, ListFilter<Match> {

	boolean inRange(int value);

}

/*
 * Domain value for a duration, given both in milliseconds and in minutes.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.domain.DomainObject;

public interface DauerTyp extends DomainObject {

	long getMillis();

	int getMinutes();
}

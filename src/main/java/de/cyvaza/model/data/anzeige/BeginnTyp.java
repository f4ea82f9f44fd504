/*
 * Domain value that applies its start setting to a given Zeitraum through set.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.domain.DomainObject;

public interface BeginnTyp extends DomainObject {

	void set(Zeitraum zeitraum);
}

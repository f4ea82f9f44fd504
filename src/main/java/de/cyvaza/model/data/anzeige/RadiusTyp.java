/*
 * Domain value for a radius, given as both a zoom level and a distance in meters.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.domain.DomainObject;

public interface RadiusTyp extends DomainObject {

	int getZoomLevel();
	int getMeter();

}

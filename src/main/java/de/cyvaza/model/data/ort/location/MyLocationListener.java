/*
 * Callback that receives each new Position once registered with a LocationService.
 */
package de.cyvaza.model.data.ort.location;

import de.cyvaza.model.data.anzeige.Position;

public interface MyLocationListener {
	
	void onLocationChanged(Position pos);
	
}

/*
 * Lifecycle-bound source of positions that offers the last known one and keeps listeners to be
 * told of changes.
 */
package de.cyvaza.model.data.ort.location;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.data.anzeige.Position;

public interface LocationService extends Lifecycle {
	
	Position getLastKnownPosition();
	
	void registerLocationListener(MyLocationListener listener);
	void unregisterLocationListener(MyLocationListener listener);

}

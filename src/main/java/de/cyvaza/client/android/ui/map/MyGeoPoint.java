/*
 * Builds a Maps GeoPoint from a Sektor or Position by truncating their latitude and longitude to
 * int, which GeoPoint reads as microdegrees.
 */
package de.cyvaza.client.android.ui.map;

import com.google.android.maps.GeoPoint;

import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.ort.Sektor;

public class MyGeoPoint extends GeoPoint {
	public MyGeoPoint(Sektor sektor) {
		super(sektor.getLatitude().intValue(), sektor.getLongitude().intValue());
	}
	public MyGeoPoint(Position pos) {
		super(pos.getLatitude().intValue(), pos.getLongitude().intValue());
	}
}

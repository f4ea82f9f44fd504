/*
 * Adapts an Android Location to Position, holding its coordinates as longs in millionths of a
 * degree, fixed at construction, while getBezeichnung reads the wrapped Location.
 */
package de.cyvaza.client.android.data.ort;

import android.location.Location;

import de.cyvaza.model.AbstractModel;
import de.cyvaza.model.data.anzeige.Position;

public class LocationWrapper extends AbstractModel implements Position {
	private static final long serialVersionUID = 8901371182058140887L;

	
	private long lat;
	private long lon;
	
	private Location loc;
	
	
	
	
	public LocationWrapper(Location loc) {
		this.loc = loc;
		
		// The cast truncates toward zero: 52.5 becomes 52500000, and a latitude of 0.0000019
		// becomes 1, not 2.
		this.lat = (long)(Math.pow(10, 6) * loc.getLatitude());
		this.lon = (long)(Math.pow(10, 6) * loc.getLongitude());
	}
	
	
	
	@Override
	public String getBezeichnung() {
		return loc.toString();
	}

	
	@Override
	public Long getLatitude() {
		return lat;
	}
	
	@Override
	public Long getLongitude() {
		return lon;
	}
	
	@Override
	public boolean isDynamic() {
		return false;
	}
	
	@Override
	public boolean isDifferent(Position pos) {
		// Compares the micro-degree values, so moves smaller than one millionth of a degree count
		// as equal.
		return lat != pos.getLatitude() || lon != pos.getLongitude();
	}
	
	
	@Override
	public String getKind() {
		return getClass().getSimpleName();
	}
	


	
}

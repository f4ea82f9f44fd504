/*
 * Formats a Position for display. Coordinates are stored in millionths of a degree and shown as
 * decimal degrees. The name and a small Lat/Lon line are joined as HTML and turned into styled
 * text by Html.fromHtml.
 */
package de.cyvaza.client.android.data.anzeige;

import android.content.res.Resources;
import android.text.Html;

import de.cyvaza.model.data.anzeige.Position;

import java.io.Serializable;

/**
 * Position Display Handler
 * 
 */
public class PositionDisplay implements Serializable {
	
	private static final long serialVersionUID = 3183176827912382294L;
	
	private Position pos; 
	
	public PositionDisplay(Position pos, Resources res) {
		this.pos = pos;
	} 

	/**
	 * Returns complete HTML display
	 * @return
	 */
	public CharSequence getDisplay() {
		return Html.fromHtml(getBezeichnung() + "<br/>" + getLocation());
	}
	
	/**
	 * Returns locations only
	 * @return
	 */
	public CharSequence getLocationDisplay() {
		return Html.fromHtml(getLocation());
	}
	
	public CharSequence getLatitudeDisplay() {
		return getDegreeDisplay(pos.getLatitude());
	}
	
	public CharSequence getLongitudeDisplay() {
		return getDegreeDisplay(pos.getLongitude());
	}
	
	public CharSequence getBezeichnungDisplay() {
		return Html.fromHtml(getBezeichnung());
	}
	
	private String getDegreeDisplay(long milliedegree) {
		// Divides by 10^6 as a double, e.g. 52520000 becomes 52.52.
		return String.valueOf(milliedegree / Math.pow(10d, 6d));
	}
	
	private String getBezeichnung() {
		return pos.getBezeichnung();
	}
	
	private String getLocation() {
		StringBuffer sb = new StringBuffer();
		// Wrapping in small makes the coordinates smaller than the name that getDisplay puts above
		// them.
		sb.append("<small>");
		sb.append("Lat: " + getDegreeDisplay(pos.getLatitude()));
		sb.append("; ");
		sb.append("Lon: " + getDegreeDisplay(pos.getLongitude())); 
		sb.append("</small>");
		return sb.toString();
	}

}

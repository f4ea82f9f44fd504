package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.Model;

/**
 * <b>Position</b> modelliert einen GPS Wert und eine textuelle Beschreibung<br>
 * Name, Latitude und Longitude sind <b>fix</b><br>
 * Bei DomänenObject <<i>DynamicPosition</i>> sind die Werte veränderlich
 */
public interface Position extends Model {

	public String getBezeichnung();

	/**
	 * Coordinates are boxed Long values, not floating point.
	 */
	public Long getLatitude();

	public Long getLongitude();

	public boolean isDifferent(Position pos);

	public boolean isDynamic();

}

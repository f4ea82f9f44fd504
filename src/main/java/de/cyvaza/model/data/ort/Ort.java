/*
 * Persistent named place with a latitude and a longitude. OrtImpl uses these string constants as
 * the keys for its map entries and cursor columns.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.persistent.PersistentDataObject;

public interface Ort  extends  PersistentDataObject, Position{
	public static final String KIND = Ort.class.getSimpleName();
	
	public static final String BEZEICHNUNG = "bezeichnung";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String LOCATION = "location";
	
	public void setBezeichnung(String bezeichnung);

	public void setLatitude(Long latitude);

	public void setLongitude(Long longitude);

}

/*
 * Contract for listing data that is persisted as a row. The string constants are the field keys
 * used in the listing layout. The accessors expose the server id, contact type and phone number,
 * time span, sector, device and user identity, and type, and there are setters for identity and
 * default values.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.persistent.PersistentDataObject;

public interface AnzeigeBase extends PersistentDataObject {

	// Shortcut Feld-Bezeichner für Anzeige-Layout
	public static final String SERVER_ID = "ServerId";
	public static final String ZEIT_VON = "ZeitVon";
	public static final String ZEIT_BIS = "ZeitBis";
	public static final String ZEIT_DAUER_TYP = "DauerTyp";
	public static final String POSITION_LAT = "PosLat";
	public static final String POSITION_LON = "PosLon";
	public static final String PHONE = "Phone";
	public static final String CONTACT_TYP = "ContactTyp";
	public static final String USER_ID = "UserId";
	public static final String ENABLED = "Enabled";

	public long getServerId();

	public void setServerId(long serverId);

	public ContactTyp getContactTyp();

	public String getPhoneNo();

	public Zeitraum getZeitraum();

	public Sektor getSektor();

	public String getDeviceId();

	public void setDeviceId(String deviceId);

	public String getUserId();

	public void setUserId(String userId);

	public Typ getTyp();

	public void setContactTyp(ContactTyp contact);

	public void setPhoneNo(String phoneNo);

	public boolean isActive();

	public boolean isEnabled();

	/** Füllt die Identifizierungs Daten ( User, Device, ActivityId, ... */
	public void setIdentValues();

	public void setTypName(String name);

	public void setDefaultValues();
}

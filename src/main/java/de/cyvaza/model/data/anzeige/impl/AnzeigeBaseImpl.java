/*
 * Base for ads that hold a Typ, a Sektor (position), a Zeitraum (time span), contact settings and
 * identity values, and copy them to and from DataValues maps, database Cursor rows and JSON.
 * _initialize creates the contact setting and calls the abstract createZeitraum and createSektor,
 * so subclasses decide the concrete parts; the Typ is created later and lazily by setTypName.
 * Open, close and destroy pass on to typ, zeitraum and sektor, so setTypName must have run before
 * open. Every read method suspends notification, copies the values in the same field order and
 * resets notification at the end.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.app.Application;
import de.cyvaza.model.Model;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.data.ValidationResult;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.data.anzeige.ContactTyp;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.data.typ.TypManager;
import de.cyvaza.model.persistent.Cursor;
import de.cyvaza.model.persistent.PersistentDataObjectImpl;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnzeigeBaseImpl extends PersistentDataObjectImpl
		implements AnzeigeBase {

	private static final long serialVersionUID = -2370024040719892281L;
	private static final String TAG = AnzeigeBaseImpl.class.getSimpleName();

	protected Sektor sektor;
	protected Zeitraum zeitraum;
	protected Typ typ;
	protected String userId;
	protected String phone;
	protected ContactTyp contactTyp;
	protected Long serverId;
	protected String deviceId;

	public AnzeigeBaseImpl() {
		Application.log.debug(TAG, "Instance created (ID: O)", null);
	}

	protected void _initialize() {
		super._initialize();
		// Code "110" sets phone and SMS on and chiffre off, so a fresh ad passes validate.
		contactTyp = new ContactTypImpl("110");
		createZeitraum();
		createSektor();
		serverId = 0L;
	}

	protected abstract void createZeitraum();

	protected abstract void createSektor();

	/**
	 * typ must be set, so setTypName must have run before open, or typ.open() throws a
	 * NullPointerException.
	 */
	protected void _open() {
		typ.open();
		zeitraum.open();
		sektor.open();
		super._open();
	}

	protected void _close() {
		typ.close();
		zeitraum.close();
		sektor.close();
		super._close();
	}

	/**
	 * Parts are destroyed, then set to null, so any later open, close or map call on this object
	 * fails with a NullPointerException.
	 */
	protected void _destroy() {
		dbState = null;
		id = null;
		typ.destroy();
		typ = null;
		zeitraum.destroy();
		zeitraum = null;
		sektor.destroy();
		sektor = null;
		serverId = 0L;
		super._destroy();
	}

	/**
	 * Takes timestamp, user, phone and device from the static Application values at the moment of
	 * the call.
	 */
	public void setIdentValues() {
		setTimestamp(System.currentTimeMillis());
		setUserId(Application.userid);
		setPhoneNo(Application.phone);
		setDeviceId(Application.device);
	}

	@Override
	public void setDefaultValues() {
		typ.setDefaultValues();
		zeitraum.setDefaultValues();
		sektor.setDefaultValues();
		setIdentValues();
	}

	public String getKind() {
		return Anzeige.class.getSimpleName();
	}

	/**
	 * Creates the Typ only once: when typ is already set, a different name is ignored and the
	 * existing Typ is kept.
	 */
	public void setTypName(String typName) {
		if (typ == null) {
			typ = TypManager.getDesc(typName).createInstance();
			typ.initialize();
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	public String getPhoneNo() {
		return this.phone;
	}

	public void setPhoneNo(String phone) {
		this.phone = phone;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public ContactTyp getContactTyp() {
		return contactTyp;
	}

	public void setContactTyp(ContactTyp contactTyp) {
		this.contactTyp = contactTyp;
	}

	public Typ getTyp() {
		return this.typ;
	}

	public Sektor getSektor() {
		return this.sektor;
	}

	public Zeitraum getZeitraum() {
		return this.zeitraum;
	}
	/**
	 * Active means enabled and not expired; here isEnabled always returns true, so only the time
	 * span decides unless a subclass overrides it.
	 */
	public boolean isActive() {
		return isEnabled() && !zeitraum.isExpired();
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * Two ads are equal when their IDs are equal; a NullPointerException, for example from a null
	 * ID on the other side, is printed and yields false.
	 */
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other instanceof AnzeigeBase) {
			AnzeigeBase otherAnzeige = (AnzeigeBase) other;
			try {
				return otherAnzeige.getID().equals(id);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * The sektor has its own notification state, so it is suspended and reset together with this
	 * object.
	 */
	public void resetNotification() {
		super.resetNotification();
		this.sektor.resetNotification();
	}

	public void suspendNotification() {
		super.suspendNotification();
		this.sektor.suspendNotification();
	}

	/**
	 * The typ is written first, then the fixed keys; latitude and longitude are stored as long
	 * values.
	 */
	public DataValues mapTo(DataValues map) {
		if (map == null) map = new DataValuesImpl();
		super.mapTo(map);
		typ.mapTo(map);
		map.put("UserId", userId);
		map.put("ServerId", serverId.longValue());
		map.put("Phone", phone);
		map.put("ContactTyp", contactTyp.asString());
		map.put("PosLat", sektor.getLatitude().longValue());
		map.put("PosLon", sektor.getLongitude().longValue());
		map.put("ZeitVon", zeitraum.getZeitVon());
		map.put("ZeitBis", zeitraum.getZeitBis());
		return map;
	}

	/**
	 * TypKey is read first because typ.mapFrom needs the Typ that setTypName creates.
	 */
	public void mapFrom(DataValues map) {
		suspendNotification();
		super.mapFrom(map);
		setTypName(map.getAsString("TypKey"));
		typ.mapFrom(map);
		userId = (String) map.get("UserId");
		serverId = map.getAsLong("ServerId");
		phone = map.getAsString("Phone");
		setContactTyp(new ContactTypImpl(map.getAsString("ContactTyp")));
		sektor.setLatitude((Long) map.get("PosLat"));
		sektor.setLongitude((Long) map.get("PosLon"));
		zeitraum.setZeitVon((Long) map.get("ZeitVon"));
		zeitraum.setZeitBis((Long) map.get("ZeitBis"));
		resetNotification();
	}

	/**
	 * Same key order as mapFrom, but the values are read from the current Cursor row.
	 */
	public void mapFromDb(Cursor cur) {
		suspendNotification();
		super.mapFromDb(cur);
		setTypName(getString(cur, "TypKey"));
		typ.mapFromDb(cur);
		setUserId(getString(cur, "UserId"));
		setServerId(getLong(cur, "ServerId"));
		setPhoneNo(getString(cur, "Phone"));
		setContactTyp(new ContactTypImpl(getString(cur, "ContactTyp")));
		sektor.setLatitude(getLong(cur, "PosLat"));
		sektor.setLongitude(getLong(cur, "PosLon"));
		zeitraum.setZeitVon(getLong(cur,"ZeitVon"));
		zeitraum.setZeitBis(getLong(cur,"ZeitBis"));
		resetNotification();
	}

	/**
	 * Writes the ID key under "id", which fromJSON reads back; a JSONException becomes a
	 * RuntimeException.
	 */
	public String asJSON(JSONObject jo) {
		if (jo==null) jo = new JSONObject();
		try {
			super.asJSON(jo);
			typ.asJSON(jo);
			jo.put("id", this.getID().getKey());
			jo.put("UserId", userId);
			jo.put("ServerId", serverId);
			jo.put("Phone", phone);
			jo.put("ContactTyp", contactTyp.asString());
			jo.put("PosLat", this.getSektor().getLatitude());
			jo.put("PosLon", this.getSektor().getLongitude());
			jo.put("ZeitVon", zeitraum.getZeitVon());
			jo.put("ZeitBis",  zeitraum.getZeitBis());
		} catch (JSONException e) { throw new RuntimeException(e);	}
		return jo.toString();
	}

	/**
	 * Every key except Phone is required: a missing one throws, and the finally block still resets
	 * notification. A missing Phone becomes "" with a logged warning.
	 */
	public void fromJSON(JSONObject jo) {
		try {
			suspendNotification();
			super.fromJSON(jo);
			this.getID().setKey(jo.getLong("id"));
			setTypName(jo.getString("TypKey"));
			typ.fromJSON(jo);
			userId = jo.getString("UserId");
			serverId = jo.getLong("ServerId");
			phone = getString(jo, "Phone");
			contactTyp = new ContactTypImpl(jo.getString("ContactTyp"));
			getSektor().setLatitude(jo.getLong("PosLat"));
			getSektor().setLongitude(jo.getLong("PosLon"));
			zeitraum.setZeitVon(jo.getLong("ZeitVon"));
			zeitraum.setZeitBis(jo.getLong("ZeitBis"));
		} catch (JSONException e) { throw new RuntimeException(e); 
		} finally {
			resetNotification();
		}
	}

	/**
	 * Tolerant read: a missing or unreadable key is logged and gives "" instead of throwing.
	 */
	protected String getString(JSONObject jo, String name) {
		try {
			return jo.getString(name);
		} catch (JSONException e) {
			Application.log.warn(TAG, e.getMessage(), null);
			return "";
		}
	}

	/**
	 * Tolerant read: on failure the warning is logged and 1 is returned.
	 */
	protected int getInteger(JSONObject jo, String name) {
		try {
			return jo.getInt(name);
		} catch (JSONException e) {
			Application.log.warn(TAG, e.getMessage(), null);
			return 1;
		}
	}	
	
	public void onSaveAfter() {
		super.onSaveAfter();
	}

	public void onSaveBefore() {
		super.onSaveBefore();
	}

	@Override
	public void validate() throws ValidationResult {
		ValidationResult vr = new ValidationResult();
		if (contactTyp.isEmpty())
			vr.addError("ContactTyp","Bitte geben Sie mindestens eine Kontaktart an!");
		if (!vr.isValid())
			throw(vr);
	}

	@Override
	public int compareTo(Model model) {
		AnzeigeBase other = (AnzeigeBase) model;
		long restzeit = zeitraum.getRestzeit();
		long otherRestzeit = other.getZeitraum().getRestzeit();
		boolean active = isActive();
		boolean otherActive = other.isActive();
		boolean disabled = isEnabled()? false: true;
		boolean otherDisabled = other.isEnabled() ? false : true;
		return (
			active == otherActive ? 
					(active && otherActive ? (restzeit<otherRestzeit ? -1 
							: restzeit>otherRestzeit ? 1 : 0)
							: (disabled==otherDisabled ? 0 : otherDisabled ? 1 : -1))
				: (active ? -1 : 1));
	}
}

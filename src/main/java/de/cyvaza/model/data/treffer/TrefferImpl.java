/*
 * A concrete hit built on AnzeigeBaseImpl. It gets a StaticSektor and a ZeitraumImpl as its parts
 * and adds an Anzeige id and a new flag to each storage form. Every loader (map, database cursor
 * and JSON) calls the base loader first and then reads the two extra fields, all between
 * suspendNotification and resetNotification. Every writer likewise lets the base write first.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.data.anzeige.impl.AnzeigeBaseImpl;
import de.cyvaza.model.data.anzeige.impl.ZeitraumImpl;
import de.cyvaza.model.data.ort.StaticSektor;
import de.cyvaza.model.persistent.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class TrefferImpl extends AnzeigeBaseImpl implements Treffer {

	private static final long serialVersionUID = -4797467991740128408L;

	protected Long anzeigeId;
	protected boolean isNew;

	@Override
	protected void _initialize() {
		super._initialize();
	}

	@Override
	protected void createSektor() {
		// The sektor is initialized right away, so its position type key starts at 0.
		sektor = new StaticSektor();
		sektor.initialize();
	}

	@Override
	protected void createZeitraum() {
		zeitraum = new ZeitraumImpl();
		zeitraum.initialize();
	}

	@Override
	protected void _destroy() {
		super._destroy();
	}

	@Override
	public void setDefaultValues() {
		super.setDefaultValues();
	}

	@Override
	public String getKind() {
		return KIND;
	}

	@Override
	public long getAnzeigeId() {
		// Unboxes the stored Long, so an id must have been set or loaded first.
		return anzeigeId;
	}

	@Override
	public void setAnzeigeId(long anzeigeId) {
		this.anzeigeId = anzeigeId;
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public boolean isDiffernt(Treffer remote) {
		// True when the timestamps differ; no other field is compared.
		return getTimestamp() != remote.getTimestamp();
	}

	/*
	 * PERSISTENCE / MAP
	 */

	@Override
	public DataValues mapTo(DataValues map) {
		// A null map is replaced by a fresh DataValuesImpl, which is filled and returned.
		if (map == null) {
			map = new DataValuesImpl();
		}

		super.mapTo(map);
		map.put(ANZEIGE_ID, anzeigeId);
		map.put(IS_NEW, isNew);
		return map;
	}

	@Override
	public void mapFrom(DataValues map) {
		suspendNotification();
		super.mapFrom(map);
		anzeigeId = map.getAsLong(ANZEIGE_ID);
		isNew = map.getAsBoolean(IS_NEW);
		resetNotification();
	}

	@Override
	public void mapFromDb(Cursor cur) {
		suspendNotification();
		super.mapFromDb(cur);
		anzeigeId = getLong(cur, ANZEIGE_ID);
		isNew = getBoolean(cur, IS_NEW);
		resetNotification();
	}

	/*
	 * SYNCHRONIZABLE
	 */

	@Override
	public String asJSON(JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		try {
			super.asJSON(jo);
			jo.put(ANZEIGE_ID, getAnzeigeId());
			jo.put(IS_NEW, isNew);
		} catch (JSONException e) {
			// Checked JSON errors are rethrown as unchecked exceptions.
			throw new RuntimeException(e);
		}
		return jo.toString();
	}

	@Override
	public void fromJSON(JSONObject jo) {
		try {
			suspendNotification();
			super.fromJSON(jo);
			anzeigeId = jo.getLong(ANZEIGE_ID);
			isNew = jo.getBoolean(IS_NEW);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} finally {
			// Placed in finally so that notifications resume even when a field is missing from the
			// JSON.
			resetNotification();
		}
	}

	@Override
	public void onSaveAfter() {
		super.onSaveAfter();
	}

	@Override
	public void onSaveBefore() {
		super.onSaveBefore();
	}

}

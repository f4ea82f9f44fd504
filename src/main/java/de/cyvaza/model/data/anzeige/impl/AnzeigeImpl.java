/*
 * Concrete ad that adds an enabled flag, hit scores and the position, radius and duration types to
 * the base fields and serialization. It listens to its own Sektor: a "location" attribute event
 * marks the ad unsynced and, when the object is already stored and notification is not suspended,
 * asks the ad service to update it. getFilter builds the matching query from type, user, time span
 * and sector.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.app.Application;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.DauerTyp;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.filter.NotMeFilter;
import de.cyvaza.model.data.filter.SektorFilter;
import de.cyvaza.model.data.filter.TypFilter;
import de.cyvaza.model.data.filter.ZeitraumFilter;
import de.cyvaza.model.data.ort.SektorImpl;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.Cursor;
import de.cyvaza.model.persistent.store.StoreException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzeigeImpl extends AnzeigeBaseImpl implements Anzeige, ModelChangeListener {

	private static final long serialVersionUID = -7520930557303679978L;
	private static final String TAG = AnzeigeImpl.class.getSimpleName();

	private boolean isEnabled;
	private String trefferScores;

	protected void _initialize() {
		super._initialize();
		// Runs after the base init, so the phone from Application replaces nothing yet set.
		this.phone = Application.phone;
	}
	
	/**
	 * Registers this object as listener and parent of the sektor, so the sektor's attribute events
	 * reach onAttributeChanged.
	 */
	protected void createSektor() {
		sektor = new SektorImpl();
		sektor.initialize();
		sektor.registerModelChangeListener(this);
		sektor.setParent(this);
	}
	
	protected void createZeitraum() {
		zeitraum = new ZeitraumImpl();
		zeitraum.initialize();
	}

	protected void _destroy() {
		super._destroy();
	}

	@Override
	public void setDefaultValues() {
		super.setDefaultValues();
		this.isEnabled = true;
	}

	public String getKind() {
		return Anzeige.class.getSimpleName();
	}

	/**
	 * Matches ads of the same Typ from other users whose time span and sector fit this ad; all
	 * parts are joined with and.
	 */
	public Filter getFilter() {
		Filter filter = new TypFilter(this.typ,0);
		filter.and(new NotMeFilter(this.getUserId()));
		filter.and(new ZeitraumFilter(zeitraum.getZeitVon(),zeitraum.getZeitBis()));
		filter.and(new SektorFilter(getSektor()));
		return filter;
	}

	public String getShortDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append(getTyp().getLabel());
		return sb.toString();
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Fires "Enabled" only when the value really changes, passing the old and new values.
	 */
	public void setIsEnabled(boolean isEnabled) {
		Boolean oldValue = this.isEnabled;
		if (oldValue != isEnabled) {
			this.isEnabled = isEnabled;
			notifyOnChanged("Enabled", oldValue, Boolean.valueOf(isEnabled));
		}
	}

	public String getTrefferScores() {
		return trefferScores;
	}
	
	public void setTrefferScores(String trefferScores) {
		this.trefferScores = trefferScores;
	}
	
	/**
	 * Stores the three domain types as integer keys under PosTyp, RadiusTyp and DauerTyp.
	 */
	public DataValues mapTo(DataValues map) {
		if (map == null) map = new DataValuesImpl();
		super.mapTo(map);
		map.put("Enabled", isEnabled);
		map.put("TrefferScore", trefferScores);
		map.put("PosTyp",getInteger(sektor.getPositionTyp()));
		map.put("RadiusTyp", getInteger(sektor.getRadiusTyp()));
		map.put("DauerTyp", getInteger(zeitraum.getDauerTyp()));
		return map;
	}
	
	/**
	 * Turns the stored integer keys back into domain objects through DomainManager lookups.
	 */
	public void mapFrom(DataValues map) {
		suspendNotification();
		super.mapFrom(map);
		this.isEnabled = map.getAsBoolean("Enabled");
		this.trefferScores = map.getAsString("TrefferScore");
		sektor.setPositionTyp((PositionTyp)DomainManager.getDomain(PositionTyp.class).getByKey(map.getAsInteger("PosTyp")));
		sektor.setRadiusTyp((RadiusTyp)DomainManager.getDomain(RadiusTyp.class).getByKey(map.getAsInteger("RadiusTyp")));
		zeitraum.setDauerTyp((DauerTyp) DomainManager.getDomain(DauerTyp.class).getByKey(map.getAsInteger("DauerTyp")));
		resetNotification();
	}

	/**
	 * Position is set by its key, while radius and duration are read as domain objects from the
	 * Cursor.
	 */
	public void mapFromDb(Cursor cur) {
		suspendNotification();
		super.mapFromDb(cur);
		setIsEnabled(getBoolean(cur, "Enabled"));
		setTrefferScores(getString(cur, "TrefferScore"));
		sektor.setPositionTypKey(getInteger(cur,"PosTyp"));
		sektor.setRadiusTyp((RadiusTyp)getDO(cur,RadiusTyp.class, "RadiusTyp"));
		zeitraum.setDauerTyp((DauerTyp)getDO(cur,DauerTyp.class, "DauerTyp"));
		resetNotification();
	}

	public String asJSON(JSONObject jo) {
		if (jo==null) jo = new JSONObject();
		try {
			super.asJSON(jo);
			jo.put("Enabled", isEnabled);
			jo.put("TrefferScore", trefferScores);
			jo.put("RadiusTyp", sektor.getRadiusTyp().getKey());
			jo.put("PosTyp", sektor.getPositionTypKey());
			jo.put("DauerTyp", zeitraum.getDauerTyp().getKey());
		} catch (JSONException e) { throw new RuntimeException(e);	}
		return jo.toString();
	}


	/**
	 * Enabled and the three type keys are required and throw when missing; TrefferScore falls back
	 * to "" through the tolerant getString.
	 */
	public void fromJSON(JSONObject jo) {
		try {
			suspendNotification();
			super.fromJSON(jo);
			this.isEnabled = jo.getBoolean("Enabled");
			this.trefferScores = getString(jo, "TrefferScore");
			this.sektor.setRadiusTyp(DomainManager.getRadiusTypDomain().getByKey(jo.getInt("RadiusTyp")));
			this.sektor.setPositionTypKey(jo.getInt("PosTyp"));
			this.zeitraum.setDauerTyp(DomainManager.getDauerTypDomain().getByKey(jo.getInt("DauerTyp")));
		} catch (JSONException e) { throw new RuntimeException(e); 
		} finally {
			resetNotification();
		}		
	}

	public void onSaveAfter() {
		super.onSaveAfter();
	}

	public void onSaveBefore() {
		super.onSaveBefore();
	}

	/**
	 * Every attribute event is passed on to this object's listeners; only "location" also starts
	 * the update.
	 */
	public void onAttributeChanged(AttributeChangeEvent ace) {
		if (ace.getName().equals("location")) {
			locationChanged();
		}
		notifyOnChanged(ace);
	}

	public void onModelChanged(ModelChangeEvent mce) {} 

	/**
	 * The ad is marked unsynced first. A state that still needs an insert is only logged;
	 * otherwise the update is requested and sent only while the notification level is 0. A
	 * StoreException is logged, not rethrown.
	 */
	private void locationChanged() {
		try {
			String[] params = new String[1];
			params[0] = "" + id.getKey();
			Application.log.info(TAG, "onLocationChange Event empfangen (ID: %0)",params);
			this.setIsSynced(false);
			if (dbState.needInsert()) {
				Application.log.error(TAG, "DBState (state == 0) nicht plausibel",params);
			} else if (getNotificationLevel() == 0) {
				getDBState().requestUpdate();
				Application.getServiceManager().getAnzeigeService().update(this,true,true);
			}
		} catch (StoreException e) {
			Application.log.error(TAG, e.getMessage(), e, null);
		}
	}
}

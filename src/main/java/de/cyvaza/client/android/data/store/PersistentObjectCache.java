/*
 * Keeps one object per kind and key in nested maps (name → NameEntry → key → object), with entries
 * created lazily by getEntry. Public access methods are synchronized, and the isEnabled flag, set
 * by callers before each use, turns get, put, update and remove into no-ops that return null; the
 * clear methods ignore it.
 */
package de.cyvaza.client.android.data.store;

import de.cyvaza.app.Application;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.persistent.PersistentDataObject;

import java.util.HashMap;
import java.util.Map;

public class PersistentObjectCache extends AbstractLifecycle {

	private static final String TAG = PersistentObjectCache.class.getSimpleName();

	/**
	 * False until a caller enables it, so a fresh cache neither stores nor returns objects.
	 */
	private boolean isEnabled;

	private Map<String, NameEntry> map;

	@Override
	protected void _initialize() {
		super._initialize();
		// getEntry and clear dereference this map, so it must exist before any lookup.
		map = new HashMap<String, NameEntry>();
		_log("Create Cache");
	}

	@Override
	protected void _destroy() {
		super._destroy();
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public synchronized PersistentDataObject get(String name, Long key) {
		if (!isEnabled)
			return null;

		PersistentDataObject pdo = getEntry(name).get(key);

		if (pdo != null)
			_log("Found PDO: " + key);
		return pdo;

	}

	/**
	 * Get-or-put: returns the cached instance for the object's key, or stores and returns the
	 * given one.
	 */
	public synchronized PersistentDataObject get(String kind, PersistentDataObject pdo) {
		if (!isEnabled)
			return null;

		PersistentDataObject pdoFound = null;

		Long key = pdo.getID().getKey();

		pdoFound = get(kind, key);

		if (pdoFound != null)
			_log("Found PDO: " + pdo.getID().getKey());
		else
			pdoFound = put(kind, pdo);
		return pdoFound;
	}

	/**
	 * Keeps the cached instance's identity: a different object with the same key has its values
	 * copied in via mapTo and mapFrom, and the cached instance is returned.
	 */
	public synchronized PersistentDataObject update(String kind, PersistentDataObject pdo) {
		if (!isEnabled)
			return null;

		PersistentDataObject pdoFound = null;

		Long key = pdo.getID().getKey();

		pdoFound = get(kind, key);

		if (pdoFound == null)
			pdoFound = put(kind, pdo);
		else if (pdoFound != pdo) {
			_log("Found/Update PDO: " + pdo.getID().getKey());
			DataValues data = pdo.mapTo(new DataValuesImpl());
			pdoFound.mapFrom(data);
		}

		return pdoFound;
	}

	/**
	 * Replaces any object already stored under the same key; the key must be set before the call.
	 */
	public synchronized PersistentDataObject put(String kind, PersistentDataObject pdo) {

		if (!isEnabled)
			return null;

		_log("Put PDO: " + pdo.getID().getKey());

		return getEntry(kind).put(pdo);
	}

	public synchronized void remove(String kind, PersistentDataObject pdo) {

		if (!isEnabled)
			return;

		_log("Remove PDO: " + pdo.getID().getKey());

		getEntry(kind).remove(pdo);
	}

	public synchronized void clear() {

		for (NameEntry ce : map.values()) {
			ce.clear();
		}
		// Clearing each entry before dropping the map empties the inner maps as well.
		map.clear();
	}

	public synchronized void clear(String name) {

		NameEntry ne = map.get(name);

		// Empties the entry but keeps it in the map.
		if (ne != null)
			ne.clear();

	}

	/**
	 * Not synchronized itself; it is called only from synchronized methods.
	 */
	private NameEntry getEntry(String name) {
		NameEntry ce = map.get(name);
		if (ce == null) {
			ce = new NameEntry();
			map.put(name, ce);
			_log("Create NameEntry: " + name);
		}
		return ce;
	}

	private void _log(String msg) {
		Application.log.debug(TAG, msg, null);
	}

	private class NameEntry {

		private Map<Long, PersistentDataObject> map;

		public NameEntry() {
			map = new HashMap<Long, PersistentDataObject>();
		}

		public PersistentDataObject get(Long key) {
			return map.get(key);
		}

		public PersistentDataObject put(PersistentDataObject pdo) {
			map.put(pdo.getID().getKey(), pdo);
			return pdo;
		}

		public Object remove(PersistentDataObject pdo) {
			return map.remove(pdo.getID().getKey());
		}

		public void clear() {
			map.clear();
		}

	}
}

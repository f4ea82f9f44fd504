/*
 * Stores persistent data objects in one SQLite database that every instance shares through static
 * fields, with a process-wide PersistentObjectCache that keeps one object per kind and id. A kind
 * string selects both the table and the class built for each row. Reads run getList → readList →
 * create, which returns the cached object or builds one from the cursor row and caches it. Writes
 * run update → _update, which dispatches on the object's DBState to insert, modify or delete and
 * then mirrors the change in the cache. The database is opened by the first constructor call, so
 * an instance must exist before any store method or Generator runs.
 */
package de.cyvaza.client.android.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.data.domain.AndroidDomainManager;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.DauerTyp;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.data.anzeige.impl.AnzeigeImpl;
import de.cyvaza.model.data.anzeige.impl.AnzeigeStatic;
import de.cyvaza.model.data.list.DataObjectList;
import de.cyvaza.model.data.list.DataObjectListImpl;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.msg.CyvazaMessageImpl;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.data.ort.OrtImpl;
import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.data.treffer.Treffer;
import de.cyvaza.model.data.treffer.TrefferImpl;
import de.cyvaza.model.data.typ.TypName;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.model.persistent.PersistentDataObject;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

import java.util.HashMap;
import java.util.Map;

public class LocalStoreImpl<T extends PersistentDataObject> implements LocalStore<T> {
	public static final Object LOCK = new Object();
	/**
	 * Set once, by the first constructor call, and never reset; every later instance reuses the
	 * same helper and database.
	 */
	private static DBHelper dbHelper;
	private static SQLiteDatabase db;
	private static PersistentObjectCache cache = new PersistentObjectCache();
	public static final String TAG = LocalStoreImpl.class.getSimpleName();

	static {
		// Runs once at class load, so the cache is ready before any instance can read or write
		// through it.
		cache.initialize();
		cache.open();
	}

	private static Map<String, String> tables;

	static {
		// Kind → table name. Anzeige.KIND and the AnzeigeStatic simple name both map to "anfrage",
		// so both kinds read and write the same rows; an unmapped kind yields a null table.
		tables = new HashMap<String, String>();
		tables.put(Anzeige.KIND, "anfrage");
		tables.put(AnzeigeStatic.class.getSimpleName(), "anfrage");
		tables.put(Treffer.KIND, "treffer");
		tables.put(Ort.KIND, "orte");
		tables.put(CyvazaMessage.KIND, "message");
	}

	private static Map<String, Class<?>> classes;

	static {
		// Kind → class instantiated per row by create via newInstance, so each class needs an
		// accessible no-argument constructor.
		classes = new HashMap<String, Class<?>>();
		classes.put(Anzeige.KIND, AnzeigeImpl.class);
		classes.put(AnzeigeStatic.class.getSimpleName(), AnzeigeStatic.class);
		classes.put(Treffer.KIND, TrefferImpl.class);
		classes.put(Ort.KIND, OrtImpl.class);
		classes.put(CyvazaMessage.KIND, CyvazaMessageImpl.class);

	}

	/**
	 * Only the first caller's Context opens the database (schema version 1); later Contexts are
	 * ignored.
	 */
	public LocalStoreImpl(Context ctx) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(ctx, 1);
			db = dbHelper.getWritableDatabase();
		}
	}

	@Override
	public void clearCache() {
		cache.clear();
	}

	@Override
	public void clearCache(String name) {
		cache.clear(name);
	}

	@Override
	public T get(String kind, Long key, boolean useCache) {
		T pdo = (T) cache.get(kind, key);
		if (pdo == null) {
			Filter filter = new GenericFilter("id", "=", key);
			pdo = (T) get(kind, filter, useCache);
		}
		return pdo;
	}

	@Override
	public T get(String kind, Filter filter, boolean useCache) {
		T pdo = null;
		try {
			DataObjectList<T> pl = getList(kind, filter, null, useCache);
			if (pl.size() > 0)
				pdo = pl.get(0);
		} catch (StoreException e) {
			Application.log.error(TAG, e.getMessage(), e, null);
		}
		return pdo;
	}

	@Override
	public DataObjectList<T> getList(String kind, Filter filter, DataObjectList<T> list, boolean useCache) throws StoreException {
		// A null filter gives a null where clause, so every row of the table is read.
		String where = (filter == null) ? null : filter.getSQLWhere();
		String table = tables.get(kind);
		Class<?> clazz = classes.get(kind);
		return readList(kind, table, where, clazz, list, useCache);
	}

	@Override
	public void getList(String kind, Filter filter, ServiceMonitor sm, DataObjectList<T> list, boolean useCache) {
		new PdoReaderThread<T>("PdoReaderThread", kind, filter, this, sm, list, useCache).start();
	}

	@Override
	public void update(T pdo, boolean useCache) throws StoreException {
		pdo.onSaveBefore();
		String table = tables.get(pdo.getKind());
		_update(pdo, table, pdo.getKind(), useCache);
		pdo.onSaveAfter();
	}

	@Override
	public void update(String kind, Filter filter, DataValues values) {

		// Writes the values straight to every row matching the filter without touching the cache,
		// so cached objects of that kind keep their old values until the cache is cleared.
		ContentValues cv = ContentValuesConverter.from(values);
		String where = filter.getSQLWhere();
		String table = tables.get(kind);

		db.update(table, cv, where, null);

	}

	@Override
	public int delete(String kind, Filter filter) {

		// Returns the number of deleted rows; cached objects of that kind are left in the cache.
		String where = filter.getSQLWhere();
		String table = tables.get(kind);

		int result = db.delete(table, where, null);
		Application.log.info(TAG, "delete -> %0 %1; Where: %2 ", new String[]{ result + "", kind, where});

		return result;
	}

	// -----------------------------------------------//
	// -----------------(private)---------------------//
	// -----------------------------------------------//

	private boolean _update(T pdo, String table, String kind, boolean useCache) {
		// Checks run in a fixed order: an already deleted object returns false without SQL, then
		// insert, update and delete requests are tried in turn; with no request set nothing is
		// written and true is returned.
		PersistentDataObject.DBState dbState = pdo.getDBState();

		return(dbState.isDeleted()
			? false 
			: dbState.needInsert()
				? insert(pdo, table, kind, useCache) 
				: dbState.needUpdate()
					? modify(pdo, table, kind, useCache) 
					: dbState.needDelete() 
						? delete(pdo, table, kind, useCache)
							: true);
	}

	private boolean insert(T pdo, String table, String kind, boolean useCache) {
		boolean ok = false;

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
		// counts as success.
		Long id = db.insert(table, null, getData(pdo));
		if (id > 0) {
			ok = true;
			pdo.getDBState().setPersistent();
			// The row id becomes the object's key, which modify and delete later use in their
			// where clauses.
			pdo.getID().setKey(id);
			synchronized (cache) {
				// Flag and put happen under one lock so another thread cannot switch the cache on
				// or off in between; with useCache false the put does nothing.
				cache.setIsEnabled(useCache);
				cache.put(kind, pdo);
			}
			Application.log.info(TAG, "PDO Insert success %0; %1", new String[]{ table, "" + id });
		}
		return ok;
	}

	private boolean modify(T pdo, String table, String kind, boolean useCache) {
		// The where clause is built from the numeric key set by insert or create.
		String where = "ID = " + pdo.getID().getKey();
		ContentValues cv = getData(pdo);

		int rows = db.update(table, cv, where, null);

		if (rows >= 1) {
			pdo.getDBState().setPersistent();
			synchronized (cache) {
				cache.setIsEnabled(useCache);
				// cache.update copies the new values into an already cached instance of the same
				// id, so holders of that instance see them.
				cache.update(kind, pdo);
			}
			Application.log.info(TAG, "PDO Modify success %0; %1", new String[]{ where, table });
		}

		return rows >= 1;
	}

	private boolean delete(T pdo, String table, String kind, boolean useCache) {
		String where = "id = " + pdo.getID().getKey().toString();

		int rows = db.delete(table, where, null);

		if (rows >= 1) {
			// Marking the state deleted makes any later _update on this object return false
			// without SQL.
			pdo.getDBState().setDeleted();
			synchronized (cache) {
				cache.setIsEnabled(useCache);
				cache.remove(kind, pdo);
			}
			Application.log.info(TAG, "PDO Delete success %0; %1",  new String[]{ where, table });
		}

		// The state and cache change for one or more deleted rows, but true is returned only when
		// exactly one row went.
		return rows == 1;
	}

	private ContentValues getData(T pdo) {
		// Column names and values come from the object's own mapTo output.
		DataValues values = pdo.mapTo(new DataValuesImpl());
		return ContentValuesConverter.from(values);
	}

	private DataObjectList<T> readList(String kind, String table, String where, Class<?> clazz, DataObjectList<T> list, boolean useCache) throws StoreException {

		// A supplied list is appended to, not cleared; otherwise a new list is returned.
		if (list == null)
			list = new DataObjectListImpl<T>();
		Cursor cur = db.query(table, null, where, null, null, null, null);

		int count = cur.getCount();
		String[] vars = { table, "" + where, String.valueOf(count) };
		Application.log.info(TAG, "Query: (%0; %1;) %2 Rows found)", vars);

		if (cur.getCount() > 0) {
			// moveToFirst plus the moveToNext loop visits each row once: three rows give three
			// create calls in cursor order.
			cur.moveToFirst();
			list.add(create(cur, kind, clazz, useCache));
			while (cur.moveToNext()) {
				list.add(create(cur, kind, clazz, useCache));
			}

		}
		cur.close();
		return list;
	}

	private T create(Cursor cur, String kind, Class<?> clazz, boolean useCache) throws StoreException {
		T pdo = null;
		// The id column must be present in every table, since it keys both the cache and the new
		// object.
		Long id = cur.getLong(cur.getColumnIndex("id"));

		// Returns the cached instance for this id, so repeated queries yield the same object; flag
		// and lookup share the lock.
		synchronized (cache) {
			cache.setIsEnabled(useCache);
			pdo = (T) cache.get(kind, id);
			if (pdo != null)
				return pdo;
		}
		try {
			pdo = (T) clazz.newInstance();
		} catch (IllegalAccessException e) {
			throw new StoreException(e.getMessage(), e);
		} catch (InstantiationException e) {
			throw new StoreException(e.getMessage(), e);
		}

		// The key is set after initialize and before mapFromDb reads the current row; open runs
		// only once the object is filled.
		pdo.initialize();
		pdo.getID().setKey(id);
		pdo.mapFromDb(new SQLCursorWrapper(cur));
		pdo.open();

		String[] vars = { String.valueOf(id), kind };
		Application.log.info(TAG, "create %1 (because not in cache) ID: %0", vars);

		synchronized (cache) {
			cache.setIsEnabled(useCache);
			cache.put(kind, pdo);
		}

		return pdo;
	}

	@Override
	public synchronized void generateTestData(ServiceMonitor monitor, boolean meToo) {
		Generator gen = new Generator(monitor, meToo);
		gen.start();
	}

	public class Generator extends Thread {
		private ServiceMonitor monitor;
		private boolean meToo;

		public Generator(ServiceMonitor monitor, boolean meToo) {
			this.monitor = monitor;
			this.meToo = meToo;
		}

		@Override
		public void run() {
			// Looper.prepare throws if called twice on one thread; each Generator is a new thread,
			// so it runs once per thread here.
			Looper.prepare();
			// Test rows are removed with raw SQL, bypassing the cache.
			String where = "UserId = 'testdata'";
			db.delete("anfrage", where, null);

			Domain<TypName> td = AndroidDomainManager.getTypNameDomain();
			Domain<PositionTyp> pd = AndroidDomainManager.getPositionTypDomain();
			Domain<RadiusTyp> rd = AndroidDomainManager.getRadiusTypDomain();
			Domain<DauerTyp> dd = AndroidDomainManager.getDauerTypDomain();
			String userId = Application.userid;
			long i;

			// Replaces the current user's rows with four objects using type names at indices 0 to
			// 3, so the TypName domain needs at least four entries.
			if (meToo) {
				where = "UserId = ?";

				db.delete("anfrage", where, new String[]{ userId });

				for (i = 0; i < 4; i++) {
					TypName tn = td.get((int) i);
					Anzeige a = new AnzeigeImpl();
					a.initialize();
					a.setId(i);
					a.setTypName(tn.getValue());
					a.setUserId(userId);
					a.setDefaultValues();
					a = insertTimeAndPosition(a, dd, pd, rd);
					a.open();
					try {
						// requestUpdate sets the state that _update reads to choose the SQL
						// operation; the cache is skipped with useCache false.
						a.getDBState().requestUpdate();
						update((T) a, false);
					} catch (StoreException se) {
						Log.e(TAG, se.getMessage());
					}
				}
			}

			int progress = 0;
			for (i = 0; i < 1000; i++) {
				// Picks an index in 0..size-1; rounding makes both ends half as likely: with five
				// names, indices 0 and 4 each get 1/8 and the rest 1/4.
				int ord = (int) Math.round(Math.random() * (td.size() - 1));
				TypName tn = td.get(ord);
				Anzeige a = new AnzeigeImpl();
				a.initialize();
				a.setId(i);
				a.setTypName(tn.getValue());
				a.setDefaultValues();
				a.setUserId("testdata");
				a = insertTimeAndPosition(a, dd, pd, rd);

				Sektor sektor = a.getSektor();
				// Shifts latitude and longitude independently by a random amount within ±21600.
				int maxOffset = 6 * 60 * 60;
				double spread = Math.random() * maxOffset;
				double offset = (Math.random() > 0.5) ? spread : -spread;
				sektor.setLatitude((long) (sektor.getLatitude() + offset));
				spread = Math.random() * maxOffset;
				offset = (Math.random() > 0.5) ? spread : -spread;
				sektor.setLongitude((long) (sektor.getLongitude() + offset));

				try {
					a.getDBState().requestUpdate();
					update((T) a, false);
				} catch (StoreException se) {
					Log.e(LocalStoreImpl.TAG, se.getMessage());
				}
				progress++;
				// Reports every ten rows as i / 10: i = 9 sends 0, i = 19 sends 1, up to i = 999
				// sending 99.
				if (progress > 9) {
					monitor.onProgress((int) i / 10);
					progress = 0;
				}
			}

			Message msg = new Message();
			msg.getData().putString("result", "ok");
			// onFinish(true) is sent only after all 1000 rows have been attempted; a failed row is
			// logged and skipped.
			monitor.onFinish(true);
		}

		private Anzeige insertTimeAndPosition(Anzeige a, Domain<DauerTyp> dd, Domain<PositionTyp> pd, Domain<RadiusTyp> rd) {
			Zeitraum zr = a.getZeitraum();

			int oneHour = 1000 * 60 * 60;
			// The start time falls within [now − 30 min, now + 30 min), and ZeitBis is reset to 0.
			long start = System.currentTimeMillis() - (oneHour / 2);

			zr.setZeitVon((long) (Math.random() * oneHour) + start);
			zr.setZeitBis(0L);
			zr.setDauerTyp(dd.getRandom());
			// With at least three position types max is 2 or more, and the loop redraws until the
			// index is 2 or higher (with four types, 2 or 3); with fewer types the loop is skipped
			// and index 0 is used.
			int ord = 0;
			int max = pd.size() - 1;
			// draw a position type from index 2 upwards when the domain has enough entries
			while (ord < 2 && max > 1) {
				ord = (int) Math.round(Math.random() * max);
			}
			a.getSektor().setPositionTyp(pd.get(ord));
			a.getSektor().setRadiusTyp(rd.getRandom());
			return a;
		}
	}
}

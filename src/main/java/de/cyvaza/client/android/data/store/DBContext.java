/*
 * Hands store code the open SQLite database, the object cache and the Android Context.
 */
package de.cyvaza.client.android.data.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface DBContext {
	SQLiteDatabase getDB();
	PersistentObjectCache getCache();
	Context getContext();
	
}

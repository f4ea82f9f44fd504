/*
 * Creates the app's SQLite schema through SQLiteOpenHelper: four tables for anfrage, treffer, orte
 * and message rows, whose names match the table constants in LocalStore. A new database gets
 * createTables from onCreate. A version change drops every table and creates them again, so no
 * local rows survive an upgrade.
 */
package de.cyvaza.client.android.data.store;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.cyvaza.app.Application;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = DBHelper.class.getSimpleName();
	
	public DBHelper(Context context, int dbVersion) {
      // The database file is "cyvaza". Raising dbVersion makes SQLite call onUpgrade.
      super(context, "cyvaza", null, dbVersion);
  }
	
	
 	@Override
  public void onCreate(SQLiteDatabase db) {
 		
 		createTables(db);
  }
 	
 	@Override
 	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 		// Example: opening with dbVersion 4 over a file at version 3 runs this with oldVersion 3
 		// and newVersion 4, and all four tables come back empty. The version numbers themselves
 		// are not inspected.
 		dropTables(db);
 		createTables(db);
 	}
	
 	
 	/**
 	 * Each drop has its own try, so a missing table raises an SQLException that is ignored while
 	 * the remaining drops still run.
 	 */
 	private void dropTables(SQLiteDatabase db) {
 		try { db.execSQL("Drop Table anfrage;"); } catch (SQLException e) {}
 		try { db.execSQL("Drop Table treffer;"); } catch (SQLException e) {}
 		try { db.execSQL("Drop Table orte;"); } catch (SQLException e) {}
 		try { db.execSQL("Drop Table message;"); } catch (SQLException e) {}
 	}
 	
 	
 	private void createTables(SQLiteDatabase db) {
 		// This message is logged on every call, upgrades included; because of IF NOT EXISTS, a
 		// table that already exists is left as it is.
 		Application.log.info(TAG, "New Tables created", null);
 		
 		String sql;
 		
 		// Every table shares the id, timestamp, revision, synced and deleted columns. SQLite does
 		// not enforce the varchar lengths, and type names such as Long and Boolean get numeric
 		// affinity.
 		sql = "CREATE TABLE IF NOT EXISTS anfrage("+
 						"id Integer primary key autoincrement, timestamp Long, revision Long, synced Boolean, deleted Boolean, "+
 						"ServerId Long, UserId Varchar(32), Phone Varchar(32), ContactTyp Varchar(6), TrefferScore Varchar(32), Enabled Boolean, "+
 						"TypKey varchar(3), TypData1 varchar(255), TypData2 varchar(255), TypData3 varchar(255), "+
 						"ZeitVon Long, ZeitBis Long, DauerTyp Integer, "+ 
 						"PosLat Long, PosLon Long, PosTyp Integer, "+
 						"RadiusTyp Integer"+
 			   ");";
 		db.execSQL(sql);
 		
 		
 		
 		sql = "CREATE TABLE IF NOT EXISTS treffer(" +
 						"id Integer primary key autoincrement, revision Long, timestamp Long, synced Boolean, deleted Boolean, "+
 						"AnzeigeId Long, ServerId Long, UserId Varchar(32), IsNew Boolean, Phone Varchar(32), ContactTyp varchar(6), "+
 						"TypKey varchar(3), TypData1 varchar(255), TypData2 varchar(255), TypData3 varchar(255), "+
 						"ZeitVon Long, ZeitBis Long, "+
 						"PosLat Long, PosLon Long"+
 			   ");";
 		db.execSQL(sql);
 		
 		
 		sql = "CREATE TABLE IF NOT EXISTS orte("+
 						"id Integer primary key autoincrement, "+
 						"timestamp Long, revision Long, synced Boolean, deleted Boolean, "+
 						"bezeichnung varchar(255), "+
 						"latitude Long, "+
 						"longitude Long"+
 			   ");";
 		db.execSQL(sql);
 		
 		
 		sql = "CREATE TABLE IF NOT EXISTS message("+
 						"id Integer primary key autoincrement, "+
 						"timestamp Long, revision Long, synced Boolean, deleted Boolean, "+
 						"anzeigeId Long, trefferId Long, sender varchar(32), msgTyp Integer, text varchar(255)"+
 			   ");";
 		db.execSQL(sql);
 		
 	}
	
	
	
}

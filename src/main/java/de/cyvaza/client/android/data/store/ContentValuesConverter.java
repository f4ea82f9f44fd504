/*
 * Copies a DataValues map into Android ContentValues for SQLite writes, keeping the keys and
 * choosing the put overload by each value's runtime type.
 */
package de.cyvaza.client.android.data.store;

import android.content.ContentValues;

import de.cyvaza.model.data.DataValues;

import java.util.Map;

public class ContentValuesConverter {
	
	
	static public ContentValues from(DataValues values) {
		ContentValues cv = new ContentValues();
		
		
		Map<String, Object> map = values.getMap();
		for(Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			
			// Null becomes an SQL NULL; values of any type other than String, Boolean, Long or
			// Integer are left out without error.
			if(value == null) {
				cv.putNull(entry.getKey());
			}
			else if(value instanceof String) {
				cv.put(entry.getKey(), (String)value);
			}
			else if(value instanceof Boolean) {
				cv.put(entry.getKey(), (Boolean)value);
			}
			else if(value instanceof Long) {
				cv.put(entry.getKey(), (Long)value);
			}
			else if(value instanceof Integer) {
				cv.put(entry.getKey(), (Integer)value);
			}
		}
		
		return cv;
	}
	

	
}

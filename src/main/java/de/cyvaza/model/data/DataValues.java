/*
 * Key/value container that carries a row's column values between data objects and the store. Typed
 * getters read back what the matching put overloads stored, and putNull records an explicit null
 * for a column.
 */
package de.cyvaza.model.data;

import java.util.Map;

public interface DataValues {
	public void put(String key, String value);

	public void put(String key, boolean value);

	public void put(String key, int value);

	public void put(String key, long value);

	public void putNull(String key);

	public Object get(String key);

	public boolean getAsBoolean(String key);

	public int getAsInteger(String key);

	public long getAsLong(String key);

	public String getAsString(String key);

	public Map<String, Object> getMap();

	public void clear();

}

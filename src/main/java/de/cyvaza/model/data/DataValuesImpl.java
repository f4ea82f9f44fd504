/*
 * DataValues backed by a HashMap. Each put boxes its value, and the typed getters cast it back, so
 * a getter works only on the type that was put. getMap returns the live map itself.
 */
package de.cyvaza.model.data;

import java.util.HashMap;
import java.util.Map;

public class DataValuesImpl implements DataValues {
	private Map<String, Object> map;

	public DataValuesImpl() {
		map = new HashMap<String, Object>();
	}

	public void clear() {
		map.clear();
	}

	public Object get(String key) {
		return map.get(key);
	}

	public boolean getAsBoolean(String key) {
		final Object oValue = map.get(key);
		// A missing key and an explicit null both give false; a value of another type, such as the
		// String "true", makes the cast throw ClassCastException.
		return oValue != null ? (Boolean) oValue : false;
	}

	public int getAsInteger(String key) {
		final Object oValue = map.get(key);
		return oValue != null ? (Integer) oValue : 0;
	}

	public long getAsLong(String key) {
		final Object oValue = map.get(key);
		// Only a boxed Long passes this cast; a value stored with put(key, int) is an Integer and
		// throws ClassCastException here.
		return oValue != null ? (Long) oValue : 0;
	}

	public String getAsString(String key) {
		final Object oValue = map.get(key);
		// Every stored type is turned into text via toString, so this getter works for values from
		// every put overload.
		return oValue != null ? oValue.toString() : null;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void put(String key, long value) {
		map.put(key, value);
	}

	public void put(String key, boolean value) {
		map.put(key, value);
	}

	public void put(String key, int value) {
		map.put(key, value);
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	public void putNull(String key) {
		map.put(key, null);
	}

}

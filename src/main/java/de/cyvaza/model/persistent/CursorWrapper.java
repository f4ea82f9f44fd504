/*
 * Adapts a Cursor's current row to the read side of DataValues, so code that only reads through
 * DataValues can take a database row directly. Every write, clear and getMap call throws
 * IllegalStateException, which makes the view read-only.
 */
package de.cyvaza.model.persistent;

import de.cyvaza.model.data.DataValues;

import java.util.Map;

public class CursorWrapper implements DataValues {

    private Cursor cursor;
    
    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }
    
    @Override
    public void clear() {
        throw new IllegalStateException();
    }

    /**
     * Returns the column as a string whatever its type; a missing column, reported as a negative
     * index, gives null.
     */
    @Override
    public Object get(String key) {
        int idx = cursor.getColumnIndex(key);
        return idx > -1 ? cursor.getString(idx) : null;
    }

    /**
     * Missing columns yield defaults instead of failing: false here, 0 for int and long, and null
     * for strings.
     */
    @Override
    public boolean getAsBoolean(String key) {
        int idx = cursor.getColumnIndex(key);
        return idx > -1 ? cursor.getBoolean(idx) : false;
    }

    @Override
    public int getAsInteger(String key) {
        int idx = cursor.getColumnIndex(key);
        return idx > -1 ? cursor.getInt(idx) : 0;
    }

    @Override
    public long getAsLong(String key) {
        int idx = cursor.getColumnIndex(key);
        return idx > -1 ? cursor.getLong(idx) : 0;
    }

    @Override
    public String getAsString(String key) {
        int idx = cursor.getColumnIndex(key);
        return idx > -1 ? cursor.getString(idx) : null;
    }

    @Override
    public Map<String, Object> getMap() {
        throw new IllegalStateException();
    }

    @Override
    public void put(String key, boolean value) {
        throw new IllegalStateException();
    }

    @Override
    public void put(String key, int value) {
        throw new IllegalStateException();
    }

    @Override
    public void put(String key, long value) {
        throw new IllegalStateException();
    }

    @Override
    public void put(String key, String value) {
        throw new IllegalStateException();
    }

    @Override
    public void putNull(String key) {
        throw new IllegalStateException();
    }

}

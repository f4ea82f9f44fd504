/*
 * Reads columns of the current row by index, found by column name.
 */
package de.cyvaza.model.persistent;

public interface Cursor {

    public int getColumnIndex(String columnName);

    public String getString(int idx);

    public int getInt(int idx);

    public long getLong(int idx);
    
    public boolean getBoolean(int idx);
    
}

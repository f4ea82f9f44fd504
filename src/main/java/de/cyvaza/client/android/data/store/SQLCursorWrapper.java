/*
 * Adapts an Android cursor to the model's Cursor interface so objects can read the current row in
 * mapFromDb; each call reads the row the wrapped cursor points at. getBoolean reads the column as
 * text: null is false, and after lower-casing, text starting with "f" or "n", or exactly "0", is
 * false, while any other text is true, so "No" gives false while "1", "yes" and "00" give true.
 */
package de.cyvaza.client.android.data.store;

import de.cyvaza.model.persistent.Cursor;

public class SQLCursorWrapper implements Cursor {
	
	private android.database.Cursor sqlCursor;
	
	public SQLCursorWrapper(android.database.Cursor sqlCursor){
		this.sqlCursor = sqlCursor;
	}

	/* (non-Javadoc)
	 * @see de.cyvaza.model.persistent.Cursor#getColumnIndex(java.lang.String)
	 */
	@Override
	public int getColumnIndex(String columnName) {
		return(sqlCursor.getColumnIndex(columnName));
	}

	/* (non-Javadoc)
	 * @see de.cyvaza.model.persistent.Cursor#getInt(int)
	 */
	@Override
	public int getInt(int idx) {
		return(sqlCursor.getInt(idx));
	}

	/* (non-Javadoc)
	 * @see de.cyvaza.model.persistent.Cursor#getLong(int)
	 */
	@Override
	public long getLong(int idx) {
		return(sqlCursor.getLong(idx));
	}

	@Override
	public String getString(int idx) {
		return(sqlCursor.getString(idx));
	}

	/* (non-Javadoc)
	 * @see de.cyvaza.model.persistent.Cursor#getBoolean(int)
	 */
	@Override
	public boolean getBoolean(int idx) {
		String st=sqlCursor.getString(idx);
		st = (st == null) ? "false" : st.toLowerCase();
		return(!(st.startsWith("f") || st.startsWith("n") || st.equals("0")));
	}

}

/*
 * Builds a list of ads from a JSON array string, replacing the current content.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.list.DataObjectListImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnzeigeListImpl extends DataObjectListImpl<Anzeige> implements AnzeigeList {

	private static final long serialVersionUID = -4623661540417565138L;

	/**
	 * Each array element is read as a string, parsed into a JSONObject, then each ad goes through
	 * initialize, fromJSON and open in that order before it is added. When a JSON error occurs,
	 * the list has already been cleared and keeps the ads added so far.
	 */
	public void fromJSON(String json, boolean staticAnzeige) {
		this.clear();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i=0; i<jsonArray.length(); i++){
				Anzeige anzeige = null;
				if (staticAnzeige) {
					anzeige = new AnzeigeStatic();
				} else {
					anzeige = new AnzeigeImpl();
				}
				anzeige.initialize();
				anzeige.fromJSON(new JSONObject(jsonArray.getString(i)));
				anzeige.open();
				this.add(anzeige);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
}

/*
 * Writes hits as a JSON array whose elements are each Treffer's own JSON text, and reads that
 * format back.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.list.DataObjectListImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrefferListImpl extends DataObjectListImpl<Treffer> implements TrefferList {

	private static final long serialVersionUID = -4623661540417565138L;

	@Override
	public String asJSON(JSONObject jo) {
		// The passed object is ignored. Each element is a string, which fromJSON parses again with
		// new JSONObject.
		JSONArray ja = new JSONArray();
		for (Treffer treffer : this) {
			ja.put(treffer.asJSON(null));
		}
		return ja.toString();
	}

	@Override
	public void fromJSON(String json) {
		// The list is cleared first. If parsing fails midway, the entries read so far stay and a
		// RuntimeException is thrown.
		clear();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i=0; i<ja.length(); i++) {
				Treffer t = new TrefferImpl();
				t.initialize();
				t.fromJSON(new JSONObject(ja.getString(i)));
				// Each hit is initialized, filled and opened before it joins the list.
				t.open();
				add(t);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

}

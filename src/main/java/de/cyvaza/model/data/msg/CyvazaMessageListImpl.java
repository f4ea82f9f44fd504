/*
 * Writes messages as a JSON array of per-message JSON strings and rebuilds them from that same
 * form.
 */
package de.cyvaza.model.data.msg;

import de.cyvaza.model.data.list.DataObjectListImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyvazaMessageListImpl extends DataObjectListImpl<CyvazaMessage> implements CyvazaMessageList 
{
	private static final long serialVersionUID = 2492082565850384529L;

	@Override
	public String asJSON(JSONObject jo) {
		// The given object is ignored. Each element is a string, not a nested object, which is why
		// fromJSON reads elements with getString.
		JSONArray ja = new JSONArray();
		for (CyvazaMessage message : this) {
			ja.put(message.asJSON(null));
		}
		return ja.toString();
	}

	@Override
	public void fromJSON(String json)
	{
		// The list is emptied first, so on a parse error the messages added before the failure
		// stay in it.
		this.clear();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i=0; i<ja.length();i++)
			{
				CyvazaMessage gm = new CyvazaMessageImpl();
				gm.initialize();
				gm.fromJSON(new JSONObject(ja.getString(i)));
				gm.open();
				this.add(gm);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

}

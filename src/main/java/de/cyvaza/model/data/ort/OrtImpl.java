/*
 * Persistent place that is never dynamic, holding a name and nullable Long coordinates. They are
 * copied to and from a DataValues map and read from a database cursor by the keys in Ort.
 * isDifferent compares coordinates by value, and a null coordinate equals only null.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.persistent.Cursor;
import de.cyvaza.model.persistent.PersistentDataObjectImpl;

import org.json.JSONObject;

public class OrtImpl extends PersistentDataObjectImpl implements Ort{
	private static final long serialVersionUID = -2963337896775511799L;

	private String bezeichnung;
    private Long latitude;
    private Long longitude;
	
	
	@Override protected void _initialize() {
		super._initialize();
	};

	@Override protected void _destroy() {
		super._destroy();
	};

	@Override
	public String getKind() {
		return Ort.KIND;
	}
	@Override
	public boolean isDynamic() { return false; }
    @Override
	public String getBezeichnung() { return bezeichnung; }
	@Override
	public void setBezeichnung(String bezeichnung) { this.bezeichnung = bezeichnung; }
	@Override
	public Long getLatitude() { return latitude; }
	@Override
	public void setLatitude(Long latitude) { this.latitude = latitude; }
	@Override
	public Long getLongitude() { return longitude; }
	@Override
	public void setLongitude(Long longitude) { this.longitude = longitude; }
	
	
	@Override
	public DataValues mapTo(DataValues map) {
		// Unlike CyvazaMessageImpl, map must not be null here. A null latitude or longitude
		// throws NullPointerException on longValue().
		super.mapTo(map);
		map.put(BEZEICHNUNG, getBezeichnung());
		map.put(LATITUDE, getLatitude().longValue());
		map.put(LONGITUDE, getLongitude().longValue());
		return map;
	}
	@Override
	public void mapFrom(DataValues map) {
		super.mapFrom(map);
		bezeichnung = map.getAsString(BEZEICHNUNG);
		latitude = map.getAsLong(LATITUDE);
		longitude = map.getAsLong(LONGITUDE);
	}
	@Override
	public void mapFromDb(Cursor cur) {
		super.mapFromDb(cur);
		// Each value is read through the index of the column named by its Ort key.
		bezeichnung = cur.getString(cur.getColumnIndex(BEZEICHNUNG));
		latitude = cur.getLong(cur.getColumnIndex(LATITUDE));
		longitude = cur.getLong(cur.getColumnIndex(LONGITUDE));
	}
	@Override
	public String asJSON(JSONObject jo) {
		return "";
	}
	@Override
	public void fromJSON(JSONObject jo) {
	}
	public boolean isDifferent(Position pos){
		// For example, a stored 52500000 against a position holding 52500000 in another Long
		// object is not different, while null against 0 is.
		return !sameValue(latitude, pos.getLatitude()) || !sameValue(longitude, pos.getLongitude());
	}

	// compares the values, not the Long instances
	static boolean sameValue(Long a, Long b) {
		return a == null ? b == null : a.equals(b);
	}

}

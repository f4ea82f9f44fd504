/*
 * Generic row object whose attributes come from the layout descriptor. _initialize builds one Attr
 * per AttrDesc, keyed by name, and all access, mapping and JSON go through that map. mapTo
 * flattens values into DataValues and turns domain objects into their integer key. mapFrom and
 * mapFromDb reverse that and resolve the keys back to domain objects through the domain registry.
 * attrMap is null before _initialize and after _destroy, so every other method needs _initialize
 * to have run.
 */
package de.cyvaza.model.data;

import de.cyvaza.model.domain.AbstractDomainManager;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainObject;
import de.cyvaza.model.meta.Attr;
import de.cyvaza.model.meta.AttrDesc;
import de.cyvaza.model.persistent.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>GenericDataObjectImpl</b> kapselt generell eine Tabellen-Zeile einer relationalen DB <br>
 * Die Implementierung ist insb. &uuml;ber {@link de.cyvaza.model.meta.DataObjectDesc} definiert, welches ein der
 * Liste von {@link de.cyvaza.model.meta.AttrDesc} baut<br>
 * Konsistenzsicherung und Plausibilitätsprüfung muss beim Anbinden des DataObject via setValue() implementiert sein
 */
public class GenericDataObjectImpl extends DataObjectImpl implements GenericDataObject {
	private static final long serialVersionUID = 6801431240512647206L;

	private Map<String, Attr> attrMap;

	private transient List<Attr> sortedList;

	protected void _initialize() {
		super._initialize();
		attrMap = new HashMap<String, Attr>();
		// getDesc resolves the layout through getKind(), which here returns "GenericDataObject",
		// so all instances share one layout unless a subclass overrides getKind.
		for (AttrDesc ad : getDesc().getAttrDescMap().values()) {
			Attr attr = new Attr(ad.getName(), ad.getParentName());
			attr.initialize();
			attrMap.put(ad.getName(), attr);
		}
	}

	protected void _open() {
		super._open();
	}

	protected void _close() {
		super._close();
	}

	protected void _destroy() {
		// attrMap is set to null, so any later access to this object fails with
		// NullPointerException until _initialize runs again.
		attrMap.clear();
		attrMap = null;
		if (sortedList != null) {
			sortedList.clear();
			sortedList = null;
		}
		super._destroy();
	}

	protected void setDefaultValues() {
		for (Attr attr : attrMap.values()) {
			attr.setDefaultValues();
		}
	}

	public String getKind() {
		return GenericDataObject.class.getSimpleName();
	}

	public Set<String> getAttrNames() {
		return getDesc().getAttrDescMap().keySet();
	}

	public Attr getAttr(String name) {
		return attrMap.get(name);
	}

	/** fuer GUI Anbindung sortiert nach key, alphabetisch unsicher letzter pos,infinity */
	public List<Attr> getSortedAttributes() {
		if (sortedList == null) {
			sortedList = new ArrayList<Attr>();
			sortedList.addAll(attrMap.values());
			Collections.sort(sortedList);
		}
		return sortedList;
	}

	public Object getValue(String key) {
		// An unknown key throws NullPointerException here, while setValue ignores null and unknown
		// keys.
		return attrMap.get(key).getValue();
	}

	public void setValue(String key, Object value) {
		if (key != null) {
			Attr attr = attrMap.get(key);
			if (attr != null) attr.setValue(value);
		}
	}

	public DataValues mapTo(DataValues map) {
		for (Attr a : attrMap.values()) {
			setContentValue(map, a);
		}
		return map;
	}

	public void mapFrom(DataValues map) {
		for (Attr a : attrMap.values()) {
			if (a.isDomainObject()) {
				// Domain-valued columns are read as integer keys and resolved to objects; all
				// other attributes get the column's text form.
				int key = map.getAsInteger(a.getName());
				restoreDomainObject(a, key);
			} else a.setValue(map.getAsString(a.getName()));
		}
	}

	public void mapFromDb(final Cursor cur) {
		for (Attr a : attrMap.values()) {
			// The column index is looked up by attribute name for each attribute on every call.
			final int idx = cur.getColumnIndex(a.getName());
			if (a.isDomainObject()) {
				int key = cur.getInt(idx);
				restoreDomainObject(a, key);
			} else {
				String str = cur.getString(idx);
				a.setValue(str);
			}
		}
	}

	private void setContentValue(DataValues map, Attr a) {
		Object value = a.getValue();
		// A null value is stored as an explicit null. DomainObject is checked first and stored as
		// its key, so a domain object with key 5 becomes the int 5. Integer, Long and Boolean keep
		// their type, and anything else, such as a Double, is stored as its toString text.
		if (value == null) map.putNull(a.getName());
		else if (value instanceof DomainObject) map.put(a.getName(), getInteger((DomainObject) value));
		else if (value instanceof Integer) map.put(a.getName(), (Integer) value);
		else if (value instanceof Long) map.put(a.getName(), (Long) value);
		else if (value instanceof Boolean) map.put(a.getName(), (Boolean) value);
		else {
			map.put(a.getName(), value.toString());
		}
	}

	private void restoreDomainObject(Attr a, int key) {
		// If no domain is registered under the attribute's domain name, a console message is
		// printed and the attribute keeps its previous value.
		Domain<?> dom = AbstractDomainManager.getDomain(a.getDomainName());
		if (dom == null) System.out.println("Domain: " + a.getName() + " nicht gefunden ??");
		else a.setValue(dom.getByKey(key));
	}

	public String asJSON(JSONObject jo) {
		if (jo == null) jo = new JSONObject();
		// The base class writes "id" first, then each attribute is added under its own name using
		// the attribute's JSON form.
		super.asJSON(jo);
		try {
			for (Attr attr : attrMap.values()) {
				jo.put(attr.getName(), attr.toJSON());
			}
		} catch (JSONException e) {
			// Unlike the base class, JSON errors here are rethrown unchecked.
			throw new RuntimeException(e);
		}
		return jo.toString();
	}

	public void fromJSON(JSONObject jo) {
		super.fromJSON(jo);
		try {
			for (Attr attr : attrMap.values()) {
				// jo.get throws for a missing name, so every attribute must be present in the
				// input. Otherwise a RuntimeException ends the import after the earlier attributes
				// were already set.
				attr.fromJSON(jo.get(attr.getName()));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}

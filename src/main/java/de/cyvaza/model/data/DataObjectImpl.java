/*
 * Base class for table-row objects. It looks up its layout descriptor by kind on first use and
 * links a parent whose ID is copied into this object's id when the parent is first attached.
 * Validation and both mapping directions do nothing here, so subclasses override them. JSON
 * conversion here covers only the "id" key, and subclasses call super first and then add their own
 * fields.
 */
package de.cyvaza.model.data;

import de.cyvaza.model.AbstractModel;
import de.cyvaza.model.domain.DomainObject;
import de.cyvaza.model.meta.DataObjectDesc;
import de.cyvaza.model.meta.DescManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>DataObject</b> kapselt eine Tabellen-Zeile einer relationalen DB
 * Konsistenzsicherung und Plausibilitätsprüfung muss beim Anbinden des
 * DataObject via setValue() implementiert sein
 */
public abstract class DataObjectImpl extends AbstractModel implements DataObject {
	private static final long serialVersionUID = -4330306233014579448L;

	private transient DataObjectDesc desc;
	private transient DataObject parent;

	protected void _initialize() {
		super._initialize();
	}

	protected void _destroy() {
		super._destroy();
	}

	public DataObject getParent() {
		return parent;
	}

	public void setParent(DataObject parent) {
		// Only the first attached parent sets the parent ID; later calls replace the reference but
		// keep the first parent ID. A null parent on the first call fails at parent.getID().
		if (this.parent == null)
			id.setParentID(parent.getID());
		this.parent = parent;
	}

	public DataObjectDesc getDesc() {
		// desc is transient, so after deserialization it is null again and is looked up anew from
		// DescManager by getKind().
		if (desc == null)
			desc = DescManager.get(getKind());
		return desc;
	}

	public void validate() throws ValidationResult {
		// tut nix
	}

	public DataValues mapTo(DataValues values) {
		return values;
	}

	public void mapFrom(DataValues map) {
		// tut nix
	}

	public String asJSON(JSONObject jo) {
		if (jo == null) jo = new JSONObject();
		try {
			// A JSONException is swallowed, so the JSON string is still returned, without an "id"
			// entry.
			jo.put("id", id.getKey());
		} catch (JSONException e) {
			// tu nix :
		}
		return jo.toString();
	}

	public void fromJSON(JSONObject jo) {
		try {
			// A missing or non-numeric "id" is ignored and leaves the current key unchanged.
			id.setKey(jo.getLong("id"));
		} catch (JSONException e) {
			// tu nix :
		}
	}

	protected int getInteger(DomainObject dob) {
		// A null domain reference maps to 0, otherwise to the domain object's key.
		return dob == null ? 0 : dob.getKey();
	}

}

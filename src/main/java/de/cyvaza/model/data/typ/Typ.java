/*
 * Data object for one Anzeige type, whose kind string and TypDesc descriptor supply its name,
 * label and colour. Writing to a value map or JSON adds the descriptor's name under TYP_NAME to
 * what the superclass writes; reading back adds nothing. getScore compares two instances attribute
 * by attribute and weights earlier attributes higher.
 */
package de.cyvaza.model.data.typ;

import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.GenericDataObjectImpl;
import de.cyvaza.model.meta.Attr;
import de.cyvaza.model.persistent.Cursor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ein Anzeigetyp : z.B. Mitfahrgelegenheit/Suche/Biete oder Ticketbörse
 */
public class Typ extends GenericDataObjectImpl {

	public static final String TYP_DATA_1 = "TypData1";
	public static final String TYP_DATA_2 = "TypData2";
	public static final String TYP_DATA_3 = "TypData3";
	public static final String TYP_NAME = "TypKey";

	public static final String MASK_LIST_ITEM = "mask.list.item";

	private static final long serialVersionUID = 3694992005508279597L;

	private String kind;

	public Typ(String kind){
		this.kind = kind;
	}

	protected void _initialize(){
		super._initialize();
	}

	protected void _open(){
		super._open();
	}

	protected void _close(){
		super._close();
	}

	protected void _destroy(){
		super._destroy();
	}

	/**
	 * Liefert den Typ des Objekts als String
	 */
	public String getKind(){
		return kind;
	}

	public void setDefaultValues(){
		super.setDefaultValues();
	}

	public int getColor(){
		// The colour belongs to the TypName held by the descriptor, not to the instance.
		return getTypName().getColor();
	}

	public String getName(){
		return getDesc().getName();
	}

	public TypName getTypName(){
		return ((TypDesc)getDesc()).getTypName();
	}

	public TypDesc getTypDesc(){
		return (TypDesc)getDesc();
	}
	
	public DataValues mapTo(DataValues map){
		super.mapTo(map);
		map.put(TYP_NAME, getDesc().getName());
		return map;
	}

	public void mapFrom(DataValues map){
		super.mapFrom(map);
	}

	public void mapFromDb(Cursor cur){
		super.mapFromDb(cur);
	}

	public String asJSON(JSONObject jo){
		super.asJSON(jo);
		try {
			jo.put(TYP_NAME, getDesc().getName());
		} catch (JSONException e) {
			// JSONException is checked, so it is rethrown unchecked; the method returns the whole
			// object as a string.
			throw new RuntimeException(e);
		}
		return jo.toString();
	}

	public void fromJSON(JSONObject jo){
		super.fromJSON(jo);
	}
	
	public CharSequence getLabel() {
		return getDesc().getLabel();
	}
	
	/**
	 * Berechnet den Score der Uebereinstimmung mit einem anderen Typ
	 * @param anotherTyp
	 * @return
	 */
	public int getScore(Typ anotherTyp){
		int score = 0;	//  auf 0 setzen...
		// Weight of the current attribute: 3 for the first in sorted order, then 2, then 1,
		// dropping once per attribute whether it matched or not. Example: three string attributes
		// where only the first and third equal the other Typ's give 3 + 1 = 4.
		int max = 3;// ruecklaufend ab 3
		//
		// Attr. kommen in aufsteigender Reihenfolge...
		//
		List<Attr> sortedAttrList = getSortedAttributes();
		for (Attr attr: sortedAttrList){
			Attr aa = anotherTyp.getAttr(attr.getName());
			if (attr.isDomainObject()){
				Object o = attr.getValue();
				if (o instanceof TypAttrDomainObject){
					TypAttrDomainObject tado = (TypAttrDomainObject) o;
					// Domain-valued attributes add whatever the value's own getScore returns,
					// without the weight.
					score = score + tado.getScore((TypAttrDomainObject) aa.getValue());
				}
			} else {
				String l = attr.getValueAsString();
				String r = aa.getValueAsString();
				// An empty value on the other side never scores, even when this side is empty too.
				if (r.length() > 0){
					if (l.equals(r)){
						score = score + max;
					}
				}
			}
			max--;
		}
		return score;
	}


}

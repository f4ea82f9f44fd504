/*
 * Describes one Anzeige type: it is registered under the TypName's value, creates Typ instances of
 * that kind and keeps display masks per key. TypManager builds one per type, adds its attribute
 * descriptions and a list-item mask, then stores it in DescManager.
 */
package de.cyvaza.model.data.typ;

import de.cyvaza.model.meta.AttrDesc;
import de.cyvaza.model.meta.DataObjectDesc;

import java.util.Hashtable;
import java.util.Map;

/**
 * Beschreibt den Typ (z.B. Bezeichung, Art  Felder).
 */
public class TypDesc extends DataObjectDesc {
	
	private static final long serialVersionUID = -3062252216252090212L;

	public static final String NAME_SEP = "#N#";
	public static final String VALUE_SEP = "#V#";
	
	private TypName typName;
	private Map<String, String> maskMap;
	
	public TypDesc(TypName tn) throws ClassNotFoundException{
		// The TypName value serves as the descriptor's name and, through createInstance, as the
		// kind of every Typ it creates.
		super(tn.getValue(), Typ.class.getName());
		typName = tn;
		initialize();
	}
	
	public TypDesc(TypName tn, String label) throws ClassNotFoundException{
		super(tn.getValue(), label, Typ.class.getName());
		typName = tn;
		initialize();
	}
	
	private void initialize(){
		// A Hashtable rejects null keys and values, so addDisplayMask with null throws;
		// getDisplayMask returns null for a key never added.
		maskMap = new Hashtable<String, String>();
	}
	
	public TypName getTypName(){
		return typName;
	}

	public Typ createInstance(){
		return new Typ(getTypName().getValue());
	}

	public void addAttrDesc(AttrDesc ad){
		super.addAttrDesc(ad);
	}

	/**
	 * Behandlung der Darstellung einzelner Attributes in eien Liste
	 * @param key
	 * @param mask
	 */
	public void addDisplayMask(String key, String mask){
		maskMap.put(key, mask);
	}
	
	public String getDisplayMask(String key){
		return maskMap.get(key);
	}
}

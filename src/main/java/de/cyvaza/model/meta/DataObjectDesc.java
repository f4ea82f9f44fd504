/*
 * Describes a data object type: a name, a label, the implementing class loaded by name, and
 * attribute descriptions keyed by name. Attributes added by name get the next position, and a
 * position-sorted view is cached until the next addition.
 */
package de.cyvaza.model.meta;

import de.cyvaza.model.data.GenericDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataObjectDesc {
	protected String name;
	protected String label;
    protected Class<?> clazz;
    protected Map<String, AttrDesc> attrDescMap;
    protected List<AttrDesc> sortedList;

    public DataObjectDesc(String name, String clazzName) throws ClassNotFoundException {
    	this(name, name, clazzName);
    }
    
    public DataObjectDesc(String name, String label, String clazzName) throws ClassNotFoundException {
        super();
        this.name = name;
        this.label = label;
        this.clazz = Class.forName(clazzName);
        this.attrDescMap = new HashMap<String, AttrDesc>();
    }

    /**
     * Instantiates through the no-argument constructor, then calls initialize. Any exception,
     * including a class that is not a GenericDataObject, yields null instead of propagating.
     */
    public GenericDataObject createInstance()  {
    	GenericDataObject gdo = null;
    	try {
			gdo = (GenericDataObject) clazz.newInstance();
			gdo.initialize();
    	} catch (Exception ex) {
    		gdo = null;
		}
    	return gdo;
    }
    
    public String getName() {
        return name;
    }
    
    public String getLabel() {
        return label;
    }
    
    /**
     * Returns the live map. Entries put into it directly do not reset the sorted cache, so
     * additions should go through addAttrDesc.
     */
    public Map<String, AttrDesc> getAttrDescMap() {
        return attrDescMap;
    }

    public List<AttrDesc> getSortedValues() {
        if (sortedList == null) {
            sortedList = new ArrayList<AttrDesc>();
            sortedList.addAll(attrDescMap.values());
            Collections.sort(sortedList, new AttrDesc.Comparator());
        }
        return sortedList;
    }

    /**
     * With attributes at positions 0 to 2 (size 3), only position 2 qualifies, since 2 + 1 >= 3.
     */
    public boolean isLast(AttrDesc ad) {
        return ad.getPos() + 1 >= attrDescMap.size();
    }
    
    public AttrDesc getAttrDesc(String name) {
        return attrDescMap.get(name);
    }

    public void addAttrDesc(String attrName, Class<?> attrClazz, String label) {
        addAttrDesc(new AttrDesc(attrName, getName(), attrClazz, label, attrDescMap.size()));
    }

    public void addAttrDesc(AttrDesc ad) {
        attrDescMap.put(ad.getName(), ad);
        sortedList = null;
    }
}

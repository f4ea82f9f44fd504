/*
 * Static registry of data object descriptions keyed by name; put replaces any earlier entry with
 * the same name, and getAttrDesc needs objName to be registered already.
 */
package de.cyvaza.model.meta;

import java.util.HashMap;
import java.util.Map;

public class DescManager {
    private static Map<String, DataObjectDesc> descMap = new HashMap<String, DataObjectDesc>();
    
    public static DataObjectDesc get(String name) {
        return descMap.get(name);
    }

    public static AttrDesc getAttrDesc(String objName, String attrName) {
        return descMap.get(objName).getAttrDesc(attrName);
    }
    
    public static void put(DataObjectDesc desc) {
        descMap.put(desc.getName(), desc);
    }
}

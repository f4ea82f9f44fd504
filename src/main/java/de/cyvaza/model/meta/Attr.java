/*
 * Holds one named attribute value of a described data object and resolves its metadata lazily from
 * DescManager by parent and attribute name. When the attribute class is a domain-object type, the
 * value goes to and from JSON as its integer domain key; any other value passes through as is.
 */
package de.cyvaza.model.meta;

import de.cyvaza.model.domain.AbstractDomainManager;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainObject;

import java.io.Serializable;

public class Attr implements Serializable, Comparable<Attr> {
    private static final long serialVersionUID = 335319772425783811L;
    private String name;
    private String parentName;
    private Object value;
    /**
     * Transient and looked up on first use, so it is fetched again after deserialization; that
     * lookup needs the parent description to be registered in DescManager.
     */
    private transient AttrDesc desc;
    
    public Attr() {
        super();
    }
    
    public Attr(String name, String parent) {
        super();
        this.name = name;
        this.parentName = parent;
    }
    
    public void initialize() {
    }

    /**
     * Only domain-object attributes get a default, a random domain entry; other values are left
     * unchanged.
     */
    public void setDefaultValues() {
        if (getDesc().isDomainObject()) {
            Domain<?> dom = getDomain();
            value = dom.getRandom();
        }
    }
    
    public String getName() {
        return name;
    }
    
    public Object getValue() {
        return value;
    }
    
    public String getValueAsString() {
        return value == null ? "" : value.toString();
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public AttrDesc getDesc() {
        if (desc == null)
            desc = DescManager.getAttrDesc(parentName, name);
        return desc;
    }
    
    public boolean isDomainObject()  {
        return getDesc().isDomainObject();
    }
    
    @Override
    public int compareTo( Attr another) {
        return getDesc().compareTo(another.getDesc());
    }

    public String getLabel() {
        return getDesc().getLabel();
    }

    public String getDomainName() {
        return getDesc().getAttrClass().getSimpleName();
    }

    private String getDomainObjectKey() {
        return value == null ? "" : String.valueOf(((DomainObject) value).getKey());
    }
    
    public String toJSON() {
        return isDomainObject() ? getDomainObjectKey() : getValueAsString();
    }

    /**
     * For domain attributes obj must be a String key: "7" looks up key 7, a non-numeric string
     * falls back to the domain default, and null clears the value.
     */
    public void fromJSON(Object obj) {
        if (isDomainObject()) {
            if (obj != null) {
                try {
                    int key = Integer.parseInt((String) obj);
                    value = getDomain().getByKey(key);
                } catch (NumberFormatException ex) {
                    value = getDomain().getDefault();
                }
            } else
                value = null;
        } else
            value = obj;
    }
    
    private Domain<?> getDomain() {
        return AbstractDomainManager.getDomain(getDomainName());
    }
}

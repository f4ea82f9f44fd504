/*
 * Describes one attribute of a data object: its name, owning object name, value class, optional
 * label and sort position. Ordering compares positions only, and the nested Comparator delegates
 * to that ordering when lists are sorted.
 */
package de.cyvaza.model.meta;

import de.cyvaza.model.domain.AbstractDomainManager;
import de.cyvaza.model.domain.DomainObject;

public class AttrDesc implements Comparable<AttrDesc> {
    private String name;
    private String parentName;
    private Class<?> valueClazz;
    private String label;
    private int pos;

    public AttrDesc(String name, String parentName, Class<?> clazz, int pos) {
        this(name, parentName, clazz, null, pos);
    }

    public AttrDesc(String name, String parentName, Class<?> clazz, String label, int pos) {
        super();
        this.name = name;
        this.parentName = parentName;
        this.valueClazz = clazz;
        this.label = label;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * With no explicit label, it falls back to the label of the domain for the value class when
     * that class is a DomainObject type, and otherwise to the attribute name.
     */
    public String getLabel() {
        return label != null ? label :
            isDomainObject() ? AbstractDomainManager.getDomain(valueClazz).getLabel() : name;
    }

    public boolean isDomainObject() {
        return DomainObject.class.isAssignableFrom(valueClazz);
    }

    public int getPos() {
        return pos;
    }
    
    public Class<?> getAttrClass() {
        return valueClazz;
    }

    /**
     * The new Attr carries only the two names and finds this description again through
     * DescManager.
     */
    public Attr createInstance() {
        return new Attr(name, parentName);
    }
    
    public int compareTo(AttrDesc another) {
        return (getPos() < another.getPos()) ? -1 : (getPos() > another.getPos()) ? 1 : 0;
    }

    public static class Comparator implements java.util.Comparator<AttrDesc> {
        public int compare(AttrDesc ad1, AttrDesc ad2) {
            return ad1.compareTo(ad2);
        }
    }
}

/*
 * Setting whose value is chosen from a Domain; it keeps the matching DomainObject next to the raw
 * string. The constructor takes the domain's default object as the initial selection and default
 * value, and each accepted value becomes the domain's new default.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainObject;

public class ChoiceSetting extends Setting {

    private static final long serialVersionUID = -868231394817255173L;

    protected Domain<?> domain;

    protected DomainObject dob;


    public ChoiceSetting(String key, Domain<?> dom) {
        super(key);
        this.domain = dom;
        this.dob = dom.getDefault();
        setDefaultValue(dob.getValue());
    }


    public Domain<?> getDomain() {
        return domain;
    }


    @Override
    public void setValue(String value) {
        // Null or empty input leaves both the value and the selection unchanged.
        if (value == null || value.length() == 0) {
            // Silent Ignore
        } else {
            this.value = value;
            // An unknown value keeps the raw string but falls back to the domain's default object.
            dob = domain.getForValue(value);
            if (dob == null) {
                dob = domain.getDefault();
            }
            domain.setDefault(dob.getKey());
        }
    }


    /**
     * Returns -1 only when nothing is selected.
     */
    public int getIndex() {
        return dob == null ?
               -1 :
               domain.getPos(dob);
    }


    /**
     * Selects by position and then calls setValue, so a subclass's setValue override also reacts
     * to list selections.
     */
    public void setSelection(int item) {
        dob = domain.get(item);
        setValue(dob.getValue());
    }


    public DomainObject getDomainObject() {
        return dob;
    }

}

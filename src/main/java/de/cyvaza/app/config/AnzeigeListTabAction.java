/*
 * Domain value for what a tab in the Anzeige list shows: key 1 makes showAnzeige true, key 2 makes
 * showTreffer true, and any other key makes both false.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.domain.DomainObjectImpl;

public class AnzeigeListTabAction extends DomainObjectImpl {

    private static final long serialVersionUID = 9171912954891172230L;

    public AnzeigeListTabAction(int key, String value) {
        super(key, value);
    }

    @Override
    public String getDomainName() {
        return AnzeigeListTabAction.class.getSimpleName();
    }
    
    public boolean showAnzeige() {
        return key == 1;
    }

    public boolean showTreffer() {
        return key == 2;
    }

}

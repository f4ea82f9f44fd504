/*
 * Domain value for the start screen choice, adding only its domain name to DomainObjectImpl.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.domain.DomainObjectImpl;

public class StartScreen extends DomainObjectImpl {

    private static final long serialVersionUID = 133281978781566163L;

    public StartScreen(int key, String value) {
        super(key, value);
    }

    @Override
    public String getDomainName() {
        return StartScreen.class.getSimpleName();
    }
    
}

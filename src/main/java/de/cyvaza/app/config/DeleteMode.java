/*
 * Domain value for the delete mode choice, adding only its domain name to DomainObjectImpl.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.domain.DomainObjectImpl;

public class DeleteMode extends DomainObjectImpl {

    private static final long serialVersionUID = -7187684595869461109L;

    public DeleteMode(int key, String value) {
        super(key, value);
    }

    @Override
    public String getDomainName() {
        return DeleteMode.class.getSimpleName();
    }
    
}

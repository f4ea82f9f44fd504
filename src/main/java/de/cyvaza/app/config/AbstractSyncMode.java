/*
 * Domain value for a sync choice that also carries an interval in seconds: a negative value marks
 * manual sync, and zero or more marks automatic sync.
 */
package de.cyvaza.app.config;

import de.cyvaza.model.domain.DomainObjectImpl;

public abstract class AbstractSyncMode extends DomainObjectImpl {

    private static final long serialVersionUID = 4361304935725645885L;
    
    private int seconds;
    
    
    public AbstractSyncMode(int key, String value, int seconds) {
        super(key, value);
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
    
    public boolean isManuell() {
        return seconds < 0;
    }

    public boolean isAuto() {
        return !isManuell();
    }
    
}

package de.cyvaza.app;

import de.cyvaza.lifecycle.Lifecycle;

/**
 * Lifecycle component that resolves integer resource ids to text.
 */
public interface ResourceManager extends Lifecycle {
    
    /**
     * Liefert den String-Wert für die angegebene Resource-Id.
     *
     * @param  id
     *            Resource-Id
     *
     * @return String-Wert
     */
    String getString(int id);

    
}

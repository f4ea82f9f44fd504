/*
 * Decouples Application from the platform: setPlattformFactory calls each create method once to
 * obtain the logger and the seven managers, so an implementation chooses the concrete classes the
 * program runs on; it also supplies the user id.
 */
package de.cyvaza.app;

import de.cyvaza.app.config.Info;
import de.cyvaza.app.config.Settings;
import de.cyvaza.model.data.typ.TypManager;
import de.cyvaza.model.domain.DomainManager;

public interface PlattformFactory {

    Logger createLogger();


    ServiceManager createServiceManager();


    DomainManager createDomainManager();
    
    
    TypManager createTypManager();
    
    
    SyncManager createSyncManager();
    
    
    ResourceManager createResourceManager();
    
    
    Settings createSettings();
    
    
    Info createInfo();
    
    
    /**
     * Liefert die Benutzer-Id.
     *
     * @return Benutzer-Id
     */
    String getUserId();
    
    
}

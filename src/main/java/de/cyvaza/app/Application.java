/*
 * Holds program-wide state in static fields: identity values, an open flag and one instance of
 * each manager, all built by a PlattformFactory. setPlattformFactory must run first, because the
 * other methods here call the logger and managers directly. After that, initialize, open, close
 * and destroy each pass the call to the managers in one fixed order: service, domain, type,
 * resource, sync, settings, info. destroy nulls those seven managers, so another lifecycle call
 * needs a new factory first.
 */
package de.cyvaza.app;

import de.cyvaza.app.config.Info;
import de.cyvaza.app.config.Settings;
import de.cyvaza.model.data.typ.TypManager;
import de.cyvaza.model.domain.DomainManager;

public class Application {

    private final static String TAG = Application.class.getSimpleName();

    /**
     * Shown by Info as the subtitle of its Version entry.
     */
    public static String version = "0.9.1 (Build: 08/09/2010 #008)";

    /**
     * Telefonnummer.
     */
    public static String phone;

    /**
     * Device-Identifikator.
     */
    public static String device;

    /**
     * User-Id.
     */
    public static String userid;

    /**
     * Gibt an, ob die Anwendung geöffnet (true) oder geschlossen (false) ist.
     */
    public static boolean isOpen;

    /*
     * Lokale Manager.
     */
    public static PlattformFactory factory;
    public static Logger           log;
    public static ServiceManager   sm;
    public static DomainManager    dm;
    public static TypManager       tm;
    public static ResourceManager  res;
    public static Settings         settings;
    public static SyncManager      sync;
    public static Info             info;


    /**
     * Replaces every manager with a new instance from the given factory. The logger is created
     * first so the debug call below can use it. isOpen is reset to false because the new managers
     * have not been opened yet.
     */
    public static void setPlattformFactory(PlattformFactory pf) {
        factory = pf;
        log = factory.createLogger();
        sm = factory.createServiceManager();
        dm = factory.createDomainManager();
        tm = factory.createTypManager();
        sync = factory.createSyncManager();
        res = factory.createResourceManager();
        settings = factory.createSettings();
        info = factory.createInfo();

        log.debug(TAG, "setPlatformContext()", null);

        isOpen = false;
    }


    /**
     * Zugriff auf den aktuellen Service-Manager, um auf die Services zugreifen zu können.
     * 
     * @return der aktuelle Service-Manager;
     */
    public static ServiceManager getServiceManager() {
        return sm;
    }


    /**
     * Zugriff auf den aktuellen Domain-Manager, um auf die Domain-Objekten zugreifen zu können.
     * 
     * @return der aktuelle Domain-Manager;
     */
    public static DomainManager getDomainManager() {
        return dm;
    }
    


    public static void initialize() {
        sm.initialize();
        dm.initialize();
        tm.initialize();
        res.initialize();
        sync.initialize();
        settings.initialize();
        info.initialize();

        log.debug(TAG, "initialize()", null);
    }


    public static void open() {
        sm.open();
        dm.open();
        tm.open();
        res.open();
        sync.open();
        settings.open();
        info.open();

        log.debug(TAG, "open()", null);

        // Set only after every manager has opened, so a failure in one of them leaves the flag
        // false.
        isOpen = true;
    }


    public static void close() {
        sm.close();
        dm.close();
        tm.close();
        res.close();
        sync.close();
        settings.close();
        info.close();

        log.debug(TAG, "close()", null);

        isOpen = false;
    }


    /**
     * Each manager is destroyed and then nulled. log and factory stay set, so the debug call below
     * still works.
     */
    public static void destroy() {
        sm.destroy();
        sm = null;
        dm.destroy();
        dm = null;
        tm.destroy();
        tm = null;
        res.destroy();
        res = null;
        sync.destroy();
        sync = null;
        settings.destroy();
        settings = null;
        info.destroy();
        info = null;
        
        log.debug(TAG, "destroy()", null);

        isOpen = false;
    }
   
}

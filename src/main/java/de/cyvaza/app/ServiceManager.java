/*
 * Lifecycle-managed registry of the data services, reached through Application.getServiceManager
 * and opened and closed with the other managers; each getter returns the Anzeige, Treffer, Ort,
 * Message or Location service.
 */
package de.cyvaza.app;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.msg.MessageService;
import de.cyvaza.model.data.ort.OrtService;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.data.treffer.TrefferService;

public interface ServiceManager extends Lifecycle {

    AnzeigeService getAnzeigeService();


    TrefferService getTrefferService();


    OrtService getOrtService();


    MessageService getMessageService();


    LocationService getLocationService();
}

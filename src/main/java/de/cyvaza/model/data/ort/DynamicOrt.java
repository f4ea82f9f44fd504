/*
 * Position that follows the device location reported by the LocationService. _initialize fetches
 * the service, so it must run before _open, which registers this object as a listener and seeds it
 * with the last known position. _close unregisters it. Each accepted fix is stored and announced
 * as a location attribute change, which SektorImpl listens for.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.app.Application;
import de.cyvaza.model.AbstractModel;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.data.ort.location.MyLocationListener;

import java.io.Serializable;

public class DynamicOrt extends AbstractModel implements Position, MyLocationListener, Serializable{
	private static final long serialVersionUID = -3774245095421312296L;
	private static final String TAG = LocationService.class.getSimpleName();
	private LocationService service;
	/**
	 * Start at 0 and stay there until a first position arrives; _destroy resets them to 0.
	 */
	private long latitude;
	private long longitude;

	@Override public void _initialize() {
		super._initialize();
		this.service = Application.getServiceManager().getLocationService(); 
	}
	@Override protected void _open() {
		super._open();
		service.registerLocationListener(this);
		setLocation(service.getLastKnownPosition());
	}
	@Override protected void _close() {
		service.unregisterLocationListener(this);
		super._close();
	}

	@Override protected void _destroy() {
		service=null;
		latitude=0;
		longitude=0;
		super._destroy();
	}

	@Override public String getKind() {
		return getClass().getSimpleName();
	}

	/**
	 * Null positions and positions equal to the stored coordinates are dropped, so listeners hear
	 * only real moves. The event's new value is the received position itself.
	 */
	protected void setLocation(Position pos){
		if (pos!=null && isDifferent(pos)) {
			latitude = pos.getLatitude();
			longitude = pos.getLongitude();
			notifyOnChanged(new AttributeChangeEvent(this, "location", this, pos));
			Application.log.debug(TAG, "DynamicOrt.setLocation(Lat: %0; Lon: %1)", new String[]{""+latitude, ""+longitude});
		}
	}
	
	
	@Override
	public String getBezeichnung() {
		return "aktueller Standort";
	}

	@Override
	public boolean isDynamic() {
		return true;
	}

	@Override
	public Long getLatitude() {
		return latitude;
	}

	@Override
	public Long getLongitude() {
		return longitude;
	}
	public boolean isDifferent(Position pos){
		return latitude!=pos.getLatitude() || longitude!=pos.getLongitude();
	}

	@Override
	public void onLocationChanged(Position pos) {  
		Application.log.debug(TAG, "DynamicOrt.onLocationChanged() received", null);
		setLocation(pos);
	}

}

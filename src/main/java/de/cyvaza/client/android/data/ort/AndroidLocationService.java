/*
 * Turns Android location fixes into Position events for registered MyLocationListener objects,
 * within a lifecycle. _initialize creates the LocationManager handle, the listener list and two
 * SysLocationListener instances, so the other steps depend on it having run. _open requests
 * network updates unconditionally and GPS updates through connect(), which subscribes only while
 * the service is open and has at least one listener. Fixes from either provider reach the private
 * onLocationChanged, which wraps each one in a LocationWrapper and hands it to every listener
 * under the list's lock. Registering and unregistering listeners switch GPS on and off.
 */
package de.cyvaza.client.android.data.ort;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import de.cyvaza.app.Application;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.data.ort.location.MyLocationListener;

import java.util.ArrayList;
import java.util.List;

public class AndroidLocationService extends AbstractLifecycle implements LocationService {
	/**
	 * The tag is the interface's simple name, so log lines read LocationService, not
	 * AndroidLocationService.
	 */
	protected final static String TAG = LocationService.class.getSimpleName();
	protected final static String NETWORK = LocationManager.NETWORK_PROVIDER;
	protected final static String GPS = LocationManager.GPS_PROVIDER;
	/**
	 * Passed to requestLocationUpdates as the minimum time between updates in milliseconds: 1000 *
	 * 30 = 30000.
	 */
	protected final static Long MIN_WAIT_TIME = 1000l * 30l; // 30 Sekunden
	protected final static Float MIN_DISTANCE = 10f; // 10 Meter
	
	
	
	protected Context ctx;
	protected LocationManager lm;
	/**
	 * Its own monitor guards it in register, unregister and event delivery; it is null before
	 * _initialize and after _destroy.
	 */
	protected List<MyLocationListener> listener;
	
	/**
	 * One listener per provider, so each can be removed from the LocationManager without touching
	 * the other.
	 */
	protected SysLocationListener networkListener;
	protected SysLocationListener gpsListener;
	
	protected boolean gpsEnabled;
	
	
	
	
	public AndroidLocationService(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected void _initialize() {
		super._initialize();

		// LocationManager
		lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);

		listener = new ArrayList<MyLocationListener>();
		networkListener = new SysLocationListener();
		gpsListener = new SysLocationListener();
	}
	
	@Override
	protected void _open() {
		// Network updates run for the whole open period whatever the listener count; GPS goes
		// through connect(), so it starts only when needConnection() holds.
		super._open();

		
		
		// NETWORK
		lm.requestLocationUpdates(NETWORK, MIN_WAIT_TIME, MIN_DISTANCE, networkListener);
		
		// GPS
		connect();
	}

	@Override
	protected void _close() {
		super._close();
		// Listeners do not survive a close: after a later _open, GPS stays off until a listener
		// registers again.
		listener.clear();

		// NETWORK
		lm.removeUpdates(networkListener);
		
		// GPS
		disconnect();
	}
	
	@Override
	protected void _destroy() {
		// After this only onLocationChanged copes with the nulled fields, because it checks
		// listener for null first.
		ctx = null;
		lm = null;
		listener.clear();
		listener = null;
		networkListener = null;
		gpsListener = null;
		
		super._destroy();
	}
	
	// ------------------------------------------------------------------------
	
	
	@Override
	public Position getLastKnownPosition() {
		// Prefers the network provider's cached fix and falls back to GPS; returns null when
		// neither has one. Only cached fixes are read, so this never waits for a new one.
		Location loc = lm.getLastKnownLocation(NETWORK);
		if(loc == null) loc = lm.getLastKnownLocation(GPS);
		return (loc != null) ? new LocationWrapper(loc) : null;
	}
	
	@Override
	public void registerLocationListener(MyLocationListener l) {
		// A listener already in the list is not added twice, but connect() still runs, so
		// registering always re-requests GPS updates when needConnection() holds.
		synchronized (listener) {
			if(!listener.contains(l)) {
				listener.add(l);
				Application.log.info(TAG, "registerLocationListener() -> "+l.toString(), null);				
			}
			connect();
		}

	}
	
	@Override
	public void unregisterLocationListener(MyLocationListener l) {
		synchronized (listener) {
			listener.remove(l);
			Application.log.info(TAG, "unregisterLocationListener() -> "+l.toString(), null);
			// Only GPS stops when the last listener leaves; network updates continue until _close.
			if(listener.isEmpty()) disconnect();
		}
		
	}

	// ------------------------------------------------------------------------

	
	private void connect() {
		if(needConnection()) {
			Application.log.info(TAG, "connect()", null);
			lm.requestLocationUpdates(GPS, MIN_WAIT_TIME, MIN_DISTANCE, gpsListener);
		}
	}
	
	private void disconnect() {
		Application.log.info(TAG, "disconnect()", null);
		lm.removeUpdates(gpsListener);		
	}
	
	private void reconnect() {
		disconnect();
		connect();
	}
	
	/**
	 * GPS is requested only while open and with at least one listener; otherwise connect() does
	 * nothing.
	 */
	private boolean needConnection() {
		return isOpen() && !listener.isEmpty();
	}
	
	
	// ------------------------------------------------------------------------
	
	private void onLocationChanged(Location loc) {
		// The listener list is null after destroy, so late callbacks are ignored. Fixes with
		// latitude within 0.0001 of zero are dropped.
		if(listener != null && loc != null && !(Math.abs(loc.getLatitude()) < 0.0001)) {
			// Delivery runs under the list lock, so register and unregister on other threads wait
			// until every listener has been called. A callback must not change the list itself,
			// since the for-each loop would then see it modified mid-iteration.
			synchronized (listener) {
				// One wrapper is built per fix, and the same instance goes to every listener.
				Position pos = new LocationWrapper(loc);
				for(MyLocationListener l : listener) {
					l.onLocationChanged(pos);
				}
				Log.i(TAG, "onLocationChanged -> fired to "+listener.size()+" listeners"+loc);
			}
		}
	}
	
	
	
	// ------------------------------------------------------------------------
	
	
	private class SysLocationListener implements LocationListener {
		@Override public void onStatusChanged(String provider, int status, Bundle extras) { }
		/**
		 * Enabling either provider runs disconnect and then connect, so GPS updates are requested
		 * again when needConnection() holds; disabling does nothing.
		 */
		@Override public void onProviderEnabled(String provider) { reconnect(); }
		@Override public void onProviderDisabled(String provider) { }

		@Override
		public void onLocationChanged(Location loc) {
			AndroidLocationService.this.onLocationChanged(loc);
		}
	}

	// ------------------------------------------------------------------------
	
}

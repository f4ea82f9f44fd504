// Stand-in for the Google Maps v1 add-on (no tiles, no network, no API key).
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Returns the zoom level after clamping to 1..21.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	public boolean zoomIn() {
		int zl = mapView.getZoomLevel();
		return mapView.setZoom(zl + 1) != zl;
	}

	public boolean zoomOut() {
		int zl = mapView.getZoomLevel();
		return mapView.setZoom(zl - 1) != zl;
	}
}

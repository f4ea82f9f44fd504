// Stand-in for the Google Maps v1 add-on (no tiles, no network, no API key).
package com.google.android.maps;

import android.graphics.Point;

/**
 * Maps latitude/longitude around the map's centre to pixels and back, reading the map's current
 * centre, zoom and size. Equirectangular, at 256 * 2^zoom pixels per 360 degrees.
 */
public class Projection {
	private static final double EQUATOR_METERS = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldPixels() {
		return 256.0 * (1 << mapView.getZoomLevel());
	}

	private double pixelsPerE6() {
		return worldPixels() / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint c = mapView.getMapCenter();
		double ppe = pixelsPerE6();
		out.x = mapView.getWidth() / 2
				+ (int) Math.round((in.getLongitudeE6() - (double) c.getLongitudeE6()) * ppe);
		// Latitude maps linearly here, while the real add-on uses Mercator, so away from the
		// equator the north-south pixel distances come out smaller.
		out.y = mapView.getHeight() / 2
				- (int) Math.round((in.getLatitudeE6() - (double) c.getLatitudeE6()) * ppe);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double ppe = pixelsPerE6();
		int lon = c.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / ppe);
		int lat = c.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) / ppe);
		return new GeoPoint(lat, lon);
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldPixels() / EQUATOR_METERS);
	}
}

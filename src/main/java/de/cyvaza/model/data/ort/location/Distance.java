package de.cyvaza.model.data.ort.location;

public class Distance {

	// lat, lon in degrees; the result is in metres
	public static float calculate(double lat1, double lon1, double lat2, double lon2) {
		double d = sin(lat1) * sin(lat2);
		// Spherical law of cosines, using 6371.229 as the sphere radius.
		double dist = acos(cos(lat1) * cos(lat2) * cos(lon2 - lon1) + d) * 6371.229;

		// The distance in km is multiplied by 1000 before it is returned.
		return ((float) dist) * 1000f;
	}

	private static double sin(double l) {
		return Math.sin(Math.toRadians(l));
	}

	private static double cos(double l) {
		return Math.cos(Math.toRadians(l));
	}

	private static double acos(double l) {
		return Math.acos(l);
	}

}

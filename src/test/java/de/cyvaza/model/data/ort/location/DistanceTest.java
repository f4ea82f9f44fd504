/*
 * Checks that Distance.calculate takes degrees and returns metres, within 2 m, for a 1 km step
 * north and a 1 km step east.
 */
package de.cyvaza.model.data.ort.location;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DistanceTest {

	@Test
	public void degreesGiveMetres() {
		// 1 km north is 1/111.2 of a degree of latitude; 1 km east at 52.5 degrees north is wider.
		assertEquals(1000, Distance.calculate(52.5, 13.4, 52.5 + 1 / 111.2, 13.4), 2);
		// Dividing by cos(52.5°), about 0.609, widens the longitude step to about 0.0148 degrees.
		assertEquals(1000, Distance.calculate(52.5, 13.4, 52.5, 13.4 + 1 / (111.2 * Math.cos(Math.toRadians(52.5)))), 2);
	}
}

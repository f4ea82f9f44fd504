/*
 * Robolectric tests for SektorImpl that start the program with a known last location and use the
 * sektor of a new ad template. One test checks that switching to the dynamic position type makes
 * the sektor forward a location event. The other checks the null radius default and the by-value
 * comparison of coordinates. The test class is itself the listener and records location events in
 * a flag.
 */
package de.cyvaza.model.data.ort;

import android.location.Location;
import android.location.LocationManager;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.domain.DomainManager;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SektorTest extends TestCase implements ModelChangeListener{
	private static final long serialVersionUID = 1427847288524903389L;
	
	
	
	protected Sektor sektor ;
	private boolean locationChangeEventReceived;
	
	
	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();
		// The program's own start, with a known last location, builds the position type domain.
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(52.5);
		loc.setLongitude(13.4);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Robolectric.buildActivity(StartUpActivity.class).setup();
		// A dynamic position is followed only while the sektor's ad is active: the sektor of a new ad.
		sektor = Application.getServiceManager().getAnzeigeService().getTemplate("Mitfahren").getSektor();
		locationChangeEventReceived = false;
	}
	
	@Test
	public void testLocationChangeEvent(){
		
		PositionTyp pt = DomainManager.getPositionTypDomain().getByKey(PositionTyp.DYNAMIC_POS);
		
		
		sektor.registerModelChangeListener( this );
		
		// setPositionTyp reopens the position. A DynamicOrt is created, opened and seeded from the
		// last known location, and it fires location. The sektor forwards that event because the
		// latitude is not zero.
		sektor.setPositionTyp( pt );
		
		// The whole chain runs through direct calls inside setPositionTyp, so the flag is already
		// set here if the event was forwarded.
		assertTrue( locationChangeEventReceived );
		
		
	}

	@Test
	public void testNullRadiusTypAndEqualPosition(){
		// A null radius type takes the default; equal coordinates in other Long objects are no difference.
		sektor.setRadiusTyp(null);
		assertSame(DomainManager.getRadiusTypDomain().getDefault(), sektor.getRadiusTyp());
		sektor.setLatitude(52500000L);
		sektor.setLongitude(13400000L);
		OrtImpl ort = new OrtImpl();
		ort.setLatitude(52500000L);
		ort.setLongitude(13400000L);
		assertFalse(sektor.isDifferent(ort));
	}
	@Override
	@After
	public void tearDown() throws Exception {
		super.tearDown();
		StartRunner.endProcess();
	}
	@Override
	public void onAttributeChanged(AttributeChangeEvent ace) {
		// Only location events set the flag; other attribute changes of the sektor are ignored.
		if ( ace.getName().equals("location"))  
		{ 
		
			locationChangeEventReceived = true;
		}
		
		
	}
	@Override
	public void onModelChanged(ModelChangeEvent mce) {
		
	}
}

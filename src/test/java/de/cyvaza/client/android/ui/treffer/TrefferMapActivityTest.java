/*
 * Tests the map tab on top of the match fixture. The map centres on the own ad and draws its
 * match; a double tap at either pixel position opens the match or the own ad; each zoom button
 * changes the level by one; and the menu accepts a filter. A second test widens the screen and
 * checks that a match more than 500 pixels from the left edge is drawn. openMap holds the steps
 * from fetching matches to the first drawn map, and started reads the single activity a tap asked
 * for.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.anzeige.AnzeigeViewActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // on the default small screen the match lies under the ad's header
public class TrefferMapActivityTest {

	private MatchFixture f;

	@Before
	public void setUp() throws Exception {
		f = new MatchFixture();
	}

	@After
	public void tearDown() throws Exception {
		f.server.stop();
		StartRunner.endProcess();
	}

	/** Fetches the matches and opens the map tab, drawn once. */
	private TrefferMapActivity openMap() throws Exception {
		TrefferListActivity list = f.fetchMatches();
		// The switch control moves the tab host to the map, and the map activity is taken from the
		// list's parent tab activity.
		list.findViewById(R.id.treffer_ctrl_switch).performClick();
		TrefferMapActivity map = (TrefferMapActivity) StartRunner.startTab((TabActivity) list.getParent());
		shadowOf(getMainLooper()).idle();
		// Drawn once, so the later pixel lookups run on a drawn map.
		StartRunner.draw(map);
		return map;
	}

	@Test
	public void theMapShowsTheAdAndItsMatchZoomsFiltersAndOpensThemOnDoubleTap() throws Exception {
		TrefferMapActivity map = openMap();
		MapView mv = map.findViewById(R.id.mapview);
		// Centred on the own ad at the phone's location; bertram's ad lies 0.0018 degrees north.
		assertEquals(new GeoPoint(52500000, 13400000), mv.getMapCenter());
		// 52501800 is 52.5 + 0.0018 degrees in millionths, the near ad's position.
		Point p = mv.getProjection().toPixels(new GeoPoint(52501800, 13400000), null);
		StartRunner.doubleTap(map, p.x, p.y);
		// started also checks that the tap asked for no second activity.
		assertEquals(TrefferViewActivity.class.getName(), started());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		StartRunner.draw(map);
		// The centre is the own ad's point, so this double tap opens the own ad instead of the
		// match.
		p = mv.getProjection().toPixels(mv.getMapCenter(), null);
		StartRunner.doubleTap(map, p.x, p.y);
		assertEquals(AnzeigeViewActivity.class.getName(), started());

		// The map opens at zoom 17, and each button changes it by one level.
		assertEquals(17, mv.getZoomLevel());
		map.findViewById(R.id.treffer_ctrl_zoom_out).performClick();
		assertEquals(16, mv.getZoomLevel());
		map.findViewById(R.id.treffer_ctrl_zoom_in).performClick();
		assertEquals(17, mv.getZoomLevel());

		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(MenuHandler.TREFFER_FILTER)).click();
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks entry 0 of the filter dialog.
		filter.getListView().performItemClick(null, 0, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Filter auf"));
		// After the checks, the drawn map is saved as an image under target.
		StartRunner.screenshot(map, new File("target/treffer_map.png"));
	}

	/**
	 * The method-level qualifier replaces the class's 480dp width with 1000dp.
	 */
	@Test
	@Config(qualifiers = "w1000dp-h800dp")
	public void aMatchBeyond500PixelsOnAWideScreenIsDrawn() throws Exception {
		TrefferMapActivity map = openMap();
		MapView mv = map.findViewById(R.id.mapview);
		GeoPoint match = new GeoPoint(52501800, 13400000);
		Point p = mv.getProjection().toPixels(match, null);
		// The point 300 px left of the match becomes the new centre, so the match ends 300 px
		// right of centre; on a map 1000 px wide it would sit near x 800.
		mv.getController().setCenter(mv.getProjection().fromPixels(p.x - 300, p.y));
		p = mv.getProjection().toPixels(match, null);
		// The match must lie right of 500 px yet still inside the view.
		assertTrue(p.x > 500 && p.x < mv.getWidth());
		final List<Point> circles = new ArrayList<Point>();
		// This canvas records circle centres instead of drawing them; every other call draws into
		// a bitmap the size of the view.
		mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)) {
			public void drawCircle(float x, float y, float r, Paint paint) {
				circles.add(new Point((int) x, (int) y));
			}
		});
		// One recorded circle must sit exactly on the match's pixel point, after the centre is
		// cast to int.
		assertTrue(circles.contains(p));
	}

	/** The one activity the app asked for. */
	private static String started() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Takes the next started activity off the queue; the assertNull then requires that nothing
		// else was started.
		String name = app.getNextStartedActivity().getComponent().getClassName();
		assertNull(app.getNextStartedActivity());
		return name;
	}
}

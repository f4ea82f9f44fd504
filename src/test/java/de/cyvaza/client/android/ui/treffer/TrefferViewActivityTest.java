/*
 * Tests of the match detail view built on the shared fixture. They cover the fields it shows, the
 * call intent, how the contact type turns SMS off, and that the view still finds the ad when its
 * intent lacks the ad extra. Each test creates its own fixture because the tests need different
 * contact types.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrefferViewActivityTest {

	private MatchFixture f;

	@After
	public void tearDown() {
		// tearDown stops the server of whichever fixture the test assigned.
		f.server.stop();
	}

	/** A tap on the list's row opens the match. */
	static TrefferViewActivity openMatch(TrefferListActivity list) throws Exception {
		// Tapping row 0 starts the detail activity, and StartRunner.next returns it;
		// MessageEditActivityTest reuses this helper.
		list.getListView().getAdapter().getView(0, null, list.getListView()).performClick();
		return (TrefferViewActivity) StartRunner.next();
	}

	@Test
	public void theMatchShowsItsFieldsAndCallsItsPhone() throws Exception {
		f = new MatchFixture();
		TrefferViewActivity view = openMatch(f.fetchMatches());
		assertEquals("bertram", text(view, R.id.treffer_view_user));
		assertEquals("200 Meter", text(view, R.id.treffer_view_distance_text));
		assertEquals("Mitfahren", text(view, R.id.treffer_view_title));
		// With the default contact type, the SMS button is enabled next to the call button.
		assertTrue(view.findViewById(R.id.treffer_view_sms_btn).isEnabled());
		view.findViewById(R.id.treffer_view_call_btn).performClick();
		Intent call = shadowOf(view).getNextStartedActivity();
		// A click on the call button asks for ACTION_CALL on a tel: URI built from the ad's
		// number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + MatchFixture.PHONE, call.getData().toString());
	}

	@Test
	public void aMatchReachableByPhoneOnlyOffersNoSms() throws Exception {
		// Contact type "100" keeps calls enabled and disables SMS.
		f = new MatchFixture("100");
		TrefferViewActivity view = openMatch(f.fetchMatches());
		assertTrue(view.findViewById(R.id.treffer_view_call_btn).isEnabled());
		assertFalse(view.findViewById(R.id.treffer_view_sms_btn).isEnabled());
	}

	@Test
	public void aMatchOpenedWithoutItsAdIdFindsTheAdThroughTheMatch() throws Exception {
		f = new MatchFixture();
		TrefferListActivity list = f.fetchMatches();
		list.getListView().getAdapter().getView(0, null, list.getListView()).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// With the ad extra removed, the view must find the ad from what remains in the intent.
		intent.removeExtra("de.cyvaza.model.anzeige");
		// Started straight from the edited intent instead of the one the list queued.
		TrefferViewActivity view = (TrefferViewActivity) StartRunner.start(intent);
		assertEquals("bertram", text(view, R.id.treffer_view_user));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

/*
 * One long walk through the match list, using a fixture whose match tab was opened before the
 * first own ad existed. It checks that the list recovers after pause and resume and fetches the
 * near match, and that a closer ad posted later comes first once sorting by score is chosen. It
 * also checks that next and previous step between two own ads, and how the match model places a
 * re-added match.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.treffer.Match;
import de.cyvaza.model.data.treffer.MatchSort;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.meta.Attr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrefferListActivityTest {

	private MatchFixture f;

	@Before
	public void setUp() throws Exception {
		// tabFirst makes the fixture open the match tab first, so emptyList is set.
		f = new MatchFixture("110", true);
	}

	@After
	public void tearDown() {
		f.server.stop();
	}

	@Test
	public void refreshFetchesTheMatchAndTheListShowsSortsFiltersAndStepsThroughTheAds() throws Exception {
		// The user opened the tab before the first ad, left it to make the ad and comes back to it:
		// the tab host pauses and resumes the tab and its list.
		TrefferListActivity list = f.emptyList;
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// Parent first, then the list, in both directions, as the tab host passes pause and resume
		// to its tabs.
		in.callActivityOnPause(list.getParent());
		in.callActivityOnPause(list);
		in.callActivityOnResume(list.getParent());
		in.callActivityOnResume(list);
		// Only one match: the ad 5.5 km away is not listed.
		f.refresh(list, 1);
		ListAdapter ad = list.getListView().getAdapter();
		View row = ad.getView(0, null, list.getListView());
		assertEquals("bertram", ((TextView) row.findViewById(R.id.treffer_list_item_user)).getText().toString());
		// 0.0018 degrees of latitude, about 200 m, shown rounded.
		assertEquals("200 Meter", ((TextView) row.findViewById(R.id.treffer_list_item_distance)).getText().toString());
		// Only the first three characters of the count text are compared.
		assertEquals("1;1", ((TextView) list.findViewById(R.id.treffer_list_count)).getText().toString().substring(0, 3));
		assertEquals("Mitfahren", ((TextView) list.findViewById(R.id.treffer_anzeige_typ_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.treffer_list_item_dauer)).getText().length() > 0);

		// A closer ad of bertram's, loaded after the first, scores higher: sorted by score it comes
		// first, also after a quality filter ("vielleicht": all) is set.
		f.postAd(0.0003);
		// The new ad is 0.0003 degrees north, about 33 m, so the list now waits for two rows.
		f.refresh(list, 2);
		list.findViewById(R.id.treffer_ctrl_sort_image).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sortierung nach -> Score"));
		list.findViewById(R.id.treffer_ctrl_filter).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Filter auf"));
		shadowOf(Looper.getMainLooper()).idle();
		row = list.getListView().getAdapter().getView(0, null, list.getListView());
		// Row 0 is now the 33 m ad, although it was loaded after the 200 m one.
		assertEquals("33 Meter", ((TextView) row.findViewById(R.id.treffer_list_item_distance)).getText().toString());

		// A second active ad: next and previous step through both.
		AnzeigeService as = Application.getServiceManager().getAnzeigeService();
		// A Ticket ad saved only locally, with its text attributes filled and no server sync, is
		// enough to give the list a second own ad.
		Anzeige ticket = as.getTemplate("Ticket");
		for (Attr attr : ticket.getTyp().getSortedAttributes()) {
			if (!attr.isDomainObject()) attr.setValue("Oper");
		}
		as.update(ticket, false, true);
		list.findViewById(R.id.treffer_ctrl_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// next moves the heading to the Ticket ad, and previous brings back Mitfahren.
		assertEquals("Ticket", ((TextView) list.findViewById(R.id.treffer_anzeige_typ_name)).getText().toString());
		list.findViewById(R.id.treffer_ctrl_previous).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mitfahren", ((TextView) list.findViewById(R.id.treffer_anzeige_typ_name)).getText().toString());

		// By distance a match compares equal with itself. bertram's near ad, its window now ending
		// in 8 minutes, added once more: it scores below the full window and is sorted into place.
		TrefferModel tm = TrefferTabActivity.list.getSelection();
		// Key 1 of the match sort domain.
		tm.setSort((MatchSort) DomainManager.getMatchSortTypDomain().getByKey(1));
		// near and far are the first two entries in this order.
		Match near = tm.getMatchList().first(), far = tm.getMatchList().get(1);
		assertEquals(0, near.compareTo(near));
		// The window end is moved to eight minutes from now on near's right-hand ad, the same
		// object addMatch then receives.
		near.getRight().getZeitraum().setZeitBis(System.currentTimeMillis() + 8 * 60000);
		tm.addMatch(near.getRight());
		assertTrue(near.getScore().getValue() > tm.getMatchList().get(1).getScore().getValue());
		// After the add the list holds at least three entries, and far has moved from index 1 to
		// index 2.
		assertEquals(far, tm.getMatchList().get(2));
	}
}

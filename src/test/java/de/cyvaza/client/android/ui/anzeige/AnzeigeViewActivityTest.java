/*
 * Tests the ad details screen, reached with a tap on a list row, using AnzeigeListActivityTest's
 * helpers and server. One test writes match counts and an SMS message for the ad straight into the
 * services before it opens the details, so the screen only has to show stored data. Another drives
 * edit, deactivate, activate and delete from the screen's buttons and menu. The last measures the
 * header text's contrast against its background.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.accounts.Account;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.msg.CyvazaMessageImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static de.cyvaza.client.android.ui.anzeige.AnzeigeListActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnzeigeViewActivityTest {

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		server.stop();
	}

	/** A saved ad opened from the list with a tap. */
	static AnzeigeViewActivity viewSaved(AnzeigeListActivity list) throws Exception {
		saveNew(list, "Augsburg");
		row(list, 0).findViewById(R.id.anzeige_list_item_text_container).performClick();
		return (AnzeigeViewActivity) StartRunner.next();
	}

	@Test
	public void detailsShowTheAdWithItsMatchScoresAndMessages() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		saveNew(list, "Augsburg");
		// The ads are synced before the message is built, because the message text carries the
		// ad's server id.
		StartRunner.syncAnzeigen(new Account("annaberg", "cyvaza"));
		Anzeige a = ownAds().first();
		// as the match sync stores its counts, and the SMS receiver a message to the ad
		a.setTrefferScores("3;1;2;1;0;0");
		a.getDBState().requestUpdate();
		Application.getServiceManager().getAnzeigeService().update(a, false, true);
		CyvazaMessage m = new CyvazaMessageImpl();
		m.initialize();
		m.setMessageTypToSMS();
		// The message's text and its ad reference are set from an SMS body, and the details are
		// expected to list "Hallo" under this ad.
		m.setValuesFromSMS("Hallo#<#" + a.getServerId() + "/7#>#");
		m.getDBState().requestUpdate();
		Application.getServiceManager().getMessageService().update(m);

		// refreshView rebuilds the rows, so the tap opens the ad with its updated counts.
		list.refreshView();
		row(list, 0).findViewById(R.id.anzeige_list_item_text_container).performClick();
		AnzeigeViewActivity view = (AnzeigeViewActivity) StartRunner.next();
		assertEquals("Mitfahren", text(view.getWindow().getDecorView(), R.id.anzeige_view_typ_name));
		assertEquals("3", text(view.getWindow().getDecorView(), R.id.anzeige_view_treffer_total_value));
		assertEquals("1", text(view.getWindow().getDecorView(), R.id.anzeige_view_treffer_isnew_value));
		ViewGroup scores = view.findViewById(R.id.anzeige_view_treffer_score_container);
		assertEquals("2", text(scores.getChildAt(0), R.id.anfrage_view_treffer_score_value));
		ViewGroup msgs = view.findViewById(R.id.anzeige_view_message_container);
		assertEquals("Hallo", text(msgs.getChildAt(0), R.id.message_list_item_text));
	}

	@Test
	public void deactivateActivateAndDeleteFromTheDetails() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		AnzeigeViewActivity view = viewSaved(list);
		Anzeige a = ownAds().first();
		view.findViewById(R.id.anzeige_view_edit_btn).performClick();
		assertEquals(AnzeigeEditActivity.class.getName(),
				shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		menu(view, MenuHandler.ANZEIGE_DEACTIVATE);
		assertFalse(a.isEnabled());
		menu(view, MenuHandler.ANZEIGE_ACTIVATE);
		assertTrue(a.isEnabled());
		view.findViewById(R.id.anzeige_view_delete_btn).performClick();
		confirm();
		assertTrue(a.isDeleted());
		// Delete asks first, and once confirmed the ad is flagged deleted and the details screen
		// closes.
		assertTrue(view.isFinishing());
	}

	/** Contrast ratio of the header's type name and background as WCAG counts it; 4.5 reads as body text, 3 as large. */
	static double headerContrast(AnzeigeViewActivity view) {
		TextView name = view.findViewById(R.id.anzeige_view_typ_name);
		int bg = ((ColorDrawable) view.findViewById(R.id.anzeige_view_header_container).getBackground()).getColor();
		// Each colour's luminance is raised by 0.05 and the larger value is divided by the
		// smaller. Black on white gives 1.05 / 0.05 = 21, and two equal colours give 1.
		double t = Color.luminance(name.getCurrentTextColor()) + 0.05, b = Color.luminance(bg) + 0.05;
		return Math.max(t, b) / Math.min(t, b);
	}

	@Test
	public void headerTypeNameReadsOnTheTaxisharingYellowAndTheInactiveGrey() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		// Type 1 of the new-ad dialog is Taxisharing, whose header colour the test checks.
		saveNew(list, 1, "Flughafen");
		row(list, 0).findViewById(R.id.anzeige_list_item_text_container).performClick();
		AnzeigeViewActivity view = (AnzeigeViewActivity) StartRunner.next();
		assertEquals("Taxisharing", text(view.getWindow().getDecorView(), R.id.anzeige_view_typ_name));
		assertTrue(headerContrast(view) >= 4.5);
		menu(view, MenuHandler.ANZEIGE_DEACTIVATE);
		// Once the ad is deactivated, the header is checked only against the large-text bound of
		// 3.
		assertTrue(headerContrast(view) >= 3);
	}
}

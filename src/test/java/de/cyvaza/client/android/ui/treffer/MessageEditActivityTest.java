/*
 * One end-to-end test of texting a match. It opens the match, writes a message in the edit screen,
 * checks the SMS the phone would send, reports the SMS as sent, and then checks that the message
 * is stored and listed under the match with its stored time.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageEditActivityTest {

	private MatchFixture f;

	@Before
	public void setUp() throws Exception {
		// A new fixture for each test, using the default contact type so the SMS button is
		// enabled.
		f = new MatchFixture();
	}

	@After
	public void tearDown() {
		f.server.stop();
	}

	@Test
	public void aSentSmsCarriesTheTrailerIsStoredAndListedWithTheMatch() throws Exception {
		TrefferListActivity list = f.fetchMatches();
		TrefferViewActivity view = TrefferViewActivityTest.openMatch(list);
		view.findViewById(R.id.treffer_view_sms_btn).performClick();
		// Peeking leaves the intent queued; it is needed again to hand the edit screen's result
		// back to the match view.
		Intent editIntent = shadowOf(view).peekNextStartedActivityForResult().intent;
		Activity edit = StartRunner.next();
		((TextView) edit.findViewById(R.id.message_edit_text)).setText("Treffen am Tor?");
		edit.findViewById(R.id.message_edit_sms_btn).performClick();
		// Delivers the edit screen's result code and data to the match view, as happens when a
		// started-for-result activity finishes.
		shadowOf(view).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(MatchFixture.PHONE, sms.getDestinationAddress());
		// The text is the message followed by the trailer #<#ownServerId/matchServerId#>#; with
		// server ids 3 and 4 it would end in #<#3/4#>#.
		assertEquals("Treffen am Tor?#<#" + f.own.getServerId() + "/" + f.nearServerId + "#>#", sms.getText());
		// The phone reports the SMS sent.
		sms.getSentIntent().send();
		// Firing the sent intent leads to another started activity and a dialog. The dialog is
		// closed through its neutral button, and idling the main looper lets queued work finish.
		StartRunner.next();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The match is opened again from the list, so its message list is read fresh.
		ViewGroup msgs = (ViewGroup) TrefferViewActivityTest.openMatch(list).findViewById(R.id.treffer_view_msg_container);
		assertEquals(1, msgs.getChildCount());
		assertEquals("Treffen am Tor?", ((TextView) msgs.getChildAt(0).findViewById(R.id.message_list_item_text)).getText().toString());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("cyvaza").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Only one message has been sent, so the first row holds its timestamp.
		Cursor stored = db.rawQuery("SELECT timestamp FROM message", null);
		stored.moveToFirst();
		// The list shows the stored millisecond timestamp in dd.MM.yy // HH:mm form.
		assertEquals(DateFormat.format("dd.MM.yy // HH:mm", stored.getLong(0)).toString(),
				((TextView) msgs.getChildAt(0).findViewById(R.id.message_list_item_time)).getText().toString());
		stored.close();
		db.close();
	}
}

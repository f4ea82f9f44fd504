/*
 * Checks that incoming SMS carrying the app's trailer end up as messages of the matching ad, even
 * when they arrive while the app is not running. The test builds raw SMS-DELIVER PDUs with
 * deliverPdu, broadcasts them in a received-SMS intent, then starts the app and reads the message
 * rows on the ad's view screen. MatchFixture supplies the server, the own ad, the near ad's server
 * id and the sender number.
 */
package de.cyvaza.client.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeViewActivity;
import de.cyvaza.client.android.ui.treffer.MatchFixture;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

	@Test
	public void incomingSmsWithTheTrailerAreListedWithTheAd() throws Exception {
		// The fixture's own ad and near ad give the two server ids that the trailer carries.
		MatchFixture f = new MatchFixture();
		// The message text is followed by the trailer "#<#", the near ad's server id, "/", the own
		// ad's server id and "#>#". The view screen shows only the part before the trailer.
		String text = "Bin gleich da#<#" + f.nearServerId + "/" + f.own.getServerId() + "#>#";
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The second one carries the trailer alone, its text empty.
		String bare = text.substring(text.indexOf("#<#"));
		sms.putExtra("pdus", new Object[] { deliverPdu(MatchFixture.PHONE, text), deliverPdu(MatchFixture.PHONE, bare) });
		sms.putExtra("format", "3gpp");
		// The app's process ends; the SMS arrives in a new one, in which the app has not run.
		StartRunner.endProcess();
		// Clearing these statics makes the receiver meet the state of a fresh process, so it has
		// to set the app up on its own.
		Application.log = null;
		Application.factory = null;
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// The broadcast is delivered on the main looper, so the receiver runs only when the looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// The app starts through its launcher screen after the SMS were handled, as a user would
		// open it.
		StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
		StartRunner.next();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnzeigeViewActivity.class);
		// The view screen is told which ad to show through the ad's key under this extra.
		intent.putExtra("de.cyvaza.model.anzeige", f.own.getID().getKey());
		Activity view = StartRunner.start(intent);
		ViewGroup msgs = (ViewGroup) view.findViewById(R.id.anzeige_view_message_container);
		// Two PDUs give two message rows, in arrival order. The second row's text is empty because
		// its PDU held only the trailer.
		assertEquals(2, msgs.getChildCount());
		assertEquals("Bin gleich da", ((TextView) msgs.getChildAt(0).findViewById(R.id.message_list_item_text)).getText().toString());
		assertEquals("", ((TextView) msgs.getChildAt(1).findViewById(R.id.message_list_item_text)).getText().toString());
		// The incoming-message image is shown for the first row, so the SMS is listed as received
		// and not as sent.
		assertTrue(msgs.getChildAt(0).findViewById(R.id.message_list_item_image_in).isShown());
		f.server.stop();
	}

	/** An SMS-DELIVER PDU (3GPP TS 23.040) from the number, its text in UCS-2. */
	private static byte[] deliverPdu(String number, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(number.length());
		pdu.write(0x81);
		// The digits are packed two per byte, so an odd count is padded with "F". For example
		// "12345" becomes "12345F".
		String digits = number.length() % 2 == 0 ? number : number + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written with its digits swapped and read as hex. "12345F" gives the
			// bytes 0x21, 0x43 and 0xF5.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] { 0x62, 0x21, 0x51, 0x41, 0x00, 0x00, 0x00 }); // time stamp
		byte[] ud = text.getBytes("UTF-16BE");
		// The user data length is written as one byte and counts bytes. UTF-16BE takes two bytes
		// per character, so "Bin gleich da" with 13 characters gives 26. Only the low byte of the
		// length is written, so the text must stay below 128 characters.
		pdu.write(ud.length);
		pdu.write(ud);
		return pdu.toByteArray();
	}
}

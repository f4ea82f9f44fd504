/*
 * Tests the ad editor, opened either for a new ad or from a saved ad's context menu. It uses the
 * static helpers and server of AnzeigeListActivityTest. Each test sets widgets, saves or cancels,
 * then reads the stored ad back through ownAds. editSaved writes editRequest, which saveNew also
 * writes, so the field always holds the intent of the editor opened last. The map tests open
 * OrtNeuActivity from the position spinner and hand its result back to the editor with back.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.ort.OrtNeuActivity;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.PositionTyp;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static de.cyvaza.client.android.ui.anzeige.AnzeigeListActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnzeigeEditActivityTest {

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		// server is the static field that startList in AnzeigeListActivityTest sets, and every
		// test here calls startList first.
		server.stop();
	}

	/** A saved ad, opened again from its context menu entry "bearbeiten". */
	static AnzeigeEditActivity editSaved(AnzeigeListActivity list) throws Exception {
		saveNew(list, "Augsburg");
		contextMenu(list, row(list, 0), "bearbeiten");
		// The intent is peeked before StartRunner.next takes the editor, so the editor's result
		// can later be handed back to the list with it.
		editRequest = shadowOf(list).peekNextStartedActivity();
		return (AnzeigeEditActivity) StartRunner.next();
	}

	@Test
	public void editTypeRadiusTimeAndContact() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		AnzeigeEditActivity edit = editSaved(list);
		((Spinner) edit.findViewById(R.id.anzeige_edit_radius)).setSelection(5);
		// The start button opens a date dialog, and choosing tomorrow's date with OK moves the
		// start out of today.
		edit.findViewById(R.id.zeitraum_edit_von_btn).performClick();
		Dialog zeitpunkt = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) zeitpunkt.findViewById(R.id.zeitpunkt_edit_date_picker)).updateDate(
				tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		zeitpunkt.findViewById(R.id.zeitpunkt_edit_ok_btn).performClick();
		edit.findViewById(R.id.zeitraum_edit_bis_typ_btn).performClick();
		// Item 0 of the end-type list makes the end follow from a duration. The assertion on
		// getZeitBis below checks that the end equals the start plus the duration's millis.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((CheckBox) edit.findViewById(R.id.anzeige_edit_contact_phone_cb)).setChecked(false);
		save(edit, "Ulm");
		assertTrue(edit.isFinishing());

		Anzeige a = ownAds().first();
		assertEquals(5, a.getSektor().getRadiusTyp().getPos());
		// Attribute 1 of the sorted type attributes is a text input that save filled with "Ulm".
		assertTrue(a.getTyp().getSortedAttributes().get(1).getValue().toString().equals("Ulm"));
		// 12 * 3600 * 1000L is 43,200,000 ms, or twelve hours, and the L makes the product a long.
		// The margin accepts any start dated tomorrow without depending on its time of day.
		assertTrue(a.getZeitraum().getZeitVon() > System.currentTimeMillis() + 12 * 3600 * 1000L);
		assertEquals(a.getZeitraum().getZeitVon() + a.getZeitraum().getDauerTyp().getMillis(), a.getZeitraum().getZeitBis());
		assertFalse(a.getContactTyp().isPhone());
		assertTrue(a.getContactTyp().isSMS());
	}

	@Test
	public void adWithoutContactKindIsRefusedAndCancelUndoesTheEdits() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		AnzeigeEditActivity edit = editSaved(list);
		// The radius is read before any edit, so the test can show that cancel restores it.
		int radius = ownAds().first().getSektor().getRadiusTyp().getPos();
		((Spinner) edit.findViewById(R.id.anzeige_edit_radius)).setSelection(radius + 1);
		((CheckBox) edit.findViewById(R.id.anzeige_edit_contact_phone_cb)).setChecked(false);
		((CheckBox) edit.findViewById(R.id.anzeige_edit_contact_sms_cb)).setChecked(false);
		save(edit, "Ulm");
		// With neither contact kind the save is refused. The editor stays open, shows a general
		// toast and puts the field error on the SMS box.
		assertFalse(edit.isFinishing());
		assertEquals("Fehler - Bitte überprüfen Sie Ihre Eingaben", ShadowToast.getTextOfLatestToast());
		assertEquals("Bitte geben Sie mindestens eine Kontaktart an!",
				((CheckBox) edit.findViewById(R.id.anzeige_edit_contact_sms_cb)).getError().toString());

		// Cancel drops every change made in the editor. The stored ad still has both contact
		// kinds, its old radius and its old text.
		edit.findViewById(R.id.anzeige_edit_cancel).performClick();
		assertTrue(edit.isFinishing());
		Anzeige a = ownAds().first();
		assertTrue(a.getContactTyp().isPhone() && a.getContactTyp().isSMS());
		assertEquals(radius, a.getSektor().getRadiusTyp().getPos());
		assertEquals("Augsburg", a.getTyp().getSortedAttributes().get(1).getValue().toString());
	}

	@Test
	public void positionPickedOnTheMapIsStoredAndSelected() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		AnzeigeEditActivity edit = newAd(list);
		Spinner position = edit.findViewById(R.id.anzeige_edit_pos_typ);
		position.setSelection(1);
		// Idling the main looper lets the spinner's selection reach its listener, which starts the
		// map. The map's intent is peeked first and kept for back.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(edit).peekNextStartedActivity();
		Activity map = StartRunner.next();
		assertTrue(map instanceof OrtNeuActivity);

		// A double tap on the map opens the dialog that names the tapped point.
		StartRunner.doubleTap(map, 200, 300);
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.ort_name_edit)).setText("Schwabing");
		name.findViewById(R.id.ort_name_ok_btn).performClick();
		// Handing the map's result to the editor adds the named place to the spinner and selects
		// it.
		back(edit, request, map);

		assertEquals("Schwabing", ((PositionTyp) position.getSelectedItem()).getValue());
		save(edit, "Augsburg");
		Anzeige a = ownAds().first();
		assertEquals("Schwabing", a.getSektor().getPositionTyp().getValue());
		// A latitude other than zero shows that the point's coordinates were stored along with its
		// name.
		assertTrue(a.getSektor().getLatitude() != 0);
	}

	@Test
	public void backFromTheMapKeepsTheAdsPosition() throws Exception {
		AnzeigeEditActivity edit = editSaved(startList("0891234567"));
		((Spinner) edit.findViewById(R.id.anzeige_edit_pos_typ)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(edit).peekNextStartedActivity();
		Activity map = StartRunner.next();
		// Back leaves the map without a place. After the result is handed over, the saved ad still
		// has the current-location position.
		map.onBackPressed();
		back(edit, request, map);
		save(edit, "Ulm");
		assertTrue(edit.isFinishing());
		assertEquals("aktueller Standort", ownAds().first().getSektor().getPositionTyp().getValue());
	}
}

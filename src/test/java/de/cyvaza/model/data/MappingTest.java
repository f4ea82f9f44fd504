/*
 * Checks that model objects come back unchanged after writing and reading: a fresh account mapped
 * onto empty values, a message list with no sender sent through JSON, and a typ's id carried
 * through a JSONObject. Before each test the app's start runs by setting up StartUpActivity under
 * Robolectric, and after each test StartRunner.endProcess ends it.
 */
package de.cyvaza.model.data;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.model.account.CyvazaAccount;
import de.cyvaza.model.data.msg.CyvazaMessageImpl;
import de.cyvaza.model.data.msg.CyvazaMessageListImpl;
import de.cyvaza.model.data.typ.Typ;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Objects mapped or written as JSON and read back; the program's own start builds the domains and
 * types they use.
 */
@RunWith(RobolectricTestRunner.class)
public class MappingTest {

	@Before
	public void setUp() {
		// This must run before the test body, because getTemplate at the end of the test reads
		// what this start builds.
		Robolectric.buildActivity(StartUpActivity.class).setup();
	}

	@After
	public void tearDown() throws Exception {
		// Ends what setUp started, once after every test.
		StartRunner.endProcess();
	}

	@Test
	public void freshAccountMessageWithoutSenderAndTypIdReadBack() throws Exception {
		CyvazaAccount account = new CyvazaAccount();
		account.initialize();
		// A new account mapped onto empty values must count its token as expired.
		account.mapTo(new DataValuesImpl());
		assertTrue(account.isTokenExpired());

		CyvazaMessageImpl msg = new CyvazaMessageImpl();
		msg.initialize();
		msg.setAnzeigeId(1);
		msg.setTrefferId(2);
		CyvazaMessageListImpl list = new CyvazaMessageListImpl();
		list.add(msg);
		// The list is written with a null argument and then read back into itself, so the sender,
		// which is never set, must still be null.
		list.fromJSON(list.asJSON(null));
		assertNull(list.first().getSender());

		Typ typ = Application.getServiceManager().getAnzeigeService().getTemplate("Mitfahren").getTyp();
		// The id is written as 5 and cleared to 0 before reading, so getting 5 back shows that
		// fromJSON takes the id from the JSON and not from the object.
		typ.setId(5L);
		JSONObject jo = new JSONObject();
		typ.asJSON(jo);
		typ.setId(0L);
		typ.fromJSON(jo);
		assertEquals(5L, (long) typ.getID().getKey());
	}
}

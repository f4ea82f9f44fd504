/*
 * Checks the browse tab: it shows a placeholder text, and back from it returns to the first tab
 * with the ad list. The test reaches the tab host through the first tab screen's parent. closeApp
 * ends the app before and after each test.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoebernActivityTest {

	/** The app's statics outlive a test: each test starts and leaves with the app closed. */
	@Before
	@After
	public void closeApp() throws Exception {
		StartRunner.endProcess();
	}

	@Test
	public void theStoebernTabShowsItsScreenAndBackReturnsToTheFirstTab() throws Exception {
		// mainTab returns the screen of the first tab, and its parent is the tab host screen.
		Cyvaza main = (Cyvaza) SettingsActivityTest.mainTab().getParent();
		// Tab 2 is the browse tab. startTab starts the screen of whichever tab is current.
		main.getTabHost().setCurrentTab(2);
		Activity stoebern = StartRunner.startTab(main);
		assertTrue(stoebern instanceof StoebernActivity);
		ViewGroup content = stoebern.findViewById(android.R.id.content);
		// The placeholder is the first child of the screen's content view.
		assertEquals("Stöbern ist in Vorbereitung.", ((TextView) content.getChildAt(0)).getText().toString());

		// Back on the browse tab switches to tab 0 instead of leaving the app, and starting that
		// tab gives the ad list again.
		stoebern.onBackPressed();
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(StartRunner.startTab(main) instanceof AnzeigeListActivity);
	}
}

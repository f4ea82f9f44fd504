/*
 * Tests the background match sync: its runner thread, how stored flags are read back, and a full
 * pass that stores new matches, notifies, and later removes matches that are gone. MatchFixture
 * sets up the app, the stub server and the ads; selection 1 of the treffer.sync.mode setting is
 * the every-30-seconds choice. Runner threads are found by the thread name TrefferSyncManager.
 * endProcess runs after each test to close the manager and clear its singleton, so the next test
 * gets a new one.
 */
package de.cyvaza.client.android.data.treffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.ChoiceSetting;
import de.cyvaza.app.config.Setting;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.data.store.SQLCursorWrapper;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.treffer.MatchFixture;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.filter.AnzeigeFilter;
import de.cyvaza.model.data.treffer.TrefferList;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.model.persistent.CursorWrapper;

import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrefferSyncManagerTest {

	@After
	public void closeApp() throws Exception {
		StartRunner.endProcess();
	}

	@Test
	public void aStartWhileRunningLeavesOneRunnerWhichCloseEndsInItsPass() throws Exception {
		MatchFixture f = new MatchFixture();
		TrefferSyncManager tsm = TrefferSyncManager.getInstance();
		ChoiceSetting mode = (ChoiceSetting) Application.settings.get("treffer.sync.mode");
		mode.setSelection(1);
		// The change is announced before the manual start below, so a runner is already running
		// when startRunner is called.
		Application.settings.notifyOnChange(mode);
		// A start while the runner runs restarts it: one runner is left.
		tsm.startRunner(RuntimeEnvironment.getApplication(), null);
		// Waits up to 5 seconds (50 × 100 ms) for the replaced runner to die.
		for (int i = 0; i < 50 && runners().size() > 1; i++) Thread.sleep(100);
		assertEquals(1, runners().size());
		Thread runner = runners().get(0);
		// Closed while its pass waits for the app.
		synchronized (AndroidApplication.class) {
			// While this block holds AndroidApplication's class lock, the runner's pass blocks
			// when it waits for the app; the loop waits up to 30 seconds for the BLOCKED state.
			for (int i = 0; i < 300 && runner.getState() != Thread.State.BLOCKED; i++) Thread.sleep(100);
			// close is called while the runner is still blocked, so the runner must end its pass
			// and exit once the lock is released.
			tsm.close();
		}
		// The lock is released at this point; the runner gets up to 5 seconds to finish.
		runner.join(5000);
		assertFalse(runner.isAlive());
		f.server.stop();
	}

	@Test
	public void storedFlagsReadBackAsStored() {
		// The store keeps a Boolean as 1 or 0, or null.
		MatrixCursor c = new MatrixCursor(new String[] { "IsNew", "synced", "deleted" });
		// 1, 0 and null as stored; the null must read as false rather than throw.
		c.addRow(new Object[] { 1, 0, null });
		c.moveToFirst();
		// The MatrixCursor is wrapped the same way a database cursor would be.
		CursorWrapper w = new CursorWrapper(new SQLCursorWrapper(c));
		assertTrue(w.getAsBoolean("IsNew"));
		assertFalse(w.getAsBoolean("synced"));
		assertFalse(w.getAsBoolean("deleted"));
	}

	private static List<Thread> runners() {
		List<Thread> r = new ArrayList<Thread>();
		// Collected from all live threads by name, so any other thread with that name would be
		// counted too.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().equals("TrefferSyncManager")) r.add(t);
		}
		return r;
	}

	@Test
	public void inTheBackgroundASyncStoresNewMatchesNotifiesAndLaterRemovesTheGoneOnes() throws Exception {
		MatchFixture f = new MatchFixture();
		final Context app = RuntimeEnvironment.getApplication();
		long id = f.own.getID().getKey();
		final AtomicInteger done = new AtomicInteger();
		TrefferSyncManager tsm = TrefferSyncManager.getInstance();
		// Counts finished syncs, so the second pass can be waited for below.
		tsm.registerSyncListener(new SyncListener() {
			public void onSyncComplete() { done.incrementAndGet(); }
			public void onSyncProgress(Anzeige anzeige) {}
		});
		// In the settings the user has the matches fetched every 30 seconds, then leaves the app.
		Activity ads = StartRunner.startTab(f.main);
		RoboMenu menu = new RoboMenu(ads);
		// The options menu is built by hand, then its settings item is clicked.
		ads.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(MenuHandler.SETTINGS)).click();
		Activity settings = StartRunner.next();
		row(settings, "treffer").performClick();
		// The treffer row opens a sub-screen, and its sync mode row opens the choice dialog whose
		// item 1 is clicked next.
		row(StartRunner.next(), "treffer.sync.mode").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		// Only onDestroy is called on the main screen, without pause or stop.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(f.main);

		// The runner's first sync comes half an interval later.
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Up to 50 rounds of idling plus 500 ms, about 25 seconds, which covers half of a
		// 30-second interval.
		for (int i = 0; i < 50 && shadowOf(nm).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
		}
		assertEquals(1, shadowOf(nm).size());
		// A new match both posts one notification and starts the vibrator.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The app is opened again before the service manager is used; the stop at the end of the
		// test matches this call.
		AndroidApplication.run(app);
		TrefferList tl = Application.getServiceManager().getTrefferService().getList(new GenericFilter("AnzeigeId", "=", id));
		assertEquals(1, tl.size());
		assertEquals(f.nearServerId, tl.get(0).getServerId());
		// The first three characters of the score string read 1;1 after the match is stored and
		// 0;0 once it is gone.
		assertEquals("1;1", scores(id).substring(0, 3));

		f.deleteNearAd();
		// What the runner does on its next interval.
		int before = done.get();
		// The runner's pass is called directly instead of waiting a full interval.
		tsm.startSyncAll(app);
		// done must rise above its value from before the call, so a completion from earlier does
		// not count.
		StartRunner.idleUntil(() -> done.get() > before);
		assertEquals(0, Application.getServiceManager().getTrefferService().getList(new GenericFilter("AnzeigeId", "=", id)).size());
		assertEquals("0;0", scores(id).substring(0, 3));
		AndroidApplication.stop();
		f.server.stop();
	}

	private static View row(Activity settings, String name) {
		ViewGroup vg = (ViewGroup) settings.findViewById(R.id.settings_item_container);
		for (int i = 0; i < vg.getChildCount(); i++) {
			// Rows are found by the Setting in each child's tag; a child with no tag makes getName
			// throw NullPointerException.
			if (((Setting) vg.getChildAt(i).getTag()).getName().equals(name)) return vg.getChildAt(i);
		}
		// The failure message is the name that was not found.
		throw new AssertionError(name);
	}

	/** The ad's score string as stored. */
	private static String scores(long id) {
		// Reads with true, the same flag the location test uses to read stored rows, filtered by
		// the ad's id, and takes the first ad.
		return Application.getServiceManager().getAnzeigeService().getAnzeigeList(new AnzeigeFilter(id), true).get(0).getTrefferScores();
	}
}

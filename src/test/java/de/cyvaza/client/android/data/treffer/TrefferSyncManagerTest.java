package de.cyvaza.client.android.data.treffer;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.ui.treffer.MatchFixture;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.filter.AnzeigeFilter;
import de.cyvaza.model.data.treffer.TrefferList;
import de.cyvaza.model.filter.GenericFilter;

import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrefferSyncManagerTest {

	@Test
	public void inTheBackgroundASyncStoresNewMatchesNotifiesAndLaterRemovesTheGoneOnes() throws Exception {
		MatchFixture f = new MatchFixture();
		final Context app = RuntimeEnvironment.getApplication();
		long id = f.own.getID().getKey();
		// The user leaves the app: its main screen is destroyed.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(f.main);
		final AtomicInteger done = new AtomicInteger();
		TrefferSyncManager tsm = TrefferSyncManager.getInstance();
		tsm.registerSyncListener(new SyncListener() {
			public void onSyncComplete() { done.incrementAndGet(); }
			public void onSyncProgress(Anzeige anzeige) {}
		});

		// What the runner does on each interval of treffer.sync.mode.
		tsm.startSyncAll(app);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StartRunner.idleUntil(() -> shadowOf(nm).size() == 1);
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		AndroidApplication.run(app);
		TrefferList tl = Application.getServiceManager().getTrefferService().getList(new GenericFilter("AnzeigeId", "=", id));
		assertEquals(1, tl.size());
		assertEquals(f.nearServerId, tl.get(0).getServerId());
		assertEquals("1;1", scores(id).substring(0, 3));

		f.deleteNearAd();
		tsm.startSyncAll(app);
		StartRunner.idleUntil(() -> done.get() == 2);
		assertEquals(0, Application.getServiceManager().getTrefferService().getList(new GenericFilter("AnzeigeId", "=", id)).size());
		assertEquals("0;0", scores(id).substring(0, 3));
		AndroidApplication.stop();
		f.server.stop();
	}

	/** The ad's score string as stored. */
	private static String scores(long id) {
		return Application.getServiceManager().getAnzeigeService().getAnzeigeList(new AnzeigeFilter(id), true).get(0).getTrefferScores();
	}
}

/*
 * A test host for the app under Robolectric. Tests call startServer first, then start, startTab or
 * next to bring screens up, and endProcess between tests. Every activity controller that is built
 * goes into the static started list. destroyFinished prunes that list before each new start, and
 * endProcess clears it, so finished activities are torn down in the order the host would follow.
 * idleUntil and syncAnzeigen let background threads work against the main looper. This state is
 * static and shared by every test in one JVM.
 */
package de.cyvaza.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.service.AnzeigeSyncService;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.account.AccountServiceImpl;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -B test -Dtest=StartRunner starts the server stand-in and the app from its
 * launcher, with -Dstart.user=NAME creates that account through the account screens first, and
 * writes the screen it reached to target/start.png. The static methods are the host's part that
 * Robolectric leaves out (tab activities, bound services, started and finished activities, the
 * app's threads);
 * the tests use them too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	/** Starts the server stand-in and points the client at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start();
		// The stub's base address goes into the cyvaza.server property before any app screen is
		// started.
		System.setProperty("cyvaza.server", server.getBase());
		bindServices();
		return server;
	}

	/** Connects bindService to a built AccountServiceImpl, as the host would. */
	public static void bindServices() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// One service is created here, and its binder is returned for every bindService call to
		// that component.
		AccountServiceImpl service = Robolectric.buildService(AccountServiceImpl.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AccountServiceImpl.class), service.onBind(null));
	}

	/** The activities this host has started, in the order it started them. */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/**
	 * Moves every started activity that has finished, or whose parent has, through pause, stop and
	 * destroy, as the phone does.
	 */
	public static void destroyFinished() {
		// Removing through the iterator keeps the loop valid while finished entries are dropped.
		for (Iterator<ActivityController<? extends Activity>> it = started.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> c = it.next();
			// Walks up the parent chain, so a tab's child is torn down when its TabActivity
			// finishes, even if the child is not finishing itself.
			for (Activity a = c.get(); a != null; a = a.getParent()) {
				if (a.isFinishing()) {
					c.pause().stop().destroy();
					it.remove();
					break;
				}
			}
		}
	}

	/** Builds and shows the activity of the intent; a TabActivity gets its current tab started. */
	public static Activity start(Intent intent) throws Exception {
		destroyFinished();
		// The intent must name an explicit component; for an implicit intent getComponent returns
		// null and this line throws.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		started.add(c);
		// setup runs create, start, postCreate, resume and visible, so the activity is fully shown
		// before any tab is started.
		Activity a = c.setup().get();
		if (a instanceof TabActivity) startTab((TabActivity) a);
		return a;
	}

	/** Builds the current tab's activity with its parent, as TabHost would; returns the innermost tab's. */
	public static Activity startTab(TabActivity tabs) throws Exception {
		destroyFinished();
		// Takes the content intent of the current tab spec, so only the selected tab is started.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		started.add(c);
		// The parent is set before create, so the child sees its TabActivity from onCreate on.
		shadowOf(c.get()).setParent(tabs);
		c.get().getWindow().setContainer(tabs.getWindow()); // as attach does for a child: embedded, no title
		// The lifecycle runs without visible(), because the tab's window is shown inside the
		// parent's tabcontent view instead.
		Activity a = c.create().start().postCreate(null).resume().get();
		((android.view.ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(a.getWindow().getDecorView());
		// Nested tab activities recurse until a plain activity is reached; that innermost one is
		// returned.
		if (a instanceof TabActivity) return startTab((TabActivity) a);
		return a;
	}

	/** Starts the activity the app asked for last, or returns null when it asked for none. */
	public static Activity next() throws Exception {
		// The recorded intent is consumed, so a second call does not start the same activity
		// again.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Runs the main looper until the condition holds, while the app's own threads work. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 300 rounds with a 50 ms sleep give about 15 seconds, plus the time spent idling and
		// checking.
		for (int i = 0; i < 300; i++) {
			// Idling first runs what the background threads posted to the main thread before the
			// condition is checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(50);
		}
		// The failure message carries the latest toast text, or null when no toast was shown.
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs what ContentResolver.requestSync asks for, as the sync framework would: builds
	 * AnzeigeSyncService, takes the sync adapter behind onBind's binder and runs its sync on a
	 * background thread.
	 */
	public static android.content.SyncResult syncAnzeigen(final android.accounts.Account account) throws Exception {
		AnzeigeSyncService service = Robolectric.buildService(AnzeigeSyncService.class).create().get();
		// onBind is called for its side effect; the adapter is then read from the sSyncAdapter
		// field by reflection, not through the returned binder.
		service.onBind(new Intent("android.content.SyncAdapter"));
		java.lang.reflect.Field f = AnzeigeSyncService.class.getDeclaredField("sSyncAdapter");
		f.setAccessible(true);
		final android.content.AbstractThreadedSyncAdapter adapter = (android.content.AbstractThreadedSyncAdapter) f.get(service);
		final android.content.SyncResult result = new android.content.SyncResult();
		Thread t = new Thread(new Runnable() {
			public void run() {
				// The authority is given as a literal, and the sync gets no ContentProviderClient.
				adapter.onPerformSync(account, new android.os.Bundle(), "de.cyvaza.anzeigen", null, result);
			}
		});
		t.start();
		// join lets the sync finish before the main looper is idled, so what it posted runs before
		// the result is returned.
		t.join();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * Ends the app as the end of its process would, so the next test starts it anew: the app's
	 * own stop until it has closed, and the static state a process takes with it (the database
	 * connection, the match sync manager and its thread).
	 */
	public static void endProcess() throws Exception {
		// Cleared first, so destroyFinished in the next test never touches this test's activities.
		started.clear();
		// A null factory means the app never started in this process, so there is nothing to
		// close; otherwise stop is called again and again until isOpen is false.
		if (de.cyvaza.app.Application.factory == null) return; // never started
		while (de.cyvaza.app.Application.isOpen) AndroidApplication.stop();
		de.cyvaza.client.android.data.treffer.TrefferSyncManager tsm =
				de.cyvaza.client.android.data.treffer.TrefferSyncManager.getInstance();
		// Only an open manager is closed; the static fields are then nulled so the next test does
		// not reuse this test's instances.
		if (tsm != null && tsm.isOpen()) tsm.close();
		setStatic(de.cyvaza.client.android.data.treffer.TrefferSyncManager.class, "tsm", null);
		setStatic(de.cyvaza.client.android.data.store.LocalStoreImpl.class, "dbHelper", null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on cls itself, and set with a null target
		// works only for static fields.
		java.lang.reflect.Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Drives the account screens from the hint screen: create the account and confirm. */
	public static void createAccount(Activity hint, String name, String password) throws Exception {
		hint.findViewById(R.id.account_hint_go_btn).performClick();
		// Peeked, not consumed, so this intent can be handed back as the request in receiveResult
		// at the end.
		Intent choiceIntent = shadowOf(hint).peekNextStartedActivity();
		// next consumes the same intent and starts the choice screen.
		Activity choice = next();
		choice.findViewById(R.id.account_start_create_btn).performClick();
		Intent createIntent = shadowOf(choice).peekNextStartedActivity();
		Activity create = next();
		((TextView) create.findViewById(R.id.account_create_name)).setText(name);
		((TextView) create.findViewById(R.id.account_create_password)).setText(password);
		((TextView) create.findViewById(R.id.account_create_password2)).setText(password);
		((TextView) create.findViewById(R.id.account_create_email)).setText(name + "@example.org");
		((CheckBox) create.findViewById(R.id.account_create_terms_cb)).setChecked(true);
		// The wait below polls until the system account exists and an AlertDialog is the latest
		// dialog.
		create.findViewById(R.id.account_create_ok_btn).performClick();
		// A final copy, so the anonymous Callable can use it.
		final android.content.Context ctx = create;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AccountHelper.hasAccount(ctx) && ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The finished screens hand their results back, as the host does.
		shadowOf(choice).receiveResult(createIntent, Activity.RESULT_OK, null);
		// The hint screen gets its result after the choice screen, matching the order in which the
		// host returns down the stack.
		shadowOf(hint).receiveResult(choiceIntent, Activity.RESULT_OK, null);
	}

	/** Two quick taps on the screen, as the finger gives them. */
	public static void doubleTap(Activity a, float x, float y) {
		// All four events share this down time; the event times are 0, 60, 120 and 180 ms, so the
		// second down comes 60 ms after the first up, within the usual double-tap timeout.
		long t = android.os.SystemClock.uptimeMillis();
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP,
				android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Each event uses the same x and y and a meta state of 0.
			a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0));
		}
	}

	/** Draws the activity's window as laid out, as the phone's next frame would; Robolectric lays out but draws nothing. */
	public static void draw(Activity a) {
		View root = a.getWindow().getDecorView();
		// Needs a laid-out window, because createBitmap throws when the width or height is 0.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// Forced to 480 by 800, so the picture size does not depend on the emulated display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void start() throws Exception {
		StubServer server = startServer();
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
		// Follows every screen the app starts on its own and keeps the last one it reaches.
		for (Activity a = next(); a != null; a = next()) screen = a;
		String user = System.getProperty("start.user");
		if (user != null) {
			// createAccount expects screen to be the screen holding the account hint button.
			createAccount(screen, user, "geheim");
			// Once the results are handed back, the screen the app starts next is the one
			// captured.
			screen = next();
		}
		screenshot(screen, new File("target/start.png"));
		System.out.println("start: " + screen.getClass().getSimpleName() + ", screenshot target/start.png");
		server.stop();
	}
}

/*
 * Runs periodic Treffer synchronisation as a process-wide singleton. init creates, initializes and
 * opens the instance once, and opening starts a Runner thread. Unless the sync mode is manual, the
 * Runner sleeps half the configured interval, syncs all Anzeigen, sleeps the other half and
 * repeats until interrupted. startSyncAll starts one TrefferSyncTask per Anzeige not already
 * listed in al. Each task reports back through onTaskFinish, which removes it and tells the
 * SyncListeners once al is empty. A change of the sync mode setting closes and reopens the
 * manager, which replaces the Runner.
 */
package de.cyvaza.client.android.data.treffer;

import android.content.Context;
import android.content.SyncResult;
import android.os.HandlerThread;
import android.os.Looper;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.Setting;
import de.cyvaza.app.config.SettingListener;
import de.cyvaza.app.config.TrefferSyncMode;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.impl.AnzeigeListImpl;
import de.cyvaza.model.data.filter.AnzeigeFilter;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.service.ServiceMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrefferSyncManager extends AbstractLifecycle implements
        SettingListener {

    public class Runner extends HandlerThread {
        public Runner() {
            super(TAG);
        }

        /**
         * Overrides HandlerThread.run, so no message loop is run here; Looper.prepare only gives
         * this thread a Looper.
         */
        public void run() {
            Looper.prepare();
            Application.log.info(TAG, "Runner run ...", null);
            TrefferSyncMode tsm = (TrefferSyncMode) Application.settings
                    .getDomainObject("treffer.sync.mode");

            if (!tsm.isManuell()) {
                // The mode is read once per Runner, so a new mode only takes effect through
                // restart. For example, 600 seconds gives half = 300000 ms: the first sync comes
                // five minutes after start, then one every ten minutes.
                long half = (tsm.getSeconds() * 1000) / 2;
                while (true) {
                    try {
                        sleep(half);
                        startSyncAll(ctx);
                        sleep(half);
                    } catch (InterruptedException e) {
                        // Interrupt from _close makes sleep throw, which is the only way out of
                        // the loop. startSyncAll re-sets the interrupt flag, so the next sleep
                        // throws too.
                        break;
                    }
                }
                Application.log.info(TAG, "Runner interrupt", null);
            } else {
                Application.log.info(TAG, "Runner beendet - SyncMode -> manuell", null);
            }
        }
    }

    // ----------------------------------------------------------------------

    private static final String TAG = TrefferSyncManager.class.getSimpleName();
    /**
     * Static lock shared by startSyncAll and onTaskFinish. Only one full sync runs at a time, and
     * task completions wait until the loop that started them has left its block.
     */
    private static final Object LOCK = new Object();
    private static TrefferSyncManager tsm;

    public static void init(Context ctx) {

        // Only the first call builds the instance; later calls keep the first context and just
        // register the setting listener again.
        if (tsm == null) {
            tsm = new TrefferSyncManager();
            tsm.setContext(ctx);
            tsm.initialize();
            tsm.open();
        }

        // Settings may not exist yet. Without this registration, sync mode changes never restart
        // the Runner.
        if (Application.settings != null) {
            Application.settings.registerSettingListener(tsm);
        }
    }

    public static TrefferSyncManager getInstance() {
        return tsm;
    }

    // ----------------------------------------------------------------------

    private List<SyncListener> listener;
    /**
     * Anzeigen whose TrefferSyncTask is still running. It is shared with task threads and cleared
     * in _destroy.
     */
    private AnzeigeList al;
    private Context ctx;
    private Runner runner;
    private Filter filter;
    /**
     * Read by each TrefferSyncTask in onFinish to decide whether to notify the user about new
     * Treffer.
     */
    private boolean userNotification;

    private TrefferSyncManager() {
        super();
    }

    @Override
    protected void _initialize() {
        super._initialize();
        this.listener = new CopyOnWriteArrayList<SyncListener>();
        // Built once, so it keeps the user id that was current at initialization.
        this.filter = new AnzeigeFilter(Application.userid, true, true, true);
        this.al = new AnzeigeListImpl();
    }

    @Override
    protected void _open() {
        super._open();
        // startRunner uses neither of its arguments, so passing null here has no effect on it.
        startRunner(ctx, null);
    }

    @Override
    protected void _close() {
        // Interrupting ends the Runner's loop. Clearing the field makes isRunning false so the
        // next open creates a new thread.
        if (isRunning()) {
            this.runner.interrupt();
        }
        this.runner = null;
        super._close();
    }

    @Override
    protected void _destroy() {
        if(this.listener != null){
            this.listener.clear();
            this.listener = null;
        }

        if(this.al != null){
            this.al.clear();
            this.al = null;
        }

        super._destroy();
    }

    /**
     * A live Runner is replaced via close and open rather than a second one being started.
     */
    public void startRunner(Context ctx, SyncResult syncResult) {
        if (isRunning()) {
            restart();
            return;
        }
        this.runner = new Runner();
        this.runner.start();
        Application.log.info(TAG, "Runner started ...", null);
    }

    public void startSyncAll(Context ctx) {
        // When the account is not syncable, the call does nothing at all, including no listener
        // callbacks.
        if (AccountHelper.isTrefferSyncable(ctx)) {
            synchronized (LOCK) {
                // Stores the caller's context as the field later read by the Runner.
                this.ctx = ctx;
                AndroidApplication.run(ctx);
                AnzeigeList result = Application.getServiceManager().getAnzeigeService().getAnzeigeList(filter, true);
                for (Anzeige anzeige : result) {
                    // Tasks run on their own threads, so this loop returns before they finish.
                    // Their onTaskFinish calls wait on LOCK until this block ends.
                    startSyncAnzeige(ctx, anzeige, null);
                }
                // Runs right after the tasks are started, not after they have finished.
                Application.getServiceManager().getTrefferService().clearCache();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Keeps the interrupt for the Runner, which ends on it.
                    Thread.currentThread().interrupt();
                }
                // Pairs with AndroidApplication.run above.
                AndroidApplication.stop(); // und hier stoppe ich den Service Wieder.
            }
        }
    }

    public void startSyncAnzeige(Context ctx, Anzeige anzeige, ServiceMonitor sm) {
        // A request for an Anzeige already in progress is dropped, and its ServiceMonitor is then
        // never called.
        if (!inProgress(anzeige)) {
            this.al.add(anzeige);
            new TrefferSyncTask(this, ctx, anzeige, sm).start();
        }

    }

    /**
     * Called from each task thread after its sync ends, whether it succeeded or failed.
     */
    public void onTaskFinish(TrefferSyncTask tst, Anzeige anzeige) {
        synchronized (LOCK) {
            this.al.remove(anzeige);
            notifyOnProgress(anzeige);
            // Completion fires when the last running task ends. For example, with 3 tasks started,
            // only the third to finish triggers onSyncComplete and updates the last sync time.
            if (this.al.isEmpty()) {
                notifyOnComplete();
                Application.info.updateLastSync();
            }
        }
    }

    // --------------------------------------------------------------

    private boolean isRunning() {
        return (this.runner != null) && (this.runner.isAlive());
    }

    private boolean inProgress(Anzeige anzeige) {
        // After _destroy, al is null, so every Anzeige counts as not in progress.
        return (this.al == null) ? false : this.al.includes(anzeige);
    }

    private void notifyOnProgress(Anzeige anzeige) {
        for (SyncListener sl : this.listener) {
            sl.onSyncProgress(anzeige);
        }
    }

    private void notifyOnComplete() {
        for (SyncListener sl : this.listener) {
            sl.onSyncComplete();
        }
    }

    private void setContext(Context ctx) {
        this.ctx = ctx;
    }

    private void restart() {
        close();
        open();
    }

    // --------------------------------------------------------------

    public void registerSyncListener(SyncListener sl) {

        // The CopyOnWriteArrayList lets notify loops iterate safely while listeners are added or
        // removed; this check keeps the same listener from being called twice.
        if (this.listener.contains(sl)) {
            Application.log.warn(TAG, "Listener (%0) already registered",
                    new String[] { sl.toString() });
        } else {
            this.listener.add(sl);
        }

    }

    public void unregisterSyncListener(SyncListener sl) {
        this.listener.remove(sl);
    }

    public void setUserNotification(boolean userNotification) {
        this.userNotification = userNotification;
        Application.log.info(TAG, "setUserNotification(%0)", new String[] { new Boolean(userNotification).toString() });
    }

    public boolean needUserNotification() {
        return this.userNotification;
    }

    // --------------------------------------------------------------

    @Override
    public void onSettingChange(Setting set) {
        // Only the sync mode setting restarts the Runner, which then reads the new mode.
        if (set.getName().equals("treffer.sync.mode")) {
            Application.log.debug(TAG, "Receive Setting Notification", null);
            restart();
        }
    }

}

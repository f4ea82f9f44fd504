/*
 * Synchronises the Treffer of one Anzeige with the server on its own thread. run posts the Anzeige
 * as JSON with the account token and retries once with a refreshed token if the server reports it
 * invalid. On success it merges the returned Treffer into the local store through TrefferService.
 * The merge marks the stored Treffer of the Anzeige with revision 0, saves each returned one with
 * revision 1, deletes those left at 0, and writes the counts into the Anzeige. Whatever the
 * outcome, onFinish reports to the TrefferSyncManager and the optional ServiceMonitor, and may
 * alert the user about new Treffer.
 */
package de.cyvaza.client.android.data.treffer;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.ringtone.RingtoneDO;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.http.MyHttpClient;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.error.CyvazaServerMessage;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.treffer.Treffer;
import de.cyvaza.model.data.treffer.TrefferCount;
import de.cyvaza.model.data.treffer.TrefferList;
import de.cyvaza.model.data.treffer.TrefferListImpl;
import de.cyvaza.model.data.treffer.TrefferService;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

import java.util.Date;

public class TrefferSyncTask extends Thread {

    public interface TrefferSyncListener {

        public void onAnzeigeComplete(Anzeige anzeige);

    }

    /**
     * Counts for one sync. isNew overlaps insert and update, and getTotal leaves out deletes.
     */
    public class TrefferSyncResult {
        public int delete = 0;
        public int update = 0;
        public int insert = 0;
        public int isNew = 0;

        public int getTotal() {
            return this.update + this.insert;
        }
    }

    // ------------------------------------------------------------------------

    private static final String TAG = TrefferSyncManager.class.getSimpleName();
    private TrefferSyncManager tsm;
    private ServiceMonitor sm;
    private Context ctx;
    private Anzeige anzeige;
    private TrefferSyncResult result;
    private TrefferService ts;
    /**
     * Stored Treffer of the Anzeige, loaded once per handleResult after invalidation and searched
     * by getLocalTreffer.
     */
    private TrefferList atl;

    public TrefferSyncTask(TrefferSyncManager tsm, Context ctx, Anzeige a, ServiceMonitor sm) {
        super();
        this.tsm = tsm;
        this.ctx = ctx;
        this.sm = sm;
        this.ts = Application.getServiceManager().getTrefferService();
        this.anzeige = a;
        this.result = new TrefferSyncResult();
    }

    private void onFinish() {
        // The manager is told first, so its in-progress list is updated before the monitor or any
        // notification.
        this.tsm.onTaskFinish(this, this.anzeige);
        if (this.sm != null) {
            this.sm.onFinish(this.anzeige);
        }
        boolean vibrate = Application.settings.getBoolean("treffer.notify.vibrate", true);
        boolean notify = Application.settings.getBoolean("treffer.notify.status", true);

        // Alerts only when the manager allows it and at least one Treffer is new. The ringtone
        // plays whenever this holds; the status notification and vibration each depend on their
        // own setting.
        if (this.tsm.needUserNotification() && (this.result.isNew > 0)) {
            if (notify) {
                NotificationManager nm = (NotificationManager) ctx
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                CharSequence contentTitle = "Cyvaza";
                CharSequence contentText = "Neue Treffer gefunden! (" + this.result.isNew + ")";

                Intent in = new Intent(ctx, Cyvaza.class);
                PendingIntent pIn = PendingIntent.getActivity(ctx, 0, in, 0);

                int icon = R.drawable.icon;
                CharSequence tickerText = "Treffer";
                long when = System.currentTimeMillis();

                Notification notification = new Notification(icon, tickerText, when);
                notification.setLatestEventInfo(ctx, contentTitle, contentText, pIn);
                // Fixed id 0, so each new notification replaces the previous one.
                nm.notify(0, notification);
            }

            RingtoneDO ring = (RingtoneDO) Application.settings.getDomainObject("treffer.notify.ringtone");
            ring.play(2);

            if (vibrate) {
                Vibrator vs = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                vs.vibrate(500);
            }

        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // Pairs with AndroidApplication.stop in the finally block, which runs even if the sync
        // throws.
        AndroidApplication.run(ctx);

        try {

            String name = Application.userid;
            Account account = AccountHelper.getAccount(this.ctx);
            MyHttpClient hc = callSync(this.ctx, account, name, this.anzeige);
            CyvazaServerMessage serverMessage = getServerMessage(hc);

            // Retries only once; a second invalid-token answer ends in the error log below.
            if (serverMessage.isTokenInvalid()) {
                AccountHelper.refreshToken(ctx, account);
                hc = callSync(this.ctx, account, name, this.anzeige);
                serverMessage = getServerMessage(hc);
            }

            if (serverMessage.isSuccess()) {
                handleResult(serverMessage.getContent(), this.anzeige);
            } else {
                Application.log.error(TAG, serverMessage.getUserMessage(), null);
            }

        } catch (Exception e) {
            Application.log.error(TAG, e.getMessage(), e, null);
        } finally {
            onFinish();
            AndroidApplication.stop();
        }
    }

    protected CyvazaServerMessage getServerMessage(MyHttpClient hc) {
        return new CyvazaServerMessage(hc.getContent(), hc.getStatusCode());
    }

    private void handleResult(String content, Anzeige anzeige) {

        Application.log.info(TAG, "Begonnen um " + new Date().toString(), null);

        // Runs before the local list is loaded, so the loaded Treffer already have revision 0 and
        // IsNew false.
        this.ts.invalidateAll(anzeige);
        TrefferList tl = new TrefferListImpl();
        tl.fromJSON(content);

        long aId = anzeige.getID().getKey();
        Filter filter = new GenericFilter("AnzeigeId", "=", anzeige.getID().getKey());
        this.atl = this.ts.getList(filter);

        for (Treffer treffer : tl) {
            // Copies the server key into ServerId, the field getLocalTreffer compares against the
            // incoming ID.
            treffer.setServerId(treffer.getID().getKey());
            treffer.setAnzeigeId(aId);
            Treffer local = getLocalTreffer(treffer);
            Treffer toSave;

            if (local == null) {
                toSave = treffer;
                insertLocal(treffer);
                this.result.insert++;
            } else {
                toSave = local;
                updateLocal(local, treffer);
                this.result.update++;
            }
            // For a match, toSave is the local copy, whose IsNew flag updateLocal just decided.
            if (toSave.isNew()) {
                this.result.isNew++;
            }
        }

        // Treffer absent from the server answer are still at revision 0 and are removed here.
        this.result.delete = this.ts.deleteTheRest(anzeige);
        anzeige.setTrefferScores((new TrefferCount(anzeige, tl)).toString());
        anzeige.getDBState().requestUpdate();
        try {
            // A failed Anzeige update is only logged; the Treffer changes above stay stored.
            Application.getServiceManager().getAnzeigeService().update(anzeige, false, false);
        } catch (StoreException e) {
            Application.log.error(TAG, e.getMessage(), e, null);
        }

        // Array order matches the %0 to %5 placeholders in the messages below.
        String[] params = new String[] { this.result.insert + "", this.result.update + "",
                this.result.delete + "", this.result.isNew + "", anzeige.getID().getKey() + "",
                anzeige.getTyp().getName() };

        Application.log.info(TAG, "Sync for Anzeige (Typ: %5; ID: %4) completed", params);
        Application.log.info(TAG, "%0 Treffer inserted", params);
        Application.log.info(TAG, "%1 Treffer updated", params);
        Application.log.info(TAG, "%2 Treffer deleted", params);
        Application.log.info(TAG, "%3 Treffer isNew", params);

        Application.log.info(TAG, "beendet um " + new Date().toString(), null);

    }

    private void insertLocal(Treffer remote) {
        try {
            // New Treffer are always flagged new and given revision 1, which keeps deleteTheRest
            // from removing them.
            remote.setIsNew(true);
            remote.setRevision(1L);
            remote.getDBState().reset();
            remote.getDBState().requestUpdate();
            this.ts.update(remote);
        } catch (StoreException e) {
            Application.log.error(TAG, e.getMessage(), null);
        }
    }

    private void updateLocal(Treffer local, Treffer remote) {

        // IsNew ends true only when the content differs. An unchanged Treffer stays not new, while
        // a changed one takes the remote values and is flagged new.
        local.setIsNew(false);
        if (local.isDiffernt(remote)) {
            local.mapFrom(remote.mapTo(null));
            local.setIsNew(true);
        }

        // Revision 1 marks the Treffer as seen in this sync, so deleteTheRest keeps it.
        local.setRevision(1L);
        try {
            local.getDBState().requestUpdate();
            this.ts.update(local);
        } catch (StoreException e) {
            Application.log.error(TAG, e.getMessage(), null);
        }
        // Mirrors the flag onto the remote copy, which TrefferCount later reads from tl.
        remote.setIsNew(local.isNew());
    }

    private Treffer getLocalTreffer(Treffer treffer) {
        // Linear search for each returned Treffer, so the cost grows with local count times remote
        // count.
        for (Treffer local : this.atl) {
            long sId = local.getServerId();
            long id = treffer.getID().getKey();
            if (sId == id) {
                return local;
            }
        }
        return null;
    }

    private MyHttpClient callSync(Context ctx, Account account, String name, Anzeige anzeige) {
        String token = AccountHelper.getToken(ctx, account);
        // The user id and token are placed in the request path.
        MyHttpClient hc = new MyHttpClient("/treffer/" + name + "/sync/" + token);
        hc.post(anzeige.asJSON(null));// Achtung! token wird benötigt
        return hc;
    }

}

/*
 * Loads the matches for one ad's TrefferModel through TrefferService and shows a progress dialog
 * while they load. start shows the dialog and asks the service for a list filtered on the ad's
 * key, passing itself as the monitor. The service reports to onFinish, which keeps the list in a
 * field and posts an empty message, so handleMessage later refills the model and dismisses the
 * dialog. start must be called before that message arrives, because the dialog is only created
 * there.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import de.cyvaza.model.data.treffer.TrefferList;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.data.treffer.TrefferService;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.service.ServiceMonitor;

public class TrefferLoaderCallback extends Handler implements ServiceMonitor {
	// from constructor
	private Context ctx;
	private TrefferService ts;
	private TrefferModel trefferModel;
	private ProgressDialog pd;
	private TrefferList result;
	private Filter filter;

	public TrefferLoaderCallback(Context ctx, TrefferService ts, TrefferModel trefferModel) {
		// Handler's no-argument constructor binds to the looper of the constructing thread, so
		// handleMessage runs on that thread, not on the one calling onFinish.
		super();
		this.ctx = ctx;
		this.ts = ts;
		this.trefferModel = trefferModel;
		Long aId = this.trefferModel.getAnzeige().getID().getKey();
		filter = new GenericFilter("AnzeigeId", "=", aId);
	}
	
	public void start() {
		pd = ProgressDialog.show(ctx, "Treffer", "laden ...");
		ts.getList(filter, this);
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onFinish(Object result) {
		this.result = (TrefferList) result;
		// The message carries no data; handleMessage reads the list from the field set just above.
		sendEmptyMessage(0);
	}
	
	// runs in ui thread
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// If the model was closed meanwhile, the result is dropped, but the dialog is still
		// dismissed.
		if (trefferModel.isOpen()) {
			trefferModel.clear();
			trefferModel.addMatch(result);
		}
		pd.dismiss();
	}
}

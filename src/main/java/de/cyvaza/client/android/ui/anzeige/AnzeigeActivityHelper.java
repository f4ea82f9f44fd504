/*
 * Carries out list actions on Anzeige entries on behalf of a host activity: opening the edit or
 * view screen, switching entries on or off, and deleting with an optional confirmation. Each
 * change marks the entry unsynced, requests a DB update and stores it through the AnzeigeService.
 * The host's refreshView is then called once. Single-entry methods wrap the entry in a new list
 * and delegate. deleteRequest keeps its list in a field so the dialog callback can delete it
 * later, and destroy drops all held references.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.client.android.ui.treffer.TrefferTabActivity;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.impl.AnzeigeListImpl;
import de.cyvaza.model.persistent.store.StoreException;

public class AnzeigeActivityHelper {

	private static final String TAG = AnzeigeActivityHelper.class
			.getSimpleName();

	private AnzeigeActivity activity;
	private Activity ctx;

	private AnzeigeService anzeigeService;
	private AnzeigeList anzeigen;

	public AnzeigeActivityHelper(AnzeigeActivity activity, Activity ctx) {
		this.activity = activity;
		this.ctx = ctx;
		this.anzeigeService = Application.getServiceManager()
				.getAnzeigeService();
	}

	protected void startEdit(Long key) {
		Intent intent = new Intent(ctx, AnzeigeEditActivity.class);
		// The key goes under the extra name that AnzeigeEditActivity reads with getLong.
		intent.putExtra("de.cyvaza.model.anzeige", key);
		intent.setAction(Intent.ACTION_EDIT);
		ctx.startActivityForResult(intent, AnzeigeActivity.ACTIVITY_EDIT);
	}

	protected void startView(Anzeige anzeige) {
		Intent intent = new Intent(ctx, AnzeigeViewActivity.class);
		intent.putExtra("de.cyvaza.model.anzeige", anzeige.getID().getKey());
		// The view screen is also started with ACTION_EDIT, but with request code ACTIVITY_VIEW.
		intent.setAction(Intent.ACTION_EDIT);
		ctx.startActivityForResult(intent, AnzeigeActivity.ACTIVITY_VIEW);
	}

	protected void startTrefferView(Anzeige anzeige) {
		// No activity is started here. The entry is handed to TrefferTabActivity statically, and
		// the main tab and the Treffer tab are both switched to index 1.
		TrefferTabActivity.setAnzeige(anzeige);
		Cyvaza.setCurrentTab(1);
		TrefferTabActivity.setCurrentTab(1);
	}

	public void activate(Anzeige anzeige) {
		AnzeigeList anzeigen = new AnzeigeListImpl();
		anzeigen.add(anzeige);
		activate(anzeigen);
	}

	public void activate(AnzeigeList anzeigen) {
		for (Anzeige a : anzeigen) {
			// Only entries whose state differs are stored, so already active ones are skipped.
			// refreshView still runs once, even for an empty list.
			if (!a.isEnabled()) {
				updateAnzeige(a, true);
			}
		}
		activity.refreshView();
	}

	public void deactivate(Anzeige anzeige) {
		AnzeigeList anzeigen = new AnzeigeListImpl();
		anzeigen.add(anzeige);
		deactivate(anzeigen);
	}

	public void deactivate(AnzeigeList anzeigen) {
		for (Anzeige a : anzeigen) {
			if (a.isEnabled()) {
				updateAnzeige(a, false);
			}
		}
		activity.refreshView();
	}

	/**
	 * The flags are set before requestUpdate and update, so the stored record carries them. A
	 * StoreException is only logged, and the calling loop goes on with the next entry.
	 */
	private void updateAnzeige(Anzeige a, boolean isEnabled) {
		try {
			a.setIsEnabled(isEnabled);
			a.setIsSynced(false);
			a.getDBState().requestUpdate();
			anzeigeService.update(a, true, true);

		} catch (StoreException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void deleteRequest(Anzeige anzeige) {
		AnzeigeList anzeigen = new AnzeigeListImpl();
		anzeigen.add(anzeige);
		deleteRequest(anzeigen);
	}

	public void deleteRequest(AnzeigeList anzeigen) {
		this.anzeigen = anzeigen;

		// Confirmation is on unless the setting exists and is false.
		boolean isConfirm = Application.settings.getBoolean(
				"anzeige.delete.confirm", true);
		if (!isConfirm) {
			delete();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(
					"Sind sie sicher, das Sie die Anzeige(n) löschen möchten?")
					.setCancelable(false).setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									delete();
								}
							}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	protected void delete() {
		// The count is taken before the loop and lowered for each entry whose store failed, so the
		// toast counts only the deleted ones.
		int count = anzeigen.size();
		for (Anzeige a : anzeigen) {
			try {
				a.setIsSynced(false);
				a.setIsDeleted(true);
				a.getDBState().requestUpdate();
				anzeigeService.update(a, true, true);
			} catch (StoreException e) {
				// A failed entry gets its deleted flag back, but stays unsynced. Example: with 3
				// entries and one failure, the toast reads "2 Anzeige(n) gelöscht".
				a.setIsDeleted(false);
				count--;
				Log.e(TAG, e.getMessage());
			}
		}
		activity.refreshView();
		Toast.makeText(ctx, count + " Anzeige(n) gelöscht",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * After this, any further action call would hit a null field, so destroy must be the last
	 * call.
	 */
	public void destroy() {
		activity = null;
		anzeigen = null;
		anzeigeService = null;
	}
}

/*
 * Shows the stored places (Ort) in a list where each row has a checkbox and a tappable text area.
 * Ticked places are collected in checkedOrte, which drives the bottom button bar and the delete
 * action. refreshView reloads the list from the OrtService, builds a new adapter and empties the
 * selection; it runs after creation, after deletes, after returning from OrtNeuActivity and on
 * Back while something is checked. Tapping a row's text opens a shared name dialog whose OK
 * handler renames the place held in the field ort and stores it via ortSpeichern. New places are
 * created in OrtNeuActivity, which is started for a result.
 */
package de.cyvaza.client.android.ui.ort;

import java.util.Iterator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.ModelListAdapter;
import de.cyvaza.client.android.data.anzeige.PositionDisplay;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.UserAlert;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.data.ort.OrtList;
import de.cyvaza.model.data.ort.OrtService;
import de.cyvaza.model.persistent.store.StoreException;

public class OrtListActivity extends ListActivity implements OnCheckedChangeListener {
	private static final String TAG = OrtListActivity.class.getSimpleName();

	private OrtService os;
	private OrtList ortList;
	/**
	 * The places whose checkboxes are ticked. Each refreshView clears it, so any reload drops the
	 * selection.
	 */
	private OrtList checkedOrte;
	private ModelListAdapter<Ort> listAdapter;
	/**
	 * The name dialog. createDialog builds it on the first edit, and every later edit reuses it.
	 */
	private Dialog dialog;

	private Button btnAdd;
	private Button btnDelete;

	/**
	 * The place being renamed. startEdit sets it, and the dialog's OK handler and ortSpeichern
	 * read it.
	 */
	private Ort ort;
	private MenuHandler menuHndl;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ort_list);

		// db-zugriff
		os = Application.getServiceManager().getOrtService();

		btnAdd = findViewById(R.id.ort_list_add_btn);
		btnAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startNeu();
			}
		});
		btnDelete = findViewById(R.id.ort_list_delete_btn);
		btnDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startDeleteRequest();
			}
		});

		// Must exist before refreshView runs, because refreshView clears it and getView and
		// refreshButtonBar read it.
		checkedOrte = new OrtList();

		refreshView();
	}


	/**
	 * If getList throws a StoreException, the previous list, adapter and selection stay unchanged
	 * and only an alert is shown.
	 */
	protected void refreshView() {
		try {
			ortList = os.getList();
			listAdapter = new MyListAdapter(ortList);
			// Clearing the selection here makes the row checkboxes and the delete count start
			// empty for the reloaded list.
			checkedOrte.clear();
			this.getListView(). setAdapter(listAdapter);
			refreshButtonBar();

		} catch (StoreException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Sorry - DB Error")
			.setMessage("Orte können nicht gelesen werden?")
			.setCancelable(false)
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();

			alert.show();
		}
	}


	protected void startNeu() {
		Intent intent = new Intent(getApplicationContext(), OrtNeuActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		// The request code is never checked: onActivityResult reloads the list for any result,
		// including a cancelled one.
		startActivityForResult(intent,  8);
	}


	/**
	 * The tapped view carries its Ort as tag, set in getView. The shared dialog is prefilled with
	 * that name, and its OK handler writes back to the field ort; the state saved here is what a
	 * failed store restores.
	 */
	protected void startEdit(View v) {
		createDialog();
		ort = (Ort) v.getTag();
		ort.saveDataState();
		EditText et = dialog.findViewById(R.id.ort_name_edit);
		et.setText(ort.getBezeichnung());
		dialog.show();
	}


	protected void startDeleteRequest() {
		// The confirmation is asked unless the setting ort.loeschen.confirm is false; a missing
		// setting counts as true.
		if (!Application.settings.getBoolean("ort.loeschen.confirm",  true)) {
			deleteOrte();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Sind sie sicher, das Sie die Ort(e) löschen möchten?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					deleteOrte();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();

			alert.show();
		}
	}


	/**
	 * Each checked place gets a delete request on its DB state and is passed to the service's
	 * update. A failure is only logged, and the loop goes on with the next place. The final
	 * refreshView reloads the list and empties the selection.
	 */
	protected void deleteOrte() {
		Iterator<Ort> iter = checkedOrte.iterator();
		while(iter.hasNext()) {
			Ort o = iter.next();
			try {
				o.getDBState().requestDelete();
				os.update(o);
			} catch (StoreException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		refreshView();
	}


	protected void ortSpeichern() {
		try {
			ort.getDBState().requestUpdate();
			os.update(ort);
		} catch (StoreException e) {
			Log.e(TAG, e.getMessage());
			// Not saved: the place gets its stored name back.
			ort.restoreDataState();
			UserAlert.show(this, "Sorry - DB Error", "Der Ort kann nicht gespeichert werden.");
		}
		// Reached after a successful store and after a failed one alike.
		listAdapter.onInvalidated();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		refreshView();
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onBackPressed() {
		// Back with a non-empty selection only clears it through refreshView. Back leaves the
		// activity only when nothing is checked.
		if(checkedOrte.size() > 0) {
			refreshView();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu offers ORT_NEU, SETTINGS and INFO. ORT_NEU starts OrtNeuActivity, just as the
		// add button does.
		menuHndl = new MenuHandler(this) {
			public int[] getMenuIds() {
				return new int[] { ORT_NEU,SETTINGS,INFO };
			}

			@Override
			protected boolean onMenuOrtNeu() {
				startNeu();
				return true;
			}

		};
		return menuHndl.onCreateOptionsMenu(menu);
	}


	/**
	 * Called for every row checkbox. The tag set in getView tells which place to add to or remove
	 * from the selection.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Ort o = (Ort) buttonView.getTag();
		if(isChecked) {
			checkedOrte.add(o);
		} else {
			checkedOrte.remove(o);
		}
		refreshButtonBar();
	}


	/**
	 * Hides the bottom bar while nothing is checked; INVISIBLE keeps its space in the layout.
	 * Otherwise the delete label gets the count appended, so with 3 checked places it reads as the
	 * label resource followed by " (3)".
	 */
	private void refreshButtonBar() {
		View bb = findViewById(R.id.ort_list_button_bar_bottom);
		if(checkedOrte.size() == 0) {
			bb.setVisibility(View.INVISIBLE);
		} else {
			String len = "(".concat(String.valueOf(checkedOrte.size())).concat(")");

			CharSequence label = getResources().getText(R.string.ort_list_btn_delete_label);
			btnDelete.setText(label + " " + len);
			bb.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Builds one row per place in the list it was given, showing name, latitude and longitude.
	 */
	private class MyListAdapter extends ModelListAdapter<Ort> {

		public MyListAdapter(OrtList ol) {
			super(ol);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// convertView is ignored, so each row is inflated fresh with its own tags and
			// listeners and no checkbox state carries over from another row; the check comes from
			// checkedOrte.
			View row = View.inflate(parent.getContext(),  R.layout.ort_list_item, null);
			Ort ort = (Ort) getItem(pos);

			CheckBox cb = row.findViewById(R.id.ort_list_item_cb);
			// A checked place shows checked again when its row is rebuilt, e.g. on scrolling back.
			cb.setChecked(checkedOrte.includes(ort));
			cb.setOnCheckedChangeListener(OrtListActivity.this);
			cb.setTag(ort);

			TextView tv = row.findViewById(R.id.ort_list_item_bez);
			tv.setText(ort.getBezeichnung());

			PositionDisplay pd = new PositionDisplay(ort, tv.getResources());

			TextView latView = row.findViewById(R.id.ort_list_item_lat);
			latView.setText(pd.getLatitudeDisplay());
			TextView lonView = row.findViewById(R.id.ort_list_item_lon);
			lonView.setText(pd.getLongitudeDisplay());

			View container = row.findViewById(R.id.ort_list_item_text_container);
			container.setTag(ort);
			container.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startEdit(v);
				}
			});

			return row;
		}
	}


	/**
	 * Builds the dialog only on the first call. The OK handler reads the field ort at click time,
	 * so it always acts on the place set by the latest startEdit.
	 */
	private void createDialog() {
		if(dialog == null) {
			dialog = new Dialog(this);
			// softkeyboard anzeigen, dialog verschieben
			dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE
					|LayoutParams.SOFT_INPUT_ADJUST_PAN);
			dialog.setContentView(R.layout.ort_name);
			dialog.setTitle(R.string.ort_name_title);

			Button cancelButton = dialog.findViewById(R.id.ort_name_cancel_btn);
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			Button okButton = dialog.findViewById(R.id.ort_name_ok_btn);
			okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					EditText et = dialog.findViewById(R.id.ort_name_edit);
					// The name is taken exactly as typed, including empty text.
					ort.setBezeichnung(et.getText().toString());
					dialog.cancel();

					ortSpeichern();
				}
			});
		}
	}
}

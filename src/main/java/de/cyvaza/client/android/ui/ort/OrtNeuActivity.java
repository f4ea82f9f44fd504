/*
 * Creates a new place on a map. onCreate prepares an open OrtImpl named "??". A double tap on the
 * map sets the place's latitude and longitude from the tap point and opens a name dialog. OK
 * stores the place through the OrtService and returns its key to the caller; Cancel closes the
 * dialog and sets RESULT_CANCELED without finishing. Every touch passes through dispatchTouchEvent
 * to the GestureDetector before normal handling, which is how double taps are recognised.
 */
package de.cyvaza.client.android.ui.ort;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.MyGestureListener;
import de.cyvaza.client.android.ui.UserAlert;
import de.cyvaza.client.android.ui.map.MyGeoPoint;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.data.ort.OrtImpl;
import de.cyvaza.model.persistent.store.StoreException;

public class OrtNeuActivity extends MapActivity {
	private static final String TAG = OrtNeuActivity.class.getSimpleName();

	private Ort ort;
	private Dialog dialog;
	private GestureDetector gt;
	private MapView mv;

	private MenuHandler menuHndl;


	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);

		mv = findViewById(R.id.mapview);
		mv.setBuiltInZoomControls(true);

		// Every double tap works on this same object: each tap overwrites its coordinates, and the
		// place is stored only when OK is pressed.
		ort = new OrtImpl();
		ort.initialize();
		ort.setBezeichnung("??");
		ort.open();

		gt = new GestureDetector(this, new MyGestureListener());
		gt.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			// The event coordinates are window coordinates, because the events come from
			// dispatchTouchEvent; setPosition makes them relative to the map.
			public boolean onDoubleTap(MotionEvent e) {
				setPosition(e.getX(), e.getY());
				mapDoubleTap();
				return false;
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The hint appears on every resume unless ort.show.hint is false; a missing setting counts
		// as true.
		if(Application.settings.getBoolean("ort.show.hint", true)) {
			Toast.makeText(this, "Bitte markieren sie den gewünschten Ort durch einen \"DoubleTab\"",
                                                                          Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuHndl = new MenuHandler(this) {
			public int[] getMenuIds() {
				// Passes ORT_CURRENT_POS to the handler's getMenuIds(int[]), which builds the menu
				// ids from it.
				return super.getMenuIds(new int[] { ORT_CURRENT_POS });
			}

			@Override
			protected boolean onMenuOrtCurrentPos() {
				return startCurrentPos();
			}

		};
		return menuHndl.onCreateOptionsMenu(menu);
	}


	/**
	 * Centres the map on the last known position at zoom level 16. It always returns false, and
	 * onMenuOrtCurrentPos hands that value back to the menu handler.
	 */
	protected boolean startCurrentPos() {
		Position pos;

		pos = Application.getServiceManager().getLocationService().getLastKnownPosition();
		mv.getController().setCenter(new MyGeoPoint(pos));
		mv.getController().setZoom(16);

		return false;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch first. Its result is ignored, so the map still receives
		// the event for panning and zooming.
		gt.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}


	protected void setPosition(float x, float y) {
		// Converts the tap's window pixels, shifted by the map's place in the window, to map
		// coordinates. GeoPoint holds degrees times one million, so 52.5° arrives as 52500000.
		int[] at = new int[2];
		mv.getLocationInWindow(at);
		GeoPoint gp = mv.getProjection() .fromPixels((int) x - at[0], (int) y - at[1]);
		ort.setLatitude((long) gp.getLatitudeE6());
		ort.setLongitude((long) gp.getLongitudeE6());
	}


	/**
	 * The dialog is built on the first double tap and reused afterwards, so its text field keeps
	 * whatever was typed the previous time.
	 */
	protected void mapDoubleTap() {
		if(dialog == null) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.ort_name);
			dialog.setTitle(R.string.ort_name_title);

			Button cancelButton = dialog.findViewById(R.id.ort_name_cancel_btn);
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// This only sets the result. The activity stays open, so another double tap
					// can pick a new point.
					setResult(RESULT_CANCELED);
				}
			});

			Button okButton = dialog.findViewById(R.id.ort_name_ok_btn);
			okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					EditText et = dialog.findViewById(R.id.ort_name_edit);
					ort.setBezeichnung(et.getText().toString());
					dialog.dismiss();

					ortSpeichern();
				}
			});

		}

		dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}


	protected void ortSpeichern() {
		try {
			ort.getDBState().requestUpdate();
			Application.getServiceManager().getOrtService().update(ort);
		} catch (StoreException e) {
			Log.e(TAG, e.getMessage());
			// Not saved: the screen stays open, so the user can try again or leave with Back.
			UserAlert.show(this, "Sorry - DB Error", "Der Ort kann nicht gespeichert werden.");
			return;
		}

		// The caller receives the key under "de.cyvaza.model.ort", and the incoming intent is
		// reused as the result.
		getIntent().putExtra("de.cyvaza.model.ort", ort.getID().getKey());
		setResult(RESULT_OK, getIntent());
		// Finishing here returns control to the caller's onActivityResult, which in
		// OrtListActivity reloads the list.
		finish();
	}
}

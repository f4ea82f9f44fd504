/*
 * Map tab of the match screen: it shows one TrefferOverlay per model in TrefferTabActivity's
 * shared static list and centers the map on the selected model. onResume builds the overlays and
 * onPause destroys them, so each visible period starts from a fresh set. Selection changes arrive
 * through onChangeTrefferModel, which focuses the matching overlay, starts a TrefferLoaderCallback
 * for it the first time, and redraws. Taps and double taps come back from the overlays through the
 * OnTapListener methods, and the options menu opens the ad view, the filter or a sync.
 */
package de.cyvaza.client.android.ui.treffer;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.treffer.TrefferSyncManager;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.MyGestureListener;
import de.cyvaza.client.android.ui.anzeige.AnzeigeViewActivity;
import de.cyvaza.client.android.ui.map.MyGeoPoint;
import de.cyvaza.client.android.ui.map.TrefferOverlay;
import de.cyvaza.model.data.list.ListCursor;
import de.cyvaza.model.data.treffer.Match;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.data.treffer.TrefferService;

import java.util.List;

public class TrefferMapActivity extends MapActivity
		implements TrefferActivity, TrefferOverlay.OnTapListener {
	private MapView mv;
	private TrefferListController controller;
	private TrefferService ts;
	private MenuHandler menuHndl;
	private GestureDetector gt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treffer_map_view);
		mv = findViewById(R.id.mapview);
		mv.setBuiltInZoomControls(false);
		
		ts =  Application.getServiceManager().getTrefferService();
		// The list is static state owned by TrefferTabActivity, so it must have been created there
		// before this tab's onCreate runs.
		ListCursor<TrefferModel> tl = TrefferTabActivity.list;

		insertHeaderView();
		insertBottomControls();
		controller = new TrefferListController(this, tl, 1, R.drawable.view_list);
		
		gt = new GestureDetector(this, new MyGestureListener());
		// Only the end of a double tap is acted on; single taps are left to the overlays.
		gt.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return true;
			}
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				TrefferOverlay to = getCurrentOverlay();
				// Called for the down, moves and up of the second tap; only the up opens a screen.
				if (to != null && e.getAction() == MotionEvent.ACTION_UP) {
					getCurrentOverlay().onDoubleTap(e, mv);
				}
				// Returning false leaves the event unconsumed by the detector; dispatchTouchEvent
				// ignores that result anyway.
				return false;
			}
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Records this tab as index 0 so TrefferTabActivity restores the map tab on its next
		// resume.
		TrefferTabActivity.setCurrentTabIndex(0);
		// Overlays must exist before updateView, which sets the focus on them.
		createOverlays();
		controller.onResume();
		updateView();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		controller.onPause();
		// Paired with createOverlays in onResume; without the clear, every resume would add a
		// second overlay per model.
		clearOverlays();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		controller.onStop();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		// Dropped so the controller and its activity reference are not kept after destruction.
		controller = null;
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		Cyvaza.setCurrentTab(0); // home view
	}

	public void updateView() {
		TrefferModel current = TrefferTabActivity.list.getSelection();
		if (current==null) {
			controller.insertEmptyView();
		} else {
			// Focus follows the selection so exactly one overlay, the selected model's, is
			// focused.
			disableOtherOverlays(current);
			MapController mc = mv.getController();
			mc.setZoom(current.getZoomLevel());
			mc.setCenter(new MyGeoPoint(current.getSektor()));
			// Asks for a redraw after about 10 ms so the map shows the new center and zoom.
			mv.postInvalidateDelayed(10);
			controller.mapToView(current.getAnzeige());
		}
	}
	
	@Override
	public void onChangeTrefferModel(TrefferModel prev) {
		TrefferModel tm = TrefferTabActivity.list.getSelection();
		if (tm != null) { // nicht bei erstmaligem aufruf
			disableOtherOverlays(tm);
			TrefferOverlay to = getOverlay(tm);
			// The flag is set right after the load starts, before its result arrives, so selecting
			// the same model again does not start a second load.
			if (to != null && !to.isDataLoaded()) {
				// Uses the hosting tab activity as context for the progress dialog, since this
				// activity runs inside TrefferTabActivity.
				new TrefferLoaderCallback(getParent(), ts, tm).start();
				to.setDataLoaded(true);
			} 
			updateView();
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch first so double taps can be detected, while normal
		// dispatch still runs for the map.
		gt.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menuHndl = new MenuHandler(this) {
			@Override
			public int[] getMenuIds() {
				return super.getMenuIds(new int[] {ANZEIGE_VIEW, TREFFER_REFRESH, TREFFER_FILTER});
			}
			@Override
			protected boolean onMenuAnzeigeView() {
				return startAnzeigeView();
			}
			@Override
			protected boolean onMenuTrefferFilter() {
				return startTrefferFilter();
			}
			@Override
			protected boolean onMenuTrefferRefresh() {
				return startSync();
			}
		};
		return menuHndl.onCreateOptionsMenu(menu);
	}

	protected boolean startAnzeigeView() {
		TrefferModel current = TrefferTabActivity.list.getSelection();
		if (current == null) return false;
		long key = current.getAnzeige().getID().getKey();
		Intent intent = new Intent(this, AnzeigeViewActivity.class);
		// AnzeigeViewActivity receives the ad by its numeric key under this extra name.
		intent.putExtra("de.cyvaza.model.anzeige",  key);
		startActivity(intent);
		return true;
	}
	
	protected boolean startMatchView(Match m) {
		Intent intent = new Intent(this, TrefferViewActivity.class);
		// Left and right of the match are passed as the ad key and the matched key.
		intent.putExtra("de.cyvaza.model.anzeige", m.getLeft().getID().getKey());
		intent.putExtra("de.cyvaza.model.match", m.getRight().getID().getKey());
		startActivity(intent);
		// Returns false even though the screen was started; callers here ignore the value.
		return false;
	}	

	protected boolean startSync() {
		TrefferModel tm = TrefferTabActivity.list.getSelection(); // geklickte anzeige
		if (tm == null) return false;
		// Anzeige um die es gehen soll
		TrefferSyncManager mgr = TrefferSyncManager.getInstance();
		// TrefferSyncMonitor reports back to this activity, which ends in onSyncFinish.
		mgr.startSyncAnzeige(this, tm.getAnzeige() , new TrefferSyncMonitor(this));
		return true;
	}

	protected boolean startTrefferFilter() {
		return controller.startOpenFilter();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onSyncFinish() {
		TrefferModel tm = TrefferTabActivity.list.getSelection();
		// Clearing first makes the reload start from an empty model instead of merging old and new
		// matches.
		tm.clear();
		new TrefferLoaderCallback(getParent(), ts, tm).start();
	}

	private TrefferOverlay getCurrentOverlay() {
		return getOverlay(TrefferTabActivity.list.getSelection());
	}
	
	private void clearOverlays() {
		for (Overlay ov: mv.getOverlays()) {
			if (ov instanceof TrefferOverlay) {
				((TrefferOverlay) ov).destroy();
			}
		}
		mv.getOverlays().clear();
	}
	
	private void createOverlays() {
		List<Overlay> overlays = mv.getOverlays();
		for (TrefferModel t: TrefferTabActivity.list) {
			// One overlay is added per model, in list order; the overlays hold the models by
			// reference.
			overlays.add(new TrefferOverlay(t, mv, this));
		}
	}

	private TrefferOverlay getOverlay(TrefferModel t) {
		for (Overlay o: mv.getOverlays()) {
			if (o instanceof TrefferOverlay) {
				TrefferOverlay to = (TrefferOverlay) o;
				// Compared by identity, so only the very model instance from the shared list
				// matches.
				if (t == to.getTreffer()) {
					return to;
				}
			}
		}
		return null;
	}

	private void disableOtherOverlays(TrefferModel t) {
		for (Overlay o: mv.getOverlays()) {
			if (o instanceof TrefferOverlay) {
				TrefferOverlay to = (TrefferOverlay) o;
				to.setFocus(t == to.getTreffer());
			}
		}
	}
	
	private void insertHeaderView() {
			ViewGroup ctrl = (ViewGroup) View.inflate(this, R.layout.treffer_anzeige, null);
			ctrl.setBackgroundResource(R.color.background_trans);
			// The header is anchored at half the screen width with horizontal centering, e.g. a
			// 480-pixel-wide display gives x = 240.
			int x = getResources().getDisplayMetrics().widthPixels / 2;
			MapView.LayoutParams mlp = new MapView.LayoutParams(MapView.LayoutParams.FILL_PARENT, MapView.LayoutParams.WRAP_CONTENT, x, 0, Gravity.CENTER_HORIZONTAL);
			mv.addView(ctrl, mlp);
			ctrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startAnzeigeView();
				}
			});
	}
	
	private void insertBottomControls() {
		ViewGroup ctrl  = findViewById(R.id.treffer_ctrl_sort_container);
		// The map tab has no sort controls, only zoom buttons.
		ctrl.setVisibility(View.GONE);
		View v = findViewById(R.id.treffer_ctrl_zoom_in);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					mv.getController().zoomIn();
			}
		});
		v = findViewById(R.id.treffer_ctrl_zoom_out);
		v.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					mv.getController().zoomOut();
			}
		});
	}
	
	// callbacks from TrefferOverlay
	
	@Override
	public boolean onDoubleTapMatch(Match m) {
		startMatchView(m);
		return true;
	}
	
	@Override
	public boolean onDoubleTapTreffer(TrefferModel t) {
		startAnzeigeView();
		return true;
	}
	
	@Override
	public boolean onDoubleTapSektor(TrefferModel t) {
		return true;
	}

	@Override
	public boolean onTapMatch(Match m) {
		// Single taps only show a short toast with the tapped object's text.
		toast("OnTabMatch -> " + m.toString());
		return true;
	}

	@Override
	public boolean onTapTreffer(TrefferModel t) {
		toast("OnTabTreffer -> " + t.toString());
		return true;
	}

	@Override
	public boolean onTapSektor(TrefferModel t) {
		return true;
	}

	private void toast(CharSequence txt) {
		Toast.makeText(mv.getContext(), txt, Toast.LENGTH_SHORT).show();
	}

}

/*
 * Map overlay for one TrefferModel. It draws the model's own sektor item and one MatchOverlayItem
 * per match, and routes taps to an OnTapListener. It registers as a change listener on the model;
 * each attribute change posts a message to a Handler, which rebuilds the match items and
 * invalidates the map on the Handler's thread. destroy unregisters and drops every reference,
 * after which draw returns early.
 */
package de.cyvaza.client.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.treffer.Match;
import de.cyvaza.model.data.treffer.TrefferModel;

import java.util.ArrayList;
import java.util.List;

public class TrefferOverlay extends Overlay implements ModelChangeListener {
	private static final long serialVersionUID = 1L;
	private TrefferModel					treffer;
    private MapView							mapView;				
    private List<MatchOverlayItem>			items;
    private TrefferOverlayItem    			trefferItem;
    private Handler							updateHandler;
    private boolean							isDataLoaded;
    private boolean							hasFocus;				// Ist der Overlay aktiv???
	private OnTapListener					otl;					// Listener!

	public interface OnTapListener {
		public boolean onTapSektor(TrefferModel treffer);
		public boolean onDoubleTapSektor(TrefferModel treffer);
		public boolean onTapMatch(Match match);
		public boolean onDoubleTapMatch(Match match);
		public boolean onTapTreffer(TrefferModel treffer);
		public boolean onDoubleTapTreffer(TrefferModel treffer);
	}

	public TrefferOverlay(TrefferModel treffer, MapView mapView, OnTapListener otl) {
		this.mapView = mapView;
		this.hasFocus = false;
		this.otl = otl;
		this.treffer = treffer;

		initialize();
	}

	protected void initialize() {
		this.treffer.registerModelChangeListener(this);
		isDataLoaded = false;
		
		this.trefferItem = new TrefferOverlayItem(treffer);

		this.items = new ArrayList<MatchOverlayItem>();
		createItems();

		// Handler zur Kommunkation mit UI Thread
		this.updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (items != null) {
					createItems();
					mapView.invalidate();
				}
			}
		};
	}

	public TrefferModel getTreffer() {
		return treffer;
	}
	
	public boolean isFocused() {
		return hasFocus;
	}

	public void setFocus(boolean focus) {
		this.hasFocus = focus;
	}

	public boolean isDataLoaded() {
		// Counts as loaded when the flag was set explicitly or the model already holds data.
		return isDataLoaded || !treffer.isEmpty();
	}

	public void setDataLoaded(boolean isDataLoaded) {
		this.isDataLoaded = isDataLoaded;
	}

	/**
	 * Screen coordinates are tested first against the model's own item, then against the matches
	 * in list order. The first hit decides the callback and its return value.
	 */
	public boolean onDoubleTap(MotionEvent e, MapView mv) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		if (trefferItem.isTapped(x, y, mv, true)) {
			return otl.onDoubleTapTreffer(treffer);
		} else {
			for (MatchOverlayItem moi : items) {
				if (moi.isTapped(x, y, mapView, true)) {
					return otl.onDoubleTapMatch(moi.getMatch());
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean onTap(GeoPoint gp, MapView mapView) {
		// The geo point is turned back into pixels so the same pixel-based hit test used for
		// double taps applies.
		Point tp = mapView.getProjection().toPixels(gp, null);

		if (trefferItem.isTapped(tp.x, tp.y, mapView, true)) {
			return otl.onTapTreffer(treffer);
		} else {
			for (MatchOverlayItem moi : items) {
				if (moi.isTapped(tp.x, tp.y, mapView, true)) {
					return otl.onTapMatch(moi.getMatch());
				}
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Wir wollen keinen Shadow, daher return
		if (treffer == null || shadow)
			return;

		// The model's own item is drawn first, so the match dots paint on top of its area circle.
		trefferItem.draw(canvas, mapView, hasFocus);
		for (MatchOverlayItem item:items) {
			item.draw(canvas, mapView, hasFocus);
		}
	}


	public void onStop() {
	}

	public void onDestroy() {
		destroy();
	}

	// Wird vom Model aufgerufen
	public void onAttributeChanged(AttributeChangeEvent ace) {
		// Any attribute change triggers a full rebuild of the items, handed off to the Handler's
		// thread.
		updateHandler.sendEmptyMessage(0);
	}
	public void onModelChanged(ModelChangeEvent ace) {
	}
	
	
	public void setOnTapListener(OnTapListener otl) {
		this.otl = otl;
	}
	

	private void createItems() {
		// Items are rebuilt from scratch so removed matches disappear; their centres start at
		// (0,0) until drawn again.
		items.clear();

		for (Match m : treffer.getMatchList()) {
			items.add(new MatchOverlayItem(m));
		}
	}

	public void destroy() {
		// Unregistering first keeps the model from calling back into an overlay whose fields are
		// about to be nulled.
		treffer.unregisterModelChangeListener(this);
		treffer = null;
		items.clear();
		items = null;
		mapView = null;
		otl = null;
		trefferItem = null;
		updateHandler = null;
	}
}

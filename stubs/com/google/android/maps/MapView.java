// Stand-in for the Google Maps v1 add-on (no tiles, no network, no API key).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * No map is rendered: a plain background, then the overlays, then the child views, each placed at
 * its LayoutParams' pixel position. A drag pans the centre; a tap goes to the overlays' onTap, top
 * (last added) first, until one returns true.
 */
public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int BACKGROUND = Color.rgb(242, 239, 233);

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final int touchSlop;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private ZoomControls zoomControls;
	private float lastX;
	private float lastY;
	private boolean dragging;

	/**
	 * Only pixel positions exist here, while the real LayoutParams can also pin a child to a
	 * GeoPoint that moves with the map.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int CENTER = Gravity.CENTER;

		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			// This is a plain ZoomControls child that stays visible while switched on, unlike the
			// real add-on, whose built-in controls appear on touch and then fade.
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 0, 0, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? VISIBLE : GONE);
		}
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	int setZoom(int zl) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zl));
		invalidate();
		return zoomLevel;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int x = lp.x;
			int y = lp.y;
			if (child == zoomControls) {
				// Built-in controls sit at the bottom centre.
				x = (r - l) / 2;
				y = b - t;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (hg == Gravity.CENTER_HORIZONTAL)
				x -= w / 2;
			else if (hg == Gravity.RIGHT)
				x -= w;
			if (vg == Gravity.CENTER_VERTICAL)
				y -= h / 2;
			else if (vg == Gravity.BOTTOM)
				y -= h;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		// Only the shadow=false pass runs here, while the real add-on calls every overlay first
		// with shadow=true and then again with false.
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = Math.round(ev.getX() - lastX);
			int dy = Math.round(ev.getY() - lastY);
			if (!dragging && Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop)
				return true;
			dragging = true;
			setCenter(projection.fromPixels(getWidth() / 2 - dx, getHeight() / 2 - dy));
			lastX += dx;
			lastY += dy;
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this))
						break;
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

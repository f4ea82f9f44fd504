/*
 * Base for items drawn on the map overlay. It holds one Paint, set up for anti-aliased, centred
 * text, and a centre Point that subclasses fill from the map projection in draw. The tap test and
 * the white text label both work from that last drawn centre.
 */
package de.cyvaza.client.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.MapView;

public abstract class AbstractOverlayItem {
	/**
	 * Serves both as the radius of the centre dot and as the text size.
	 */
	protected static final float CENTER_RADIUS = 16.0f;
	protected static final float RADIUS_FAKTOR = 1.9f;
	protected static final int CENTER_TAP_RADIUS = 20;
	protected Paint paint;
	protected Point center;

	public AbstractOverlayItem() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(CENTER_RADIUS);

		this.center = new Point(0, 0);
	}

	/**
	 * Uses the map view's box. Points outside it count as off screen and are not drawn.
	 */
	protected boolean isOutside(Point p, MapView mv) {
		return (p.x < 0 || p.x > mv.getWidth()) ? true : (p.y < 0 || p.y > mv.getHeight()) ? true
				: false;
	}

	/**
	 * Square hit test around the last drawn centre: with the centre at (100,100), a tap at
	 * (115,90) gives dx 15 and dy 10, a hit, while (125,100) misses. Before the first draw the
	 * centre is (0,0).
	 */
	public boolean isTapped(int x, int y, MapView mv, boolean centerPoint) {
		int dx = Math.abs(x - center.x);
		int dy = Math.abs(y - center.y);
		int r = CENTER_TAP_RADIUS;
		return (dx <= r && dy <= r) ? true : false;
	}

	protected void drawText(Canvas canvas, String txt) {
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		// The 4 pixel shift lowers the baseline so the text sits near the middle of the dot.
		canvas.drawText(txt, center.x, center.y + 4, paint);
	}

	public abstract void draw(Canvas canvas, MapView mapView, boolean hasFocus);
}

/*
 * Drawable that paints an oval around a centre point by delegating to a wrapped ShapeDrawable.
 * setBounds sizes and places the oval. draw(canvas, green) switches between opaque green and faint
 * orange before drawing, and the remaining Drawable overrides pass straight through to the wrapped
 * drawable.
 */
package de.cyvaza.client.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

public class AnzeigeMarker extends Drawable {
	private Shape shape;
	private ShapeDrawable drawable;

	public AnzeigeMarker() {
		this.shape = new OvalShape();
		this.drawable = new ShapeDrawable(shape);
		Paint p = drawable.getPaint();
		p.setColor(Color.rgb(255, 165, 0)); // orange
		p.setAlpha(64);
	}

	/**
	 * radius is used as the full width and height: with centre (50,50) and radius 20 the bounds
	 * are 40,40 to 60,60. Integer halving makes an odd value such as 21 produce a 20 pixel box.
	 */
	public void setBounds(Point center, int radius) {
		this.shape.resize(radius, radius);
		int left = center.x - (radius / 2);
		int top = center.y - (radius / 2);
		int right = center.x + (radius / 2);
		int bottom = center.y + (radius / 2);
		drawable.setBounds(new Rect(left, top, right, bottom));
	}

	public void draw(Canvas canvas, boolean green) {
		Paint p = drawable.getPaint();
		// Colour and alpha are set on every call because the Paint is shared with later draws.
		if (green) {
			p.setColor(Color.GREEN);
			p.setAlpha(255);
		} else {
			p.setColor(Color.rgb(255, 165, 0)); // orange
			p.setAlpha(64);
		}
		draw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return drawable.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		drawable.setColorFilter(cf);
	}
}

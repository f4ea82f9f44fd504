/*
 * Map item for one Match. It draws a dot in the colour of the right side's type, placed at that
 * side's sektor and labelled with the score value, and fades the dot when the overlay lacks focus.
 */
package de.cyvaza.client.android.ui.map;

import android.graphics.Canvas;

import com.google.android.maps.MapView;

import de.cyvaza.model.data.treffer.Match;

public class MatchOverlayItem extends AbstractOverlayItem {
	private Match match;

	public MatchOverlayItem(Match match) {
		super();
		this.match = match;
	}

	public Match getMatch() {
		return match;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean hasFocus) {
		paint.setColor(match.getRight().getTyp().getColor());
		if (hasFocus) {
			paint.setAlpha(255);
		} else {
			paint.setAlpha(64);
		}

		MyGeoPoint gp = new MyGeoPoint(match.getRight().getSektor());
		// Projection writes into the shared centre Point, so later tap tests use this position.
		// Items off screen are projected but not drawn.
		mapView.getProjection().toPixels(gp, this.center);
		
		if (!isOutside(center, mapView)) {
			canvas.drawCircle(center.x, center.y, CENTER_RADIUS, paint);
			drawText(canvas, "" + match.getScore().getValue());
		}
	}
}

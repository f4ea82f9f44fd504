/*
 * Draws the model's own sektor on the map: a faint circle sized from the radius type's metres,
 * then a smaller centre dot labelled "me". The enabled flag is read once from the Anzeige in the
 * constructor, so later changes need a new item.
 */
package de.cyvaza.client.android.ui.map;

import android.graphics.Canvas;
import android.graphics.Color;

import com.google.android.maps.MapView;

import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.data.treffer.TrefferModel;

public class TrefferOverlayItem extends AbstractOverlayItem {
	private TrefferModel trefferModel;
	private Sektor sektor;
	private boolean enabled;

	public TrefferOverlayItem(TrefferModel treffer) {
		super();
		trefferModel = treffer;
		sektor = treffer.getSektor();
		enabled = treffer.getAnzeige().isEnabled();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean hasFocus) {
		MyGeoPoint gp = new MyGeoPoint(sektor);
		this.center = mapView.getProjection().toPixels(gp, null);

		int meter = sektor.getRadiusTyp().getMeter();
		// Metres are converted at equator scale and widened by RADIUS_FAKTOR: 100 pixels become
		// 190.
		int radius = (int) (mapView.getProjection().metersToEquatorPixels(meter) * RADIUS_FAKTOR);

		// The area alpha is 36 when unfocused; with focus it is 64, or 36 in gray for a disabled
		// Anzeige.
		int alpha = enabled ? 36 : 36;
		paint.setColor(trefferModel.getColor());
		if (hasFocus) {
			alpha = enabled ? 64 : 64;
			if (!enabled) {
				paint.setColor(Color.GRAY);
				alpha = 36;
			}
		}
		paint.setAlpha(alpha);
		canvas.drawCircle(center.x, center.y, radius, paint);

		// The centre dot is opaque with focus and half transparent without, and gray whenever the
		// Anzeige is disabled.
		paint.setAlpha(255);
		if (!hasFocus)
			paint.setAlpha(128);
		if (!enabled) {
			paint.setColor(Color.GRAY);
		}

		canvas.drawCircle(center.x, center.y, CENTER_RADIUS, paint);

		drawText(canvas, "me");
	}
}

/*
 * Pairs one Anzeige with one Treffer and scores how well they fit. _initialize must run before the
 * score, duration or distance are read. It measures the distance between the two sektors, builds
 * the overlapping time window, and sums a type score, a time score and a distance score into a
 * Score. compareTo orders matches by the MatchSort set through setSort, and MatchList applies that
 * sort to all its entries before sorting them.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.Model;
import de.cyvaza.model.data.DataObjectImpl;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.data.anzeige.impl.ZeitraumImpl;
import de.cyvaza.model.data.ort.location.Distance;

import java.text.NumberFormat;
import java.util.Locale;

public class Match extends DataObjectImpl {

	private static final long serialVersionUID = 5511115382096200904L;

	/**
	 * Shared by every Match and built on first use in getFormat.
	 */
	private static transient NumberFormat nf;

	protected Anzeige left;
	protected Treffer right;
	protected Zeitraum overlap;
	/**
	 * Distance in metres between the two sektors, set by calculateDistance.
	 */
	protected float distance;
	protected Score score;
	protected MatchSort sort;

	public Match(Anzeige left, Treffer right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public String getKind() {
		return Match.class.getSimpleName();
	}

	@Override
	public void _initialize() {
		// Runs first because getDistanceScore reads the distance it sets.
		calculateDistance();

		Zeitraum lz = left.getZeitraum();
		Zeitraum rz = right.getZeitraum();
		// The overlap starts at the later start and ends at the earlier end; windows 10–50 and
		// 30–80 give 30–50. It must exist before getTimeScore reads its remaining time.
		overlap = new ZeitraumImpl();
		overlap.setZeitVon(Math.max(lz.getZeitVon(), rz.getZeitVon()));
		overlap.setZeitBis(Math.min(lz.getZeitBis(), rz.getZeitBis()));

		// Each add re-evaluates the quality band against the running total.
		score = new Score();
		score.add(getTypScore());
		score.add(getTimeScore());
		score.add(getDistanceScore());
	}

	@Override
	public void _destroy() {
		overlap.destroy();

		right = null;
		left = null;
		distance = 0;
		score = null;
		sort = null;
		super._destroy();
	}

	protected void calculateDistance() {
		// Sektor coordinates are millionths of a degree; dividing by 1000000 gives the degrees
		// that Distance.calculate expects.
		double lLat = (double) left.getSektor().getLatitude() / 1000000;
		double lLon = (double) left.getSektor().getLongitude() / 1000000;
		double rLat = (double) right.getSektor().getLatitude() / 1000000;
		double rLon = (double) right.getSektor().getLongitude() / 1000000;
		distance = Distance.calculate(lLat, lLon, rLat, rLon);
	}

	private int getDistanceScore() {
		if (distance < 0) {
			return 0;
		} else {
			int max = 6;
			// The radius is split into five equal integer steps. With 1000 m each step is 200 m,
			// so 150 m scores 5, 450 m scores 3 and anything beyond 1000 m scores 0.
			int rm = left.getSektor().getRadiusTyp().getMeter();
			for (int i = 1; i < max; i++) {
				if (distance <= rm / 5 * i)
					return max - i;
			}
		}
		return 0;
	}

	private int getTimeScore() {
		int max = left.getZeitraum().getDauerTyp().getMinutes();
		// dm is the overlap's remaining time in whole minutes. Example: max 60 and dm 60 or more
		// score 5, dm 40 scores 4, dm 12 scores 1, and dm 0 scores 0.
		int dm = (int) (overlap.getRestzeit() / 60000l);

		for (int i = 1; i < 6; i++) {
			if (dm * i >= max) {
				return 6 - i;
			}
		}
		return 0;
	}

	private int getTypScore() {
		// Delegates to the left Anzeige's type, which rates how it pairs with the right Treffer's
		// type.
		return left.getTyp().getScore(right.getTyp());
	}

	public Score getScore() {
		return score;
	}

	public long getDauer() {
		// Zero until _initialize has built the overlap.
		return overlap == null ? 0 : overlap.getDauer();
	}

	public long getRestzeit() {
		return overlap == null ? 0 : overlap.getRestzeit();
	}

	public int getDistance() {
		return (int) distance;
	}

	public String getDistanceDisplay() {
		// Above 1000 m the value is shown in kilometres with exactly three fraction digits in the
		// default locale's format, so 1500 m is formatted from 1.5. Otherwise it is shown in whole
		// metres.
		return distance > 1000 ? (getFormat(distance / 1000) + " Km") : ((int) distance) + " Meter";
	}

	private String getFormat(float value) {
		if (nf == null) {
			nf = NumberFormat.getInstance(Locale.getDefault());
			nf.setMinimumFractionDigits(3);
			nf.setMaximumFractionDigits(3);
		}
		return nf.format(value);
	}

	public Anzeige getLeft() {
		return left;
	}

	public Treffer getRight() {
		return right;
	}

	@Override
	public int compareTo(Model mo) {
		Match am = (Match) mo;

		// Without a sort, or with a key other than 1 to 3, all matches compare equal.
		if (sort != null) {
			switch (sort.getKey()) {
			case 1: // distance
				return distance < am.distance ? -1 : (distance == am.distance ? 0 : 1);
			case 2: // remaining time
				// Uses the right Treffer's own remaining time, not the overlap's.
				long r = right.getZeitraum().getRestzeit();
				long ar = am.getRight().getZeitraum().getRestzeit();
				return r < ar ? -1 : (r == ar ? 0 : 1);
			case 3: // score, highest first
				// The comparison is reversed so that higher scores sort first.
				return score.getValue() > am.getScore().getValue() ? -1 : (score.getValue() == am.getScore().getValue() ? 0 : 1);
			}
		}
		return 0;
	}

	public void setSort(MatchSort sort) {
		this.sort = sort;
	}

}

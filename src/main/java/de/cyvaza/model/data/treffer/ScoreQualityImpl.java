/*
 * A named score band with an inclusive lower bound von and an inclusive upper bound bis.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.domain.DomainObjectImpl;

public class ScoreQualityImpl extends DomainObjectImpl implements ScoreQuality {

	private static final long serialVersionUID = -3617592944080733849L;

	private int von;
	private int bis;

	public ScoreQualityImpl(int key, String value, int von, int bis) {
		super(key, value);
		this.von = von;
		this.bis = bis;
	}

	@Override
	public boolean inRange(int value) {
		// Both bounds are inclusive: for 10..14, both 10 and 14 are in range.
		return value >= von && value <= bis;
	}

	@Override
	public boolean include(Match m) {
		// Only the lower bound is checked, so the filter keeps this band and every higher score.
		// With von 10, a score of 20 passes even though inRange(20) is false.
		return von <= m.getScore().getValue();
	}

	@Override
	public String getDomainName() {
		return ScoreQuality.class.getSimpleName();
	}

}

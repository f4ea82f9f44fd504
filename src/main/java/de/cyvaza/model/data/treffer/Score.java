/*
 * Running total of a match's partial scores, paired with the ScoreQuality band that the total
 * falls into. The band list is loaded once from DomainManager and shared by all instances.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainManager;

public class Score {

	private static Domain<ScoreQuality> domain;

	private int value;
	private ScoreQuality quality;

	public Score() {
		if (domain == null) {
			domain = DomainManager.getScoreQualityDomain();
		}
	}

	public int getValue() {
		return value;
	}

	public ScoreQuality getQuality() {
		return quality;
	}

	@Override
	public String toString() {
		// Needs quality to be set, which happens only after add has been called at least once.
		return value + " (" + quality.getValue() + ")";
	}

	public void add(int score) {
		// If several bands contain the value, the last one in domain order wins, because the loop
		// does not stop at the first match. When no band contains it, the last band is used.
		quality = null;
		value += score;
		for (ScoreQuality sq : domain) {
			if (sq.inRange(value)) {
				quality = sq;
			}
		}
		if (quality == null)
			quality = domain.getLast();
	}

}

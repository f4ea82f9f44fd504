/*
 * Shows a Score either as its toString text or as its value converted to a string.
 */
package de.cyvaza.client.android.data.anzeige;

import de.cyvaza.model.data.treffer.Score;

public class ScoreDisplay {
	
	private Score score;
	
	public ScoreDisplay(Score score) {
		this.score = score;
	}
	
	public String getDisplay() {
		return score.toString();
	}
	
	public String getValueDisplay() {
		return "" + score.getValue();
	}

}

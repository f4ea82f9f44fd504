/*
 * Summarises a hit list per score band as a semicolon-separated string: total, then new count,
 * then one count per ScoreQuality in domain order. It either scores each Treffer against an
 * Anzeige by building and initializing a Match, or parses a string written earlier by
 * createString. Both paths end by rebuilding str.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainManager;

public class TrefferCount {

	private static Domain<ScoreQuality> domain;
	private static final String sep = ";";

	public String str;
	public int total = 0;
	public int isNew = 0;
	public int[] scores;

	private TrefferCount() {
		initialize();
	}

	public TrefferCount(String source) {
		this();
		parse(source);
	}

	public TrefferCount(Anzeige a, TrefferList tl) {
		this();
		calculate(a, tl);
	}

	@Override
	public String toString() {
		return str;
	}

	public String getDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append(total + sep);
		String in = isNew + "";
		if (isNew > 0) {
			in = "<b>" + in + "</b>";
		}
		sb.append(in + sep);
		for (int i = 0; i < scores.length; i++) {
			sb.append(scores[i] + sep);
		}
		return sb.toString();
	}

	private void initialize() {
		if (domain == null) {
			domain = DomainManager.getScoreQualityDomain();
		}
		total = 0;
		isNew = 0;
		// One slot per band, in domain order, so that domain.getPos can index it.
		scores = new int[domain.size()];
	}

	private void calculate(Anzeige a, TrefferList tl) {
		total = tl.size();

		for (Treffer t : tl) {
			if (t.isNew())
				isNew++;
			Match m = new Match(a, t);
			m.initialize();
			// The band position of the match's quality selects which counter is incremented.
			int pos = domain.getPos(m.getScore().getQuality());
			scores[pos]++;
		}
		createString();
	}

	private void parse(String source) {
		for (int i = 0; i < scores.length; i++)
			scores[i] = 0;
		try {
			// Expects, for example, 7;2;1;4;2 with three bands. Errors are swallowed: fields read
			// before the failure keep their values and the rest stay 0.
			String[] split = split(source, scores.length + 2);
			total = Integer.valueOf(split[0]);
			isNew = Integer.valueOf(split[1]);
			for (int i = 0; i < domain.size(); i++) {
				scores[i] = Integer.valueOf(split[i + 2]);
			}
		} catch (Exception e) {
		}
		createString();
	}

	private void createString() {
		str = total + sep + isNew;
		for (int j = 0; j < scores.length; j++) {
			str += sep + scores[j];
		}
	}

	private String[] split(String str, int len) {
		String[] result = new String[len];
		String rest = str;
		for (int i = 0; i < len; i++) {
			int idx = rest.indexOf(sep);
			// A separator at position 0, or none at all, ends the split: the whole rest goes into
			// this slot and the later slots stay null.
			if (idx <= 0) {
				result[i] = rest;
				break;
			} else {
				result[i] = rest.substring(0, idx);
				rest = rest.substring(idx + 1);
			}
		}
		return result;
	}

}

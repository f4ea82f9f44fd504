/*
 * Formats a Zeitraum's start and end times as "dd.MM.yy // HH:mm" text, and its duration and
 * remaining time as day, hour and minute counts. All instances share one static formatter and one
 * calendar, so every time conversion runs inside a lock on that calendar.
 */
package de.cyvaza.client.android.data.anzeige;

import de.cyvaza.model.data.anzeige.Zeitraum;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class ZeitraumDisplay {

	private static final transient SimpleDateFormat sdf = new SimpleDateFormat(
			"dd.MM.yy // HH:mm");
	private static GregorianCalendar cal = new GregorianCalendar();

	private Zeitraum zr;

	public ZeitraumDisplay(Zeitraum zr) {
		this.zr = zr;
	}

	/**
	 * Locking the shared calendar keeps one caller's setTimeInMillis from landing between another
	 * caller's set and format; SimpleDateFormat is not thread-safe either.
	 */
	public String getZeitDisplay(long millies) {
		synchronized (cal) {
			cal.setTimeInMillis(millies);
			return sdf.format(cal.getTime());
		}
	}

	public String getZeitVonDisplay() {
		return getZeitDisplay(zr.getZeitVon());
	}

	public String getZeitBisDisplay() {
		return getZeitDisplay(zr.getZeitBis());
	}

	public String getDauerDisplay() {
		return getDiffDisplay(zr.getDauer());
	}

	public String getRestzeitDisplay() {
		return getDiffDisplay(zr.getRestzeit());
	}

	public String getZeitraumDisplay() {
		return new StringBuilder().append(getZeitDisplay(zr.getZeitVon()))
				.append(" - ").append(getZeitDisplay(zr.getZeitBis()))
				.toString();
	}

	/**
	 * Example: 90061000 ms is 1501 minutes, which splits into 1 day with 61 minutes left, then 1
	 * hour and 1 minute, giving "1 Tag(e) 1 Std 1 Min". Under one minute every part is 0, so "--"
	 * is returned.
	 */
	private String getDiffDisplay(long diff) {
		long sum = diff / (60 * 1000);
		int days = (int) Math.floor(sum / (24 * 60));
		sum -= days * (24 * 60);
		int hours = (int) Math.floor(sum / 60);
		int mins = (int) (sum - hours * 60);
		String res = pad(days, "", "Tag(e)");
		res = pad(hours, res, "Std");
		res = pad(mins, res, "Min");

		return res.length() == 0 ? "--" : res;
	}

	/**
	 * A value of 0 is stripped to an empty string, so no number or unit is written for that part.
	 */
	private String pad(int nr, String prefix, String suffix) {
		String str = String.valueOf(nr);
		while (str.startsWith("0")) {
			str = str.substring(1);
		}

		if (str.length() > 0) {
			str += " " + suffix;
		}
		if (prefix.length() > 0) {
			str = prefix + " " + str;
		}
		return str;
	}

}

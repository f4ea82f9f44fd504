/*
 * Holds the contact options phone, SMS and chiffre as three flags and keeps them in step with a
 * three-character code and a display text. Each "1" or "0" in the code sets one flag; each flag
 * setter rebuilds both strings.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.ContactTyp;

public class ContactTypImpl implements ContactTyp {

	private static final long serialVersionUID = 4239306524956787790L;

	/**
	 * Position 1 is phone, 2 is SMS, 3 is chiffre; "1" means on.
	 */
	private String code; //  111 (Telefon oder SMS oder Chiffre)
	private String display;
	private boolean isPhone;
	private boolean isSMS;
	private boolean isChiffre;
	
	/**
	 * The flags are parsed and the strings rebuilt, so the code is normalized: "1101" becomes
	 * "110", and null or anything shorter than three characters becomes "000".
	 */
	public ContactTypImpl(String code) {
		this.code = code;
		parseString();
		rebuildString();
	}
	
	@Override
	public String asString() {
		return code;
	}

	@Override
	public String asDisplay() {
		return display;
	}

	@Override
	public void set(String code) {
		this.code = code;
		parseString();
		rebuildString();
	}

	@Override
	public boolean isPhone() {
		return isPhone;
	}

	@Override
	public void setIsPhone(boolean isPhone) {
		this.isPhone = isPhone;
		rebuildString();
	}

	@Override
	public boolean isSMS() {
		return isSMS;
	}

	@Override
	public void setIsSMS(boolean isSMS) {
		this.isSMS = isSMS;
		rebuildString();
	}
	
	@Override
	public boolean isChiffre() {
		return isChiffre;
	}

	@Override
	public void setIsChiffre(boolean isChiffre) {
		this.isChiffre = isChiffre;
		rebuildString();
	}
	
	@Override
	public boolean isEmpty() {
		return !isChiffre && !isPhone && !isSMS;
	}

	@Override
	public boolean needPhoneNumber() {
		return isPhone || isSMS;
	}
	
	/*
	 * H E L P E R
	 */
	
	private void rebuildString() {
		StringBuffer sb = new StringBuffer();
		sb.append(isPhone()?"1":"0");
		sb.append(isSMS()?"1":"0");
		sb.append(isChiffre()?"1":"0");
		code = sb.toString();
		sb = new StringBuffer();
		add(sb,isPhone,"Phone");
		add(sb,isSMS,"SMS");
		add(sb,isChiffre,"Chiffre");
		display = sb.toString();
	}

	private void add(final StringBuffer sb, boolean is, final String txt) {
		if (is) {
			if (sb.length()>0) sb.append(", ");
			sb.append(txt);
		}
	}

	/**
	 * Only "1" counts as on, so any other character reads as off. On any exception, all flags are
	 * cleared and the strings are rebuilt.
	 */
	private void parseString() {
		try {
			isPhone = code.substring(0, 1).equals("1");
			isSMS = code.substring(1, 2).equals("1");
			isChiffre = code.substring(2, 3).equals("1");
		} catch (Exception e) {
			this.isPhone = false;
			this.isSMS = false;
			this.isChiffre = false;
			rebuildString();
		}
	}
}

/*
 * Shows a treffer's phone number, or "--" when it is null or shorter than five characters.
 */
package de.cyvaza.client.android.data.anzeige;

import de.cyvaza.model.data.treffer.Treffer;

public class TrefferDisplay {
	
	private Treffer treffer;
	
	public TrefferDisplay(Treffer treffer) {
		this.treffer = treffer;
	}
	
	public CharSequence getPhoneDisplay() {
		String pn = treffer.getPhoneNo();
		return pn != null && pn.length() >= 5 ? pn : "--";
	}

}

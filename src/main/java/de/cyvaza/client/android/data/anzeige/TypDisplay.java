package de.cyvaza.client.android.data.anzeige;

import android.text.Html;

import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.meta.Attr;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Typ Display Handler
 * 
 *
 */
public class TypDisplay implements Serializable {
	
	private static final long serialVersionUID = 3183176827912382294L;
	
	private Typ typ; 
	
	public TypDisplay(Typ typ) {
		this.typ = typ;
	} 

	/**
	 * List Item (mehrere Tags)
	 * 
	 * @return
	 */
	public CharSequence asListItem() {
		return Html.fromHtml(asListItemString());
	}
	
	
	/**
	 * Single Line (Tags werden als String ersetzt ("<br/>" -> "; "))
	 * 
	 * @return
	 */
	public CharSequence asSingleLine() {
		String str = asListItemString().replace("<br/>", "; ");
		// The 50-character limit counts markup as well as visible text.
		if (str.length() > 50) 
			str = str.substring(0, 50) + " ...";
		return Html.fromHtml(str);
	}
	
	private String asListItemString() {
	String display = new String(typ.getTypDesc().getDisplayMask("mask.list.item"));
	
	List<Attr> al = typ.getSortedAttributes();
	for (int i = 0; i < al.size(); i++) {
		// Each attribute value must be non-null, or toString throws.
		String s = al.get(i).getValue().toString();
		//Nicht ausgefuellte Varibalen mit leerem String ersetzen
		s = isEmpty(s) ? "" : "<b>" + s + "</b>";
		// %v1, %v2 and so on are filled by position in the sorted attribute list; %v1 does not
		// match the start of %v10. quoteReplacement keeps any $ or \ in a value literal.
		display = display.replaceAll("%v" + (i+1) + "(?![0-9])", Matcher.quoteReplacement(s));
	}
	
	//Durch die Maskengenerierung koennen in der letzein Zeile die 
	//HTML Tags sichtbar werden.
	int idx = display.lastIndexOf("<br/>");
	int len = display.length();
	// Only a <br/> at the very end is removed: idx equals len - 5 only then.
	if (idx == len - 5) 
		display = display.substring(0, len - 5);
	
	return display;
}

/**
 * Leer?
 * 
 * nur in einfachen Faellen ok
 * 
 * @param s
 * @return
 */
private boolean isEmpty(final String s) {
	return s == null || s.length() == 0;
}

}

/*
 * Serializable set of contact-channel flags (SMS, phone, chiffre). It is read from a string with
 * set, written back with asString, and has a display text.
 */
package de.cyvaza.model.data.anzeige;

import java.io.Serializable;

public interface ContactTyp extends Serializable {
	public void setIsSMS(boolean isSMS);

	public void setIsPhone(boolean isPhone);

	public void setIsChiffre(boolean isChiffre);

	public boolean isSMS();

	public boolean isPhone();

	public boolean isChiffre();

	public void set(String contactTyp);

	public String asString();

	public String asDisplay();

	public boolean isEmpty();

	public boolean needPhoneNumber();

}

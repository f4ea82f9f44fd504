/*
 * Ad variant whose position is a StaticSektor instead of the listening SektorImpl.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.ort.StaticSektor;

public class AnzeigeStatic extends AnzeigeImpl implements Anzeige {

	private static final long serialVersionUID = -57419105487340812L;

	public static final String KIND = "AnzeigeStatic";  

	/**
	 * No listener or parent is registered, so position events never reach locationChanged.
	 */
	@Override
	protected void createSektor() {
		sektor = new StaticSektor();
		sektor.initialize();
	}
}

package de.cyvaza.model.data.ort;

import de.cyvaza.model.Model;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;

/**
 * An area with a centre position and a radius. Which position is used comes from the PositionTyp.
 */
public interface Sektor extends Model, Position {

	public PositionTyp getPositionTyp();
	public void setPositionTyp(PositionTyp posTyp);
	public int getPositionTypKey();
	public void setPositionTypKey(int key); 

	public RadiusTyp getRadiusTyp();
	public void setRadiusTyp(RadiusTyp radius);
	
	
	public Sektor copy();
	public Long  getLatitude();
	public Long  getLongitude();
	public void setLatitude(Long lat);
	public void setLongitude(Long lon);
	public int getZoomLevel();
	
	/*
	 * Liefert True wenn der Sektor als Parameter komplett innerhalb der 
	 * Sektor liegt, der fuer die Anfrage bestimmte Radius berueksichtigt wird
	 * 
	 */
	public boolean isInside(Sektor sector);

	/**
	 * liefert die Enternung zwischen den Mittelpunkten der beiden Sektor
	 * als Entfernung in Metern
	 * @param sektor2
	 */
	public int getDistance(Sektor sektor2);
	
	public void setDefaultValues();

	/**
	 * Takes an ad, but getParent returns it only as a Model.
	 */
	public void setParent(AnzeigeBase anzeige);
	public Model getParent();
}

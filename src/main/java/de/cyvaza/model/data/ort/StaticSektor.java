/*
 * Holds a fixed geographic sector: a point stored as latitude and longitude in millionths of a
 * degree, a radius type and a position type, attached to a parent AnzeigeBase. getDistance
 * converts both points to degrees and measures them with Distance.calculate. isInside and
 * getZoomLevel then read the radius type, so it must be set before either is called. The position
 * type can be set directly or by key through the position type domain.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.app.Application;
import de.cyvaza.model.AbstractModel;
import de.cyvaza.model.Model;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.ort.location.Distance;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.domain.DomainManager;

public class StaticSektor extends AbstractModel implements Sektor {

	private static final long serialVersionUID = -654821568295062705L;
	protected static final String TAG = LocationService.class.getSimpleName();

	protected Long lat;
	protected Long lon;
	protected RadiusTyp radiusTyp;
	protected AnzeigeBase parent;
	protected PositionTyp posTyp;
	/**
	 * Raw key from setPositionTypKey, which getPositionTypKey returns only while posTyp is null.
	 */
	protected int posTypKey;

	@Override
	protected void _initialize() {
		super._initialize();
		posTypKey = 0;
	}

	@Override
	protected void _destroy() {
		lat = 0l;
		lon = 0l;
		radiusTyp = null;
		posTyp = null;
		posTypKey = 0;
		super._destroy();
	}

	@Override
	public String getKind() {
		return Sektor.class.getSimpleName();
	}

	@Override
	public void setDefaultValues() {
		// do nothing
	}

	@Override
	public Model getParent() {
		return parent;
	}

	@Override
	public void setParent(AnzeigeBase parent) {
		this.parent = parent;
	}

	@Override
	public Long getLatitude() {
		return lat;
	}

	@Override
	public void setLatitude(Long lat) {
		this.lat = lat;
		Application.log.debug(TAG, "Sektor.setLatitude(" + lat + ")", null);
	}

	@Override
	public Long getLongitude() {
		return lon;
	}

	@Override
	public void setLongitude(Long lon) {
		this.lon = lon;
	}

	@Override
	public RadiusTyp getRadiusTyp() {
		return radiusTyp;
	}

	@Override
	public void setRadiusTyp(RadiusTyp radiusTyp) {
		this.radiusTyp = radiusTyp;
	}

	@Override
	public PositionTyp getPositionTyp() {
		return posTyp;
	}

	@Override
	public void setPositionTyp(PositionTyp posTyp) {
		this.posTyp = posTyp;
	}

	@Override
	public int getPositionTypKey() {
		// Prefers the key of the resolved position type; otherwise falls back to the stored raw
		// key, which is 0 after _initialize.
		return posTyp != null ? posTyp.getKey() : posTypKey;
	}

	@Override
	public void setPositionTypKey(int key) {
		// The raw key is stored first so that it can still be reported if the domain lookup yields
		// no position type.
		posTypKey = key;
		setPositionTyp(DomainManager.getPositionTypDomain().getByKey(key));
	}

	@Override
	public int getDistance(Sektor another) {
		// Coordinates are whole millionths of a degree; dividing by 1000000 gives degrees, e.g.
		// 52520000 becomes 52.52. The metre result of Distance.calculate is truncated to an int.
		double aLat =  (double) another.getLatitude() / 1000000;
		double aLon =  (double) another.getLongitude() / 1000000;
		double lat = (double) getLatitude() / 1000000;
		double lon = (double) getLongitude() / 1000000;
		return (int) Distance.calculate(aLat, aLon, lat, lon);
	}

	@Override
	public boolean isInside(Sektor another) {
		// The comparison is strictly less than the radius in metres, so a point exactly on the
		// boundary counts as outside.
		return getDistance(another) < radiusTyp.getMeter();
	}

	@Override
	public int getZoomLevel() {
		return radiusTyp.getZoomLevel(); 
	}

	@Override
	public Sektor copy() {
		// Only latitude, longitude and radius type are copied; parent and position type stay unset
		// on the copy.
		Sektor ns = new StaticSektor();

		ns.setLatitude(lat);
		ns.setLongitude(lon);
		ns.setRadiusTyp(radiusTyp);

		return ns;
	}

	@Override
	public boolean isDynamic() {
		return false;
	}

	@Override
	public boolean isDifferent(Position pos) {
		// True as soon as either coordinate differs from the position's, as judged by
		// OrtImpl.sameValue.
		return !OrtImpl.sameValue(lat, pos.getLatitude()) || !OrtImpl.sameValue(lon, pos.getLongitude());
	}

	@Override
	public String getBezeichnung() {
		return getClass().getSimpleName();
	}

	/**
	 * Sets both coordinates together and writes one debug entry, with the two values passed as the
	 * log arguments.
	 */
	protected void setLocation(Long latitude, Long longitude) {
		lat = latitude;
		lon = longitude;
		Application.log.debug(TAG, "SektorImpl.setLocation(Lat: %0; Lon: %1)", new String[] { "" + lat, "" + lon });
	}

}

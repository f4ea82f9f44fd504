/*
 * Sektor whose coordinates follow its inherited position type. A non-dynamic type supplies a fixed
 * position whose coordinates are copied in. A dynamic type gets its own DynamicOrt, followed only
 * while the parent ad is active, whose location events are copied in and passed on to this
 * sektor's listeners. _open runs openPos, _close and _destroy run closePos, and a new position
 * type or an Enabled change on the parent runs both.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.app.Application;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.domain.DomainManager;

public class SektorImpl extends StaticSektor 
{
	private static final long serialVersionUID = -654821568295062705L;
	protected static final String TAG = LocationService.class.getSimpleName();

	/**
	 * These are transient, so they are not serialized; _initialize creates them.
	 */
	private transient ModelChangeListener locationListener;
	private transient ModelChangeListener parentListener;

	/**
	 * Holds either the fixed position of a non-dynamic type, which closePos only drops, or a
	 * DynamicOrt created here, which closePos must destroy.
	 */
	private Position pos;

	@Override public void _initialize() {
		super._initialize();
		lat=0L;
		lon=0L;
		this.locationListener = new ModelChangeListener() {
			@Override public void onAttributeChanged(AttributeChangeEvent ace) { 
				if ( ace.getName().equals("location"))  onLocationChange(ace); }
			@Override
			public void onModelChanged(ModelChangeEvent mce) { 
			} 
		};
		this.parentListener = new ModelChangeListener() {
			@Override public void onAttributeChanged(AttributeChangeEvent ace) {    
				SektorImpl.this.onParentChange(ace); 
			}
			@Override
			public void onModelChanged(ModelChangeEvent mce) { 
			} 
		};

	}
	@Override protected void _open() {
		super._open();
		openPos();
	}
	
	@Override protected void _close() {
		closePos();
		super._close();
	}
	@Override protected void _destroy() {
		closePos();
		if (this.parent!=null) {
			this.parent.unregisterModelChangeListener(parentListener);
			this.parent=null;
		}
		locationListener=null;
		parentListener=null;
		super._destroy();
	}
	

	
	@Override public String getKind() {
		return Sektor.class.getSimpleName();
	}
	
	@Override public void setDefaultValues() {
		super.setDefaultValues();
		this.radiusTyp = DomainManager.getRadiusTypDomain().getDefault();
	}

	@Override
	public void setPositionTyp(PositionTyp posTyp) {
		// closePos runs while the old type is still set, because it uses isDynamic to decide
		// whether pos must be destroyed.
		closePos();
		super.setPositionTyp(posTyp);
		openPos();
	}
	
	@Override
	public void setRadiusTyp(RadiusTyp radiusTyp) {
		super.setRadiusTyp(radiusTyp);
		// A null radius type is replaced with the domain default and logged, so the field is not
		// left null.
		if (radiusTyp==null) {
			this.radiusTyp = DomainManager.getRadiusTypDomain().getDefault();
			Application.log.warn(TAG, "SektorImpl.setRadiusTyp(null) - default zugewiesen", null);
		}
	}
	 
	
	@Override public String getBezeichnung() {
		return pos!=null? pos.getBezeichnung() :posTyp!=null?posTyp.getValue() : "--";
	}

	@Override public boolean isDynamic() { return posTyp!=null && posTyp.isDynamic(); }

	
	@Override public void setParent(AnzeigeBase parent) {
		if (this.parent!=null) this.parent.unregisterModelChangeListener(parentListener);
		super.setParent(parent);
		this.parent.registerModelChangeListener(parentListener);
	}
	
	private void onParentChange(AttributeChangeEvent ace) {
		// Reopening after the parent's Enabled change starts or stops following a dynamic
		// position, because openPos checks isParentActive.
		if(ace.isName("Enabled"))
		{
			closePos();
			openPos();
		}		
	}

	private void onLocationChange(AttributeChangeEvent ace) {
		Position newPos = (Position) ace.getNewValue();
		// Only fixes with a latitude other than zero are taken, and the event is then passed on to
		// this sektor's listeners.
		if (newPos.getLatitude()!=0) {
			Application.log.debug(TAG, "SektorImpl.onChangeLocationEvent received", null);
			setLocation(newPos.getLatitude(), newPos.getLongitude());
			notifyOnChanged(ace);
		}
	}

	private void openPos() {
		if (!isDynamic() && posTyp!=null ) {
			pos = posTyp.getPosition();
			setLocation(pos.getLatitude(), pos.getLongitude());
		} else if (isParentActive()) {
			if (pos==null && isDynamic()) {
				pos = new DynamicOrt();
				pos.initialize();
				// The listener is registered before open, because open already fires the first
				// location event from the last known position.
				pos.registerModelChangeListener(this.locationListener);
				pos.open();
				Application.log.debug(TAG, "SektorImpl.openPos() isDynamic == true", null);
			} 
			// A latitude within 1 of zero is not copied.
			if (pos!=null && Math.abs(pos.getLatitude()) >1) 
				setLocation(pos.getLatitude(), pos.getLongitude());
		}
	}
	private boolean isParentActive() {
		return parent!=null && parent.isActive();
	}

	private void closePos() {
		if (pos!=null) {
			// Only a DynamicOrt is destroyed here; a fixed position belongs to its type and is
			// simply released.
			if (isDynamic()) { 
				pos.unregisterModelChangeListener(this.locationListener);
				pos.destroy();
				Application.log.debug(TAG, "SektorImpl.closePos() isDynamic == true", null);
			}
			pos=null;
		} 
	}
	
}

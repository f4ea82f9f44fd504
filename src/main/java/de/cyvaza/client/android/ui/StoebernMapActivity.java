/*
 * Map screen that loads listings for the visible map area and draws them through an overlay.
 * onCreate builds a sector filter and a result model on one shared Sektor, then adds the overlay
 * and two floating controls: a type spinner and a time-range panel toggled by a star button.
 * Picking a type resets the filter and reloads. Each overlay tap calls updateSektor, which copies
 * a changed map center and zoom into the sector and reloads. Loading is asynchronous and its
 * callback refills the result model, and lifecycle events are passed on to the time-range
 * controller and the overlay.
 */
package de.cyvaza.client.android.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.domain.AndroidDomainManager;
import de.cyvaza.client.android.data.domain.DomainListAdapter;
import de.cyvaza.client.android.ui.map.TrefferOverlay;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.data.anzeige.impl.RadiusTypImpl;
import de.cyvaza.model.data.anzeige.impl.ZeitraumImpl;
import de.cyvaza.model.data.filter.SektorFilter;
import de.cyvaza.model.data.filter.TypFilter;
import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.data.ort.SektorImpl;
import de.cyvaza.model.data.treffer.Match;
import de.cyvaza.model.data.treffer.TrefferList;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.data.treffer.TrefferModelImpl;
import de.cyvaza.model.data.typ.TypName;
import de.cyvaza.service.ServiceMonitor;

import java.util.List;

public class StoebernMapActivity extends MapActivity implements AdapterView.OnItemSelectedListener, TrefferOverlay.OnTapListener {
	
	private final static String tag = StoebernMapActivity.class.getSimpleName();
	
	private MapView mv;
	private TrefferOverlay overlay;
	
	/**
	 * Zoom and center of the last sector update, compared against the map to detect a change;
	 * center stays null until the first update.
	 */
	private int zoomLevel;
	private Zeitraum zeitraum;
	private ZeitraumController zeitCtrl;
	private ViewGroup zeitraumView;
	private GeoPoint center;
	/**
	 * Filter and result model are built on the same Sektor instance, and updateSektor changes that
	 * instance through the filter.
	 */
	private SektorFilter filter;
	private TrefferModel treffer;
	
	private AnzeigeService as;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.map_view);
	    
	    as = Application.getServiceManager().getAnzeigeService();
	    
	    mv = findViewById(R.id.mapview);
	    mv.setBuiltInZoomControls(true);
	    
	    zoomLevel = mv.getZoomLevel();
	    
	    // Starts with the last radius type from the domain list, before any zoom-based choice.
	    RadiusTyp rt = (RadiusTyp) AndroidDomainManager.getDomain(RadiusTyp.class).getLast();
	    Sektor sektor = new SektorImpl();
	    sektor.setRadiusTyp(rt);
	    
	    filter = new SektorFilter(sektor);
	    treffer = new TrefferModelImpl(sektor);
	    treffer.initialize();
	    
	    //MapOverlay
	    overlay = new TrefferOverlay(treffer, mv, this);
	    
	    List<Overlay> list = mv.getOverlays();
	    list.add(overlay);
	    
	    
	    //Spinner in MapOverlay
	    View ctrl = View.inflate(this, R.layout.stoebern_map_ctrl, null);
	    MapView.LayoutParams ctrlParams = new MapView.LayoutParams(
	    		MapView.LayoutParams.WRAP_CONTENT,
	        	MapView.LayoutParams.WRAP_CONTENT,
	        	320,
	        	0,
	        	Gravity.RIGHT);
	    
	    mv.addView(ctrl, ctrlParams);
	    
	    zeitraumView = (ViewGroup) View.inflate(this, R.layout.stoebern_filter, null);
	    // Hidden at start; the star button toggles it.
	    zeitraumView.setVisibility(View.INVISIBLE);
	    
	    MapView.LayoutParams zeitraumParams = new MapView.LayoutParams(
	        	MapView.LayoutParams.WRAP_CONTENT,
	        	MapView.LayoutParams.WRAP_CONTENT,
	        	160,
	        	200,
	        	MapView.LayoutParams.CENTER);
	    
	    mv.addView(zeitraumView, zeitraumParams);
	    
	    this.zeitraum = new ZeitraumImpl();
	    zeitCtrl = new ZeitraumController(zeitraumView, zeitraum);
	    
	    Spinner sp = findViewById(R.id.stoebern_filter_typ);
	    
	    sp.setAdapter(new DomainListAdapter(this, TypName.class));
	    sp.setOnItemSelectedListener(this);
	    
	    View view = findViewById(R.id.stoebern_ctrl_star);
	    view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shows the panel when it is currently invisible and hides it otherwise.
				boolean visible = (zeitraumView.getVisibility() == View.INVISIBLE);
				setZeitraumViewVisibility(visible); 
			}
		});
	}
	
	protected void openZeitraumDialog(){
		
	}
	
	public void setZeitraumViewVisibility(boolean visi){
		
		zeitraumView.setVisibility((visi ? View.VISIBLE : View.INVISIBLE));
		
	}
	
	
	@Override
	protected void onResume() {
		zeitCtrl.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		zeitCtrl.onStop();
		overlay.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		zeitCtrl.onDestroy();
		overlay.onDestroy();
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	protected void updateSektor(){
		
		int newZl = mv.getZoomLevel();
		GeoPoint newGp = mv.getMapCenter();
		
		// On the first call center is null, so equals fails and an update always happens; later
		// calls skip the reload when neither zoom nor center moved.
		boolean changed = (zoomLevel != newZl) || !newGp.equals(center);
		
		if( changed){
			
			this.zoomLevel = newZl;
			this.center = newGp;
			
			Log.i(tag, "updateSektor -> ZoomLevel: " + zoomLevel + " GeoPoint: " + center.toString());
			
			// Radius follows the current zoom level; coordinates are copied in microdegrees, as
			// the map reports them.
			RadiusTyp rt = RadiusTypImpl.getForZoomLevel(zoomLevel);
			
			Sektor sektor = filter.getSektor();
			sektor.setLatitude((long) center.getLatitudeE6());
			sektor.setLongitude((long) center.getLongitudeE6());
			sektor.setRadiusTyp(rt);
			
			Log.i(tag, "setRaduisTyp -> " + rt.getValue() + " for ZoomLevel: " + zoomLevel);
			
			refreshView();
		}
	}
	
	protected void refreshView(){
		
		// Asynchronous: the result model is cleared and refilled only when the service reports
		// completion, and progress reports are ignored.
		as.getAnzeigeList(filter, new ServiceMonitor(){

			@Override
			public void onFinish(Object result) {
				TrefferList tl = (TrefferList) result;
				treffer.clear();
				treffer.addMatch(tl);
				
				Log.i(tag, tl.size() + " Anzeigen gefunden");
				
			}

			@Override
			public void onProgress(int progress) {
				
			}
		});
		
	}

	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
		// The selected type is read from the selected view's tag.
		TypName typ = (TypName) v.getTag();
		
		// Replaces any previous type restriction with the new one, hides the time-range panel and
		// reloads.
		filter.clearChilds();
		filter.and(new TypFilter(typ, 0));
		
		setZeitraumViewVisibility(false);
		refreshView();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onDoubleTapMatch(Match m) {
		// Every tap callback below does the same thing: re-check the visible area and reload if it
		// moved.
		updateSektor();
		return false;
	}

	@Override
	public boolean onDoubleTapTreffer(TrefferModel t) {
		updateSektor();
		return false;
	}

	@Override
	public boolean onTapMatch(Match m) {
		updateSektor();
		return false;
	}

	@Override
	public boolean onTapTreffer(TrefferModel t) {
		updateSektor();
		return false;
	}

	@Override
	public boolean onDoubleTapSektor(TrefferModel t) {
		updateSektor();
		return false;
	}

	@Override
	public boolean onTapSektor(TrefferModel t) {
		updateSektor();
		return false;
	}
}

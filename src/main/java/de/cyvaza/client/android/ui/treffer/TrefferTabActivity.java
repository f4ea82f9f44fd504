/*
 * Hosts the map and list tabs for matches and owns the shared static match list that both tabs
 * read. onCreate builds a cursor over a filterable list that only shows models whose ad is active,
 * and adds the two tabs. Each start rebuilds the list from the ad service, reusing existing models
 * by ad, while a listener on ad changes adds or removes models in between. Other screens use the
 * static setters to choose the tab and the ad to select; onResume applies both.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.list.FilterableList;
import de.cyvaza.model.data.list.FilterableListImpl;
import de.cyvaza.model.data.list.ListCursor;
import de.cyvaza.model.data.list.ListCursorImpl;
import de.cyvaza.model.data.list.ListFilter;
import de.cyvaza.model.data.list.ModelList;
import de.cyvaza.model.data.list.ModelListImpl;
import de.cyvaza.model.data.treffer.MatchSort;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.data.treffer.TrefferModelImpl;
import de.cyvaza.model.domain.DomainObject;

public class TrefferTabActivity extends TabActivity {
	
	/**
	 * Static so the tab activities can reach the list without a reference to this activity; it is
	 * replaced in every onCreate.
	 */
	public static ListCursor<TrefferModel> list; // aktuelle trefferliste
	public static FilterableList<TrefferModel> fList; // aktuelle trefferliste
	public static TabHost mTabHost; // view element
	public static int tabHeight = 0;
	
	private final static String TAG = TrefferTabActivity.class.getSimpleName();
	
	private static Anzeige aToShow = null;
	/**
	 * Stays at -1 until a tab is chosen; onStart always sets it before onResume uses it.
	 */
	private static int currentTabIndex = -1;

	private ModelChangeListener aChangeListener;	
	private AnzeigeService aService;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_view_empty);
		
		ListFilter<TrefferModel> lf = new ListFilter<TrefferModel>() {
			@Override
			public boolean include(TrefferModel tm) {
				// Models whose ad is inactive stay in the list but are hidden by the filter.
				return tm.getAnzeige().isActive();
			}			
		};
		fList = new FilterableListImpl<TrefferModel>(lf);
		list = new ListCursorImpl<TrefferModel>(fList);
		list.initialize();
		
		aService = Application.getServiceManager().getAnzeigeService();
		aChangeListener = new ModelChangeListener() {
			@Override
			public void onAttributeChanged(AttributeChangeEvent ace) {
			}
			@Override
			public void onModelChanged(ModelChangeEvent mce) {
				onAnzeigeChanged((Anzeige) mce.getModel());				
			}
		};

		// tabs einhängen - wird nicht geändert
		mTabHost = getTabHost();
		TabHost.TabSpec spec = mTabHost.newTabSpec("Map");
		spec.setIndicator("Karte");
		spec.setContent(new Intent(this, TrefferMapActivity.class));
		mTabHost.addTab(spec);
		spec = mTabHost.newTabSpec("Liste");
		spec.setIndicator("Liste");
		Intent intent = new Intent(this, TrefferListActivity.class);
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		aService.registerModelChangeListener(aChangeListener);
		DomainObject dob = Application.settings.getDomainObject("allg.start.screen");
		// A start-screen setting with key 2 opens the map tab (index 0); any other key opens the
		// list tab.
		setCurrentTab(dob.getKey() == 2 ? 0 : 1);
		refreshTrefferList(); // aktiv gewordene anbzeigen finden
	}

	@Override
	protected void onResume() {
		// view umstalten falls notwendig
		if (TrefferTabActivity.aToShow != null) {
			// t is null when no model for that Anzeige is in the list. aToShow is applied once, so a
			// later resume keeps the user's selection.
			TrefferModel t = getTrefferFor(TrefferTabActivity.aToShow, TrefferTabActivity.list);
			TrefferTabActivity.list.setSelection(t);
			TrefferTabActivity.aToShow = null;
		}
		mTabHost.setCurrentTab(TrefferTabActivity.currentTabIndex);
		super.onResume();
		// Read after resume so it reflects the laid-out tab widget.
		tabHeight = getTabWidget().getHeight();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Unregistered here to match the registration in onStart, so changes are not received
		// while stopped.
		aService.unregisterModelChangeListener(aChangeListener);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		destroyAll();
		super.onDestroy();
	}

	public static void setCurrentTab(int i) {
		TrefferTabActivity.currentTabIndex = i;
		if (mTabHost != null) {
			mTabHost.setCurrentTab(TrefferTabActivity.currentTabIndex);
		}
	}

	public static void setCurrentTabIndex(int i) {
		TrefferTabActivity.currentTabIndex = i;
	}

	public static void setAnzeige(Anzeige a) {
		TrefferTabActivity.aToShow = a;
	}

	public static void destroyAll() {
		// Every model is destroyed before the list is emptied, so none keeps its resources.
		if (list != null) {
			for (TrefferModel t: list) {
				t.destroy();
			}
			list.clear();
		}
	}

	private void onAnzeigeChanged(Anzeige a) {
		TrefferModel t = getTrefferFor(a, list);
		// Deleted ads lose their model; changed ads that already have one keep it unchanged.
		if (a.isDeleted()) {
			if (t != null) {
				list.remove(t);
				t.destroy();
				Application.log.info(TAG, "Treffer removed and destroyed", null);
			}
		} else if (t == null) {
			// z.b. anzeige war inactiv, aber ist dennoch in der liste und
			//      nun wieder aktiv geworden
			addAnzeige(a);
			// The first ad becomes the selection, as in refreshTrefferList.
			if (list.getSelection() == null) list.next();
			Application.log.info(TAG, "TrefferModel hinzugefügt", null);
		}
		checkIfEmpty();
	}
	
	private static void checkIfEmpty() {
		if (list.isEmpty()) {
			mTabHost.setEnabled(false);
		} else {
			mTabHost.setEnabled(true);
		}
		
	}
	
	/**
	 * Linear search by equals on the ad; returns null when no model wraps it.
	 */
	private static TrefferModel getTrefferFor(Anzeige a, ModelList<TrefferModel> tl) {
		for (TrefferModel t: tl) {
			if (t.getAnzeige().equals(a)) {
				return t;
			}
		}
		return null;
	}
	
	private void refreshTrefferList() {
		
		// Existing models are kept for ads that are still listed, so their loaded matches survive
		// a refresh; e.g. ads A, B before and B, C now keep B, add C, and destroy A.
		ModelList<TrefferModel> backup = new ModelListImpl<TrefferModel>();
		backup.addAll(list);
		list.clear();

		AnzeigeList al = Application.getServiceManager().getAnzeigeService().getAnzeigeList(null, false);
		for (Anzeige a: al) {
			TrefferModel tm = getTrefferFor(a, backup);
			if (tm == null) {
				addAnzeige(a);
			} else {
				list.add(tm);		
				backup.remove(tm);
			}
		}
		// löschen der träfer, die nicht mehr aktuell sind
		for (TrefferModel tm: backup) {
			tm.destroy();
		}
		backup.clear();
		
		// Selects the first entry when nothing is selected; an empty list leaves the selection
		// null.
		if (list.getSelection() == null) {
			list.next();
		}
	}

	private void addAnzeige(Anzeige a) {
		// not in list
		MatchSort sort = (MatchSort) 
			Application.settings.getDomainObject("treffer.std.sort");
		TrefferModel t = new TrefferModelImpl(a);
		// The new model is initialized and opened before it is added, so TrefferLoaderCallback
		// will fill it.
		t.initialize();  // kann direkt hinzugefügt werden
		t.open();
		t.setId(a.getID().getKey());
		t.setSort(sort);
		list.add(t);
	}
	
}

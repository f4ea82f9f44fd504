/*
 * Keeps the matches of one Anzeige or one Sektor. Each added Treffer is wrapped in an initialized
 * Match and stored in a MatchList, whose sort order and ScoreQuality filter this model sets.
 * _initialize creates the list, so it must run before any list method, and _destroy undoes the
 * listener registrations made there. List changes and the Anzeige's attribute changes are both
 * passed on to this model's own listeners.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.AbstractModel;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.ort.Sektor;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;

/**
 * Das Treffer Model verwaltet die Liste der Treffer (Matches) einer Anzeige bzw. eines Sektors
 */
public class TrefferModelImpl extends AbstractModel implements TrefferModel, ModelChangeListener {

	private static final long serialVersionUID = 5078037097544512772L;

	/**
	 * Builds a filter for AnzeigeId equal to the Anzeige's key, combined by and with ServerId
	 * equal to the Treffer's server id.
	 */
	public static Filter createFilterFor(Anzeige anzeige, Treffer treffer){
		Filter filter = new GenericFilter("AnzeigeId", "=", anzeige.getID().getKey());
		filter.and(new GenericFilter("ServerId", "=", Long.valueOf(treffer.getServerId())));
		return filter;
	}

	private ScoreQuality filter;
	private MatchList list;
	private MatchSort sort;
	private Anzeige anzeige;
	private Sektor sektor;
	private ModelChangeListener anzeigeListener;


	public TrefferModelImpl(Anzeige anzeige) {
		this.anzeige = anzeige;
	}
	
	/**
	 * Only the Anzeige constructor sets anzeige; getColor reads the Anzeige's Typ and so needs
	 * that constructor.
	 */
	public TrefferModelImpl(Sektor sektor) {
		this.sektor = sektor;
	}
	
	@Override
	public String getKind() {
		return TrefferModel.class.getSimpleName();
	}
	
	/**
	 * Initialisieren...
	 */
	@Override
	protected void _initialize(){
		super._initialize();
			
		list = new MatchList();
		list.initialize();
		// With this registered, every list change arrives in onModelChanged, which announces it
		// again.
		list.registerModelChangeListener(this);
		
		sort = DomainManager.getMatchSortTypDomain().getDefault();

		if (anzeige != null){
			// Attributaenderungen der Anzeige an die eigenen Listener weiterreichen
			anzeige.registerModelChangeListener(anzeigeListener = new ModelChangeListener(){
				private static final long serialVersionUID = 1L;

				@Override
				public void onAttributeChanged(AttributeChangeEvent ace) {
					notifyOnChanged(ace);
				}

				@Override
				public void onModelChanged(ModelChangeEvent mce) {
				}

			});
			// Overwrites the Sektor, so with an Anzeige the Sektor always comes from it.
			sektor = anzeige.getSektor();
		}
		
	}
	
	public void destroy(){
		super.destroy();
	}
	
	@Override
	protected void _destroy(){
		// Listeners are removed before the fields are nulled, so neither the list nor the Anzeige
		// calls into this destroyed model.
		list.unregisterModelChangeListener(this);
		list.clear();
		list = null;
		if (anzeige != null) anzeige.unregisterModelChangeListener(anzeigeListener);
		anzeige = null;
		sort = null;
		sektor  = null;
		super._destroy();	
	}

	/**
	 * Ist die Treffer Liste leer?
	 */
	@Override
	synchronized public boolean isEmpty() {
		return list.size() == 0;
	}

	/**
	 * Leert die Liste
	 */
	@Override
	synchronized public void clear(){
		list.clear();
	}

	/**
	 * Fuegt einen Treffer hinzu
	 */
	@Override
	synchronized public void addMatch(Treffer t) {
		// The Match is initialized before it enters the list, and the current sort is set again
		// after each insert.
		Match m = new Match(anzeige, t);
		m.initialize();
		list.add(m);
		list.setSort(sort);
	}

	@Override
	synchronized public void addMatch(TrefferList tl) {
		// Suspending notification keeps listeners from being told once per match; the sort is then
		// set and run once for the whole batch.
		list.suspendNotification();
		for (Treffer t: tl){
			Match m = new Match(anzeige, t);
			m.initialize();
			list.add(m);
		}
		list.resetNotification();
		list.setSort(sort);
		list.sort();
	}

	/**
	 * Liefert die Sortierung der Treffer Liste
	 */
	@Override
	public MatchSort getSort() {
		return sort;
	}

	/**
	 * Setzt  die Aktuelle Sortierung
	 */
	@Override
	public void setSort(MatchSort newSort) {
		MatchSort oldSort = sort;
		// Compares by reference, so setting the same sort again fires no event.
		if (sort != newSort){
			sort = newSort;
			list.setSort(newSort);
			notifyOnChanged("sort", oldSort, newSort);
		}
	}
	
	@Override
	public ScoreQuality getFilter() {
		return filter;
	}

	/**
	 * Setzt  den aktuellen Filter
	 */
	@Override
	public void setFilter(ScoreQuality newFilter) {
		ScoreQuality oldFilter = filter;
		// Unlike setSort, this always notifies, even when the filter is unchanged.
		filter = newFilter;
		list.setFilter(filter);
		notifyOnChanged("filter", oldFilter, newFilter);
	}

	@Override
	public Anzeige getAnzeige() {
		return anzeige;
	}
	
	@Override
	public Sektor getSektor() {
		return sektor;
	}
	
	@Override
	public MatchList getMatchList() {
		return list;
	}

	@Override
	public int size() {
		return list.size();
	}

	/**
	 * Rueckgabe der Farbe
	 */
	@Override
	public int getColor() {
		return anzeige.getTyp().getColor();
	}

	/**
	 * Rueckgabe des Zoom - Level
	 */
	@Override
	public int getZoomLevel() {
		return sektor.getZoomLevel();
	}

	@Override
	public void onModelChanged(ModelChangeEvent mce) {
		// Any list change is reported as a change of the sort attribute with null old and new
		// values, so listeners must read the list again.
		notifyOnChanged(new AttributeChangeEvent(this, "sort", null, null));
	}

	@Override
	public void onAttributeChanged(AttributeChangeEvent ace) {
	}

}

/*
 * Extends DomainManager with the app's fixed choice lists: start screen, list tab action, delete
 * mode, and the ad and match sync intervals. Each list is a DomainImpl put into the shared static
 * domains map under its class's simple name. The static getters read that map back, so _initialize
 * must have run before they return non-null. The ringtone domain is instead built lazily on first
 * request and needs the Context captured by the constructor.
 */
package de.cyvaza.client.android.data.domain;

import android.content.Context;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.AnzeigeListTabAction;
import de.cyvaza.app.config.AnzeigeSyncMode;
import de.cyvaza.app.config.DeleteMode;
import de.cyvaza.app.config.StartScreen;
import de.cyvaza.app.config.TrefferSyncMode;
import de.cyvaza.client.android.ringtone.RingtoneDO;
import de.cyvaza.client.android.ringtone.RingtoneDomain;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainImpl;
import de.cyvaza.model.domain.DomainManager;

public class AndroidDomainManager extends DomainManager {

	/**
	 * Static so that the static createRingtoneDomain can reach it; each new instance overwrites
	 * it.
	 */
	private static Context ctx;

	private static final String TAG = Application.class.getSimpleName();

	public AndroidDomainManager(Context ctx) {
		AndroidDomainManager.ctx = ctx;
	}

	/**
	 * Calls super._initialize() first, then adds five domains; put replaces any earlier domain
	 * under the same key, so running this again rebuilds them.
	 */
	public void _initialize() {
		super._initialize();

		Domain<StartScreen> ss = new DomainImpl<StartScreen>("Startscreen");

		ss.add(new StartScreen(1, "Meine Anzeigen"));
		ss.add(new StartScreen(2, "Treffer - Karte"));
		ss.add(new StartScreen(3, "Treffer - Liste"));

		ss.setDefault(1);

		domains.put(StartScreen.class.getSimpleName(), ss);

		Domain<AnzeigeListTabAction> alt = new DomainImpl<AnzeigeListTabAction>(
				"AnzeigeListTabAction");
		alt.add(new AnzeigeListTabAction(1, "Anzeigendetails anzeigen"));
		alt.add(new AnzeigeListTabAction(2, "Trefferliste anzeigen"));

		alt.setDefault(1);

		domains.put(AnzeigeListTabAction.class.getSimpleName(), alt);

		Domain<DeleteMode> dm = new DomainImpl<DeleteMode>("DeleteMode");
		dm.add(new DeleteMode(1, "autom. nach Ablauf"));
		dm.add(new DeleteMode(2, "Manuell"));

		dm.setDefault(1);

		domains.put(DeleteMode.class.getSimpleName(), dm);

		Domain<AnzeigeSyncMode> asm = new DomainImpl<AnzeigeSyncMode>(
				"AnzeigeSyncMode");
		// The third argument matches the label's interval in seconds; 0 goes with the immediate
		// mode and -1 with manual refresh.
		asm.add(new AnzeigeSyncMode(1, "sofort nach jeder \u00c4nderung", 0));
		asm.add(new AnzeigeSyncMode(2, "Manuell aktualisieren", -1));
		asm.add(new AnzeigeSyncMode(3, "autom. alle 30 sec", 30));
		asm.add(new AnzeigeSyncMode(4, "autom. jede Min", 60));
		asm.add(new AnzeigeSyncMode(5, "autom. alle 5 Min", 300));
		asm.add(new AnzeigeSyncMode(6, "autom. alle 30 Min", 1800));

		asm.setDefault(1);

		domains.put(AnzeigeSyncMode.class.getSimpleName(), asm);

		Domain<TrefferSyncMode> tsm = new DomainImpl<TrefferSyncMode>(
				"TrefferSyncMode");
		// Unlike the ad sync list, there is no immediate mode here; manual is -1 and the other
		// entries are seconds.
		tsm.add(new TrefferSyncMode(1, "Manuell aktualisieren", -1));
		tsm.add(new TrefferSyncMode(2, "autom. alle 30 sec", 30));
		tsm.add(new TrefferSyncMode(3, "autom. alle 2 Min", 120));
		tsm.add(new TrefferSyncMode(4, "autom. alle 5 Min", 300));
		tsm.add(new TrefferSyncMode(5, "autom. alle 10 Min", 600));
		tsm.add(new TrefferSyncMode(6, "autom. alle 30 Min", 1800));
		tsm.add(new TrefferSyncMode(7, "autom. alle 60 Min", 3600));
		tsm.setDefault(3);

		domains.put(TrefferSyncMode.class.getSimpleName(), tsm);

		Application.log.info(TAG, "AndroidDomainManager.initilized()", null);
	}

	/**
	 * Initializes the ringtone domain with the stored Context and caches it in the map, so later
	 * getRingtoneDomain calls reuse it.
	 */
	private static RingtoneDomain createRingtoneDomain() {
		RingtoneDomain rd = new RingtoneDomain();
		rd.initialize(ctx);
		domains.put(RingtoneDO.class.getSimpleName(), rd);

		return rd;
	}

	/**
	 * Unchecked cast; it holds because _initialize stores a Domain of StartScreen under this key.
	 */
	public static Domain<StartScreen> getStartScreenDomain() {
		return (Domain<StartScreen>) domains.get(StartScreen.class
				.getSimpleName());
	}

	public static Domain<?> getDeleteModeDomain() {
		return domains.get(DeleteMode.class.getSimpleName());
	}

	public static Domain<?> getAnzeigeSyncModeDomain() {
		return domains.get(AnzeigeSyncMode.class.getSimpleName());
	}

	public static Domain<?> getTrefferSyncModeDomain() {
		return domains.get(TrefferSyncMode.class.getSimpleName());
	}

	/**
	 * Returns the cached domain if present; otherwise builds and caches it.
	 */
	public static RingtoneDomain getRingtoneDomain() {
		Domain<?> domain = domains.get(RingtoneDO.class.getSimpleName());
		if (domain != null) {
			return (RingtoneDomain) domain;
		} else {
			return createRingtoneDomain();
		}
	}

	public static Domain<?> getAnzeigeListTabActionDomain() {
		return domains.get(AnzeigeListTabAction.class.getSimpleName());
	}
}

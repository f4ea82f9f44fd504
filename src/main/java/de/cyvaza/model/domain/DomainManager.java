/*
 * Fills the shared static domain registry during lifecycle initialisation, building each fixed
 * domain from keyed entries and storing it under the simple name of its interface. The typed
 * static accessors read the same map and cast the entry back, returning null for any name not yet
 * put, so _initialize has to run before they are used. Each domain keeps insertion order, which is
 * what getPos, getLast, getRandom and the first-entry default see. Keys here are set explicitly
 * and happen to run from 1 upward, which makes them one greater than the list index.
 */
package de.cyvaza.model.domain;

import de.cyvaza.model.data.anzeige.AktivitaetTyp;
import de.cyvaza.model.data.anzeige.BeginnTyp;
import de.cyvaza.model.data.anzeige.DauerTyp;
import de.cyvaza.model.data.anzeige.FlirtTyp;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.anzeige.RadiusTyp;
import de.cyvaza.model.data.anzeige.SuchSimpleTyp;
import de.cyvaza.model.data.anzeige.SuchTyp;
import de.cyvaza.model.data.anzeige.impl.BeginnTypImpl;
import de.cyvaza.model.data.anzeige.impl.DauerTypImpl;
import de.cyvaza.model.data.anzeige.impl.PosTypDomain;
import de.cyvaza.model.data.anzeige.impl.RadiusTypImpl;
import de.cyvaza.model.data.anzeige.impl.SuchTypImpl;
import de.cyvaza.model.data.msg.MessageTyp;
import de.cyvaza.model.data.treffer.MatchSort;
import de.cyvaza.model.data.treffer.MatchSortImpl;
import de.cyvaza.model.data.treffer.ScoreQuality;
import de.cyvaza.model.data.treffer.ScoreQualityImpl;
import de.cyvaza.model.data.typ.TypName;

/**
 * Implementiert die Domains, in denen alle möglichen Wertausprägungen in einem bestimmten Bereich festgelegt sind
 * 
 */
public class DomainManager extends AbstractDomainManager {

	@Override
	public void _initialize() {
		super._initialize();

		// Both search domains carry the name "suche/biete" but stay apart, because the registry
		// key is the class simple name, not getName().
		Domain<SuchTyp> st = new DomainImpl<SuchTyp>("suche/biete");
		st.add(new SuchTypImpl(1, "suche"));
		st.add(new SuchTypImpl(2, "biete"));
		st.add(new SuchTypImpl(3, "suche/biete"));
		domains.put(SuchTyp.class.getSimpleName(), st);

		Domain<SuchSimpleTyp> sst = new DomainImpl<SuchSimpleTyp>("suche/biete");
		sst.add(new SuchSimpleTyp(1, "suche"));
		sst.add(new SuchSimpleTyp(2, "biete"));
		domains.put(SuchSimpleTyp.class.getSimpleName(), sst);

		// The position domain is a separate class filled through its own refresh() call instead of
		// fixed add calls, and it is registered only after that call returns.
		PosTypDomain ptd = new PosTypDomain("Position");
		ptd.refresh();
		domains.put(PositionTyp.class.getSimpleName(), ptd);

		//--- domain: Radius ---
		Domain<RadiusTyp> rt = new DomainImpl<RadiusTyp>("Radius");
		// The third argument matches the metres in the label; the fourth drops by one per step up
		// in radius, from 19 down to 11.
		rt.add(new RadiusTypImpl(1, "50 Meter", 50, 19));
		rt.add(new RadiusTypImpl(2, "100 Meter", 100, 18));
		rt.add(new RadiusTypImpl(3, "250 Meter", 250, 17));
		rt.add(new RadiusTypImpl(4, "500 Meter", 500, 16));
		rt.add(new RadiusTypImpl(5, "1 Km", 1000, 15));
		rt.add(new RadiusTypImpl(6, "2 Km", 2000, 14));
		rt.add(new RadiusTypImpl(7, "5 Km", 5000, 13));
		rt.add(new RadiusTypImpl(8, "10 Km", 10000, 12));
		rt.add(new RadiusTypImpl(9, "25 Km", 25000, 11));

		// setDefault takes a key, not an index: key 3 is the 250 Meter entry, which sits at index
		// 2.
		rt.setDefault(3); //Rad250m
		domains.put(RadiusTyp.class.getSimpleName(), rt);

		//--- domain: Dauer ---
		Domain<DauerTyp> dt = new DomainImpl<DauerTyp>("Dauer");
		dt.add(new DauerTypImpl(1, "5 Min", 5));
		dt.add(new DauerTypImpl(2, "15 Min", 15));
		dt.add(new DauerTypImpl(3, "30 Min", 30));
		dt.add(new DauerTypImpl(4, "1 Stunde", 60));
		dt.add(new DauerTypImpl(5, "2 Stunden", 120));
		dt.add(new DauerTypImpl(6, "4 Stunden", 240));
		dt.add(new DauerTypImpl(7, "8 Stunden", 480));
		// The third argument is the duration in minutes, so 24 hours is 24 * 60 = 1440.
		dt.add(new DauerTypImpl(8, "24 Stunden", 24 * 60));
		// Key 3 selects the 30 Min entry.
		dt.setDefault(3); // 30 Min
		domains.put(DauerTyp.class.getSimpleName(), dt);

		//--- domain: Beginn ---
		Domain<BeginnTyp> bt = new DomainImpl<BeginnTyp>("Beginn");
		bt.add(new BeginnTypImpl(1, "jetzt"));
		bt.add(new BeginnTypImpl(2, "in einer Stunde"));
		bt.add(new BeginnTypImpl(3, "in zwei Stunden"));
		// Beginn sets no default, so getDefault falls back to the first entry, "jetzt".
		domains.put(BeginnTyp.class.getSimpleName(), bt);

		//--- domain: FlirtTyp ---
		Domain<FlirtTyp> ft = new DomainImpl<FlirtTyp>("Flirt");
		ft.add(new FlirtTyp(1, "Mann sucht Frau"));
		ft.add(new FlirtTyp(2, "Frau sucht Mann"));
		ft.add(new FlirtTyp(3, "Mann sucht Mann"));
		ft.add(new FlirtTyp(4, "Frau sucht Frau"));
		ft.setDefault(1);
		// With a label set, getLabel returns "Wer sucht was" rather than the name "Flirt".
		ft.setLabel("Wer sucht was");
		domains.put(FlirtTyp.class.getSimpleName(), ft);

		//--- domain: AktivitaetTyp ---
		Domain<AktivitaetTyp> at = new DomainImpl<AktivitaetTyp>("Aktivität");
		at.add(new AktivitaetTyp(1, "Kino"));
		at.add(new AktivitaetTyp(2, "Kneipe"));
		at.add(new AktivitaetTyp(3, "Theater/Oper"));
		at.add(new AktivitaetTyp(4, "Sonstiges"));
		at.setDefault(1);
		domains.put(AktivitaetTyp.class.getSimpleName(), at);

		//--- domain: MatchQuality ---
		Domain<ScoreQuality> mq = new DomainImpl<ScoreQuality>("Passgenauigkeit");
		// The score ranges 0-5, 6-10 and 11-15 meet without gaps or overlap and are listed from
		// highest to lowest; with no default set, "gut" is the default.
		mq.add(new ScoreQualityImpl(1, "gut", 11, 15));
		mq.add(new ScoreQualityImpl(2, "brauchbar", 6, 10));
		mq.add(new ScoreQualityImpl(3, "vielleicht", 0, 5));
		domains.put(ScoreQuality.class.getSimpleName(), mq);

		//--- domain: MatchSort ---
		Domain<MatchSort> ms = new DomainImpl<MatchSort>("Sortierung");
		ms.add(new MatchSortImpl(1, "Entfernung"));
		ms.add(new MatchSortImpl(2, "Restlaufzeit"));
		ms.add(new MatchSortImpl(3, "Score"));
		// Key 3 makes Score the default sort order.
		ms.setDefault(3);
		domains.put(MatchSort.class.getSimpleName(), ms);

		//--- domain: MessageTyp ---
		Domain<MessageTyp> mt = new DomainImpl<MessageTyp>("MessageTyp");
		mt.add(new MessageTyp(1, "SMS"));
		mt.add(new MessageTyp(2, "CyvazaMessage"));
		mt.setDefault(1);
		domains.put(MessageTyp.class.getSimpleName(), mt);

	}

	//--- Optional better access methods for individual domains ---
	//--- they do the same as the generic getDomain(...) accessor-methods in AbstractDomainManager, but type-safe! ---

	public static void addDomain(Domain<TypName> domain) {
		// Unlike _initialize, this registers under the domain's own name, so getTypNameDomain
		// finds it only when that name is "TypName"; an existing entry with the same name is
		// replaced.
		domains.put(domain.getName(), domain);
	}

	public static Domain<TypName> getTypNameDomain() {
		// The cast is unchecked because the map holds Domain<?>, so the element type is not
		// verified here.
		return (Domain<TypName>) domains.get(TypName.class.getSimpleName());
	}

	public static Domain<RadiusTyp> getRadiusTypDomain() {
		return (Domain<RadiusTyp>) domains.get(RadiusTyp.class.getSimpleName());
	}

	public static Domain<PositionTyp> getPositionTypDomain() {
		return (Domain<PositionTyp>) domains.get(PositionTyp.class.getSimpleName());
	}

	public static Domain<DauerTyp> getDauerTypDomain() {
		return (Domain<DauerTyp>) domains.get(DauerTyp.class.getSimpleName());
	}

	public static Domain<MatchSort> getMatchSortTypDomain() {
		return (Domain<MatchSort>) domains.get(MatchSort.class.getSimpleName());
	}

	public static Domain<ScoreQuality> getScoreQualityDomain() {
		return (Domain<ScoreQuality>) domains.get(ScoreQuality.class.getSimpleName());
	}

	public static Domain<MessageTyp> getMessageTypDomain() {
		return (Domain<MessageTyp>) domains.get(MessageTyp.class.getSimpleName());
	}

}

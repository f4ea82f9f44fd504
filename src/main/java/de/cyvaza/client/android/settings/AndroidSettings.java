/*
 * Builds the app's settings tree and keeps its values in the private SharedPreferences file named
 * cyvaza. Initialization creates the groups and their entries and loads each value from
 * preferences, with the entry's default as fallback. It then overwrites the account entries from
 * the stored account and publishes the phone number and device ID to Application. save writes
 * every value back as a string. The phone entry can be edited only when TelephonyManager cannot
 * report a number.
 */
package de.cyvaza.client.android.settings;

import java.util.Iterator;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.BooleanSetting;
import de.cyvaza.app.config.ChoiceSetting;
import de.cyvaza.app.config.EditSetting;
import de.cyvaza.app.config.Setting;
import de.cyvaza.app.config.SettingListener;
import de.cyvaza.app.config.Settings;
import de.cyvaza.app.config.TrefferNotificationSetting;
import de.cyvaza.app.config.TrefferSyncModeSetting;
import de.cyvaza.client.android.data.domain.AndroidDomainManager;
import de.cyvaza.client.android.ringtone.RingtoneSetting;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.account.AccountChangeEmailActivity;
import de.cyvaza.client.android.ui.account.AccountChangePasswordActivity;
import de.cyvaza.model.account.CyvazaAccount;

public class AndroidSettings extends Settings {

	private static final String TAG = AndroidSettings.class.getSimpleName();
	private static final String PREF_NAME = "cyvaza";

	private SharedPreferences sp;
	private Context ctx;

	public AndroidSettings(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void _initialize() {

		Setting anz, ls, sm, allg, tsm, set, lta, tref, orte, ts, odc, sr, sd, amn, acc;
		EditSetting tel, devId;
		RingtoneSetting tnr;
		BooleanSetting afc, osh, tns, tnv;
		ChoiceSetting sb;
		CyvazaAccount account;
		Iterator<Setting> it;

		// Untitled root. Every group hangs from it, and loading and saving both walk it through
		// its iterator.
		root = new Setting("root");
		root.setTitle(null);

		// Sharedpref. laden
		sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// Anzeigen
		anz = new Setting("anzeige");
		anz.setTitle("Meine Anzeigen");
		root.addChild(anz);

		// Allgemeines
		ls = new Setting("allg.lastsync");
		ls.setTitle("Lösch-Modus");
		// Invisible, yet attached to root like any other entry, so it takes part in the same
		// loading and saving.
		ls.setVisible(false);
		root.addChild(ls);

		// Anzeigen-L.
		afc = new BooleanSetting("anzeige.delete.confirm");
		afc.setTitle("Löschen bestätigen");
		anz.addChild(afc);

		// Anzeigen-S.
		sm = new ChoiceSetting("anzeige.sync.mode", AndroidDomainManager.getAnzeigeSyncModeDomain());
		sm.setTitle("Sync-Modus");
		sm.setSubtitle("Legt den Synchronisationsmodus für Anzeigen fest");
		anz.addChild(sm);

		// Anzeigenliste Tabaction
		lta = new ChoiceSetting("anzeige.list.tabaction", AndroidDomainManager.getAnzeigeListTabActionDomain());
		lta.setTitle("Anzeigenliste Tab-Action");
		lta.setSubtitle("Legt die Tab-Action für die Anzeigenliste fest");
		anz.addChild(lta);

		// Std Radius
		sr = new ChoiceSetting("anzeige.std.radius", AndroidDomainManager.getRadiusTypDomain());
		sr.setTitle("Standard-Radius");
		sr.setSubtitle("Legt den Standard-Radius bei der Neuanlage von Anzeigen fest");
		anz.addChild(sr);

		// Std Dauer
		sd = new ChoiceSetting("anzeige.std.dauer", AndroidDomainManager.getDauerTypDomain());
		sd.setTitle("Standard-Dauer");
		sd.setSubtitle("Legt die Standard-Dauer bei der Neuanlage von Anzeigen fest");
		anz.addChild(sd);

		// Treffer
		tref = new Setting("treffer");
		tref.setTitle("Treffer");
		root.addChild(tref);

		// Treffer-S.
		ts = new ChoiceSetting("treffer.std.sort", AndroidDomainManager.getMatchSortTypDomain());
		ts.setTitle("Standard-Sortierung");
		ts.setSubtitle("Legt die Standard-Sortierung in der Trefferliste fest");
		tref.addChild(ts);

		// Treffer-Sync
		tsm = new TrefferSyncModeSetting("treffer.sync.mode", AndroidDomainManager.getTrefferSyncModeDomain());
		tsm.setTitle("Sync-Modus");
		tsm.setSubtitle("Legt den Synchronisationsmodus für Treffer fest");
		tref.addChild(tsm);

		// Treffer-Notify
		tns = new TrefferNotificationSetting("treffer.notify.status");
		tns.setTitle("Benachrichtigung");
		tns.setSubtitle("Neue Treffer in der Statusbar anzeigen");
		tref.addChild(tns);

		// Treffer-Notify-V.
		tnv = new BooleanSetting("treffer.notify.vibrate");
		tnv.setTitle("Vibration");
		tnv.setSubtitle("Bei neuen Treffern vibrieren");
		tref.addChild(tnv);

		// Treffer-Ringtone
		tnr = new RingtoneSetting("treffer.notify.ringtone", AndroidDomainManager.getRingtoneDomain());
		tnr.setTitle("Ringtone");
		tnr.setSubtitle("Ringtone für neue Treffern auswählen");
		tref.addChild(tnr);

		// Orte
		orte = new Setting("orte");
		orte.setTitle("Orte");
		root.addChild(orte);

		// Orte-Loeschen
		odc = new BooleanSetting("ort.loeschen.confirm");
		odc.setTitle("Löschen bestätigen");
		orte.addChild(odc);

		// Orte-Hint
		osh = new BooleanSetting("ort.show.hint");
		osh.setTitle("\"DoubleTab\" Hinweis anzeigen");
		orte.addChild(osh);

		// Allgemeines
		allg = new Setting("allg");
		allg.setTitle("Allgemeines");
		root.addChild(allg);

		// Allgemeines-Tel
		tel = new EditSetting("allg.tel.nr");
		tel.setTitle("Telefonnummer");
		tel.setSubtitle("Telefonnummer, auf der Sie angerufen werden");
		String phone = getPhoneNumber(ctx);
		tel.setDefaultValue(phone);
		// getPhoneNumber returns null for an unknown or empty number, so the field is editable
		// only then; a known number is shown but locked.
		tel.setEnabled(phone == null);

		if (phone == null) {
			tel.setDefaultValue(phone);
			// Registered only when the number must be typed in. A later edit of allg.tel.nr then
			// updates Application.phone at once.
			registerSettingListener(new SettingListener() {

				@Override
				public void onSettingChange(Setting set) {
					if (set.getName().equals("allg.tel.nr")) {
						Application.phone = set.getValue();
					}
				}

			});
		}
		allg.addChild(tel);

		// Allgemeines-DeviceId
		devId = new EditSetting("allg.device.id");
		devId.setTitle("Device ID");
		devId.setSubtitle("Eindeutige Identifikationsnummer Ihres Telefons");
		// Read-only; its default is the device ID reported by TelephonyManager.
		devId.setEnabled(false);
		devId.setDefaultValue(getDeviceId(ctx));
		allg.addChild(devId);

		// Startbildschirm
		sb = new ChoiceSetting("allg.start.screen", AndroidDomainManager.getStartScreenDomain());
		sb.setTitle("Startbildschirm");
		sb.setSubtitle("Legen Sie den Bildschirm fest, der nach dem Start der Anwendung angezeigt werden soll.");
		allg.addChild(sb);

		// Account
		account = AccountHelper.getCyvazaAccount(ctx);

		acc = new Setting("account");
		acc.setTitle("Account");
		root.addChild(acc);

		// Accountname
		amn = new EditSetting("account.name");
		amn.setTitle("Anmeldename");
		// Display only; the value is set from the stored account after loading.
		amn.setEnabled(false);
		acc.addChild(amn);

		// PW
		CustomSetting apw = new CustomSetting("account.password");
		// Tapping this entry opens the password change screen instead of the default settings
		// activity.
		apw.setActivityClass(AccountChangePasswordActivity.class);
		apw.setTitle("Passwort");
		apw.setSubtitle("Um Ihr Passwort zu ändern, tippen Sie auf diesen Eintrag");
		acc.addChild(apw);

		// MailAdresse
		CustomSetting aem = new CustomSetting("account.email");
		aem.setActivityClass(AccountChangeEmailActivity.class);
		aem.setTitle("eMail-Adresse");
		aem.setSubtitle("Um Ihre eMail-Adresse zu ändern, tippen Sie auf diesen Eintrag");
		acc.addChild(aem);

		// Runs after all entries exist, so each gets its stored value. A key never saved falls
		// back to the default; for example, allg.device.id on first start gets the ID from
		// TelephonyManager.
		it = root.iterator();

		while (it.hasNext()) {
			set = it.next();
			set.setValue(sp.getString(set.getName(), set.getDefaultValue()));
		}

		// Set after loading, so the stored account wins over any value saved in preferences under
		// these names; the password is only shown masked.
		amn.setValue(account.getUsername());
		apw.setValue("********");
		aem.setValue(account.getEmail());

		// Taken from the loaded value, so a previously saved number overrides the one
		// TelephonyManager reported.
		Application.phone = tel.getValue();
		Application.device = devId.getValue();
	}

	@Override
	protected void _open() {
		super._open();
	}

	@Override
	public void save() {

		// Writes every entry the root's iterator yields as a string, including the account entries
		// and the masked password text.
		SharedPreferences.Editor edit = sp.edit();
		Iterator<Setting> it;
		Setting set;

		it = root.iterator();

		while (it.hasNext()) {
			set = it.next();
			edit.putString(set.getName(), set.getValue());
		}

		// commit writes the changes synchronously before save returns.
		edit.commit();
	}

	private String getPhoneNumber(Context ctx) {

		String phone;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		phone = tm.getLine1Number();

		// An empty string counts as unknown and becomes null, which unlocks manual entry.
		if (phone != null && phone.length() > 0) {
			Log.i(TAG, "Telefonnummer ist: " + phone);
		}
		else {
			Log.w(TAG, "Telefonnummer konnte nicht ermittelt werden");
			phone = null;
		}

		return phone;
	}

	private String getDeviceId(Context ctx) {
		String devId;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		devId = tm.getDeviceId();

		// The ID is logged and returned as reported, possibly null.
		Log.i(TAG, "Device ID ist: " + devId);

		return devId;
	}
}

/*
 * Shows one Anzeige, fetched through the AnzeigeService by the id passed in the launching Intent,
 * and fills the layout with its type attributes, position, radius, time range, contact, match
 * counts and messages. Buttons and the options menu lead to delete, edit, activate, deactivate and
 * the match view, mostly through AnzeigeActivityHelper. refreshView is the single redraw path: it
 * closes the screen once the Anzeige is deleted and otherwise remaps every view. After an edit
 * returns RESULT_OK, the Anzeige is reloaded by its key and the screen is redrawn.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.anzeige.PositionDisplay;
import de.cyvaza.client.android.data.anzeige.ZeitraumDisplay;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.UIHelper;
import de.cyvaza.client.android.ui.UserAlert;
import de.cyvaza.client.android.ui.treffer.MessageViewHelper;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.impl.AnzeigeListImpl;
import de.cyvaza.model.data.treffer.ScoreQuality;
import de.cyvaza.model.data.treffer.TrefferCount;
import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.domain.DomainObject;
import de.cyvaza.model.meta.Attr;
import de.cyvaza.model.persistent.store.StoreException;

public class AnzeigeViewActivity extends Activity implements AnzeigeActivity {
	/**
	 * Instance copy of the simple class name used for logging in onCreate; the static TAG below
	 * holds the same text and is used in postSwitchEnablement.
	 */
	private String tag;
	private static final String TAG = AnzeigeViewActivity.class
			.getSimpleName();

	/**
	 * Built with this activity in both roles, as the Android Activity and as the AnzeigeActivity
	 * whose refreshView this class supplies.
	 */
	private AnzeigeActivityHelper helper;
	private Anzeige anzeige;
	private Button btnDelete;
	private Button btnEdit;
	private Button btnTreffer;
	private MenuHandler menuHndl;
	private AnzeigeService as;

	public AnzeigeViewActivity() {
		tag = AnzeigeViewActivity.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anzeige_view);

		as = Application.getServiceManager().getAnzeigeService();
		helper = new AnzeigeActivityHelper(this, this);

		// The caller must put the id under this exact key, and getExtras() must not be null.
		// Bundle.getLong yields 0 when the key is absent, and as.get must return an Anzeige, since
		// the log line below dereferences it.
		Long id = getIntent().getExtras().getLong("de.cyvaza.model.anzeige");
		anzeige = as.get(id);
		Log.i(tag, "onCreate() Anzeige ID: " + id + "; User: "
				+ anzeige.getUserId());

		btnDelete = findViewById(R.id.anzeige_view_delete_btn);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDeleteRequest();
			}
		});

		btnEdit = findViewById(R.id.anzeige_view_edit_btn);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startEdit();
			}
		});

		btnTreffer = findViewById(R.id.anzeige_view_treffer_btn);
		// Only an active Anzeige gets an enabled Treffer button; mapToView sets it on every
		// refresh, so activating or deactivating from the menu shows at once.
		btnTreffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrefferView();
			}
		});

		// Tapping anywhere on the Treffer container opens the same match view as the button.
		View v = findViewById(R.id.anzeige_view_treffer_container);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTrefferView();
			}
		});

		// Runs after every button field is assigned, because mapToView enables or disables
		// btnTreffer.
		refreshView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		anzeige = null;
		// The helper is released after the Anzeige reference is dropped; both are rebuilt only by
		// a new onCreate.
		helper.destroy();
		as = null;
	}

	@Override
	public void refreshView() {
		// A deleted Anzeige has nothing left to show, so the activity finishes instead of mapping
		// stale data.
		if (anzeige.isDeleted())
			finish();
		else
			mapToView();
	}

	protected void startDeleteRequest() {
		// helper.deleteRequest works on lists, so the single Anzeige is wrapped in a one-element
		// AnzeigeListImpl.
		AnzeigeList al = new AnzeigeListImpl();
		al.add(anzeige);
		helper.deleteRequest(al);
	}
	protected void startEdit() {
		helper.startEdit(anzeige.getID().getKey());
	}
	protected void startTrefferView() {
		// This screen is finished before the match view starts, so going back from there does not
		// return here.
		this.finish();
		helper.startTrefferView(anzeige);
	}
	protected void startActivate() {
		anzeige.setIsEnabled(true);
		postSwitchEnablement();
	}
	protected void startDeactivate() {
		anzeige.setIsEnabled(false);
		postSwitchEnablement();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and a new handler is built on every prepare, so the items always
		// match the current enabled and active flags.
		menu.clear();
		
		menuHndl = new MenuHandler(this) {
			@Override
			public int[] getMenuIds() {
				// The toggle entry follows isEnabled: an enabled Anzeige offers
				// ANZEIGE_DEACTIVATE, a disabled one ANZEIGE_ACTIVATE. TREFFER_VIEW is added only
				// when isActive is true, a separate flag. For example, enabled but inactive gives
				// delete, edit and deactivate.
				int actId;
				if (anzeige.isEnabled())
					actId = ANZEIGE_DEACTIVATE;
				else
					actId = ANZEIGE_ACTIVATE;
				return anzeige.isActive() ? super.getMenuIds(new int[] { ANZEIGE_DELETE,
						ANZEIGE_EDIT, actId,
						TREFFER_VIEW }) : 
							super.getMenuIds(new int[] { ANZEIGE_DELETE,
									ANZEIGE_EDIT, actId });
			}

			@Override
			protected boolean onMenuAnzeigeEdit() {
				startEdit();
				return true;
			}

			@Override
			protected boolean onMenuAnzeigeDelete()
			{
				startDeleteRequest();
				return true;
			}

			@Override
			protected boolean onMenuAnzeigeActivate() {
				startActivate();
				return true;
			}

			@Override
			protected boolean onMenuAnzeigeDeactivate() {
				startDeactivate();
				return true;
			}

			@Override
			protected boolean onMenuTrefferView()
			{
				startTrefferView();
				return true;
			}

		};
		return menuHndl.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload, whatever the requestCode; on cancel the view stays as
		// it was. When the lookup by key returns null, the object already held is kept.
		if (resultCode == RESULT_OK) {
			Anzeige a = as.get(anzeige.getID().getKey());
			if (a != null)
				anzeige = a;
			Toast.makeText(this, "Anzeige erfolgreich gespeichert",
					Toast.LENGTH_SHORT).show();
			
			refreshView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unchecked")
	protected void mapToView() {
		// Rebuilds every section from the current Anzeige. Dynamic containers are emptied first,
		// so repeated calls from refreshView replace rows instead of adding more.
		Typ typ = anzeige.getTyp();

		btnTreffer.setEnabled(anzeige.isActive());
		View v = findViewById(R.id.anzeige_view_header_container);
		// An active Anzeige shows its type colour in the header; an inactive one shows the
		// disabled background resource.
		if (anzeige.isActive()) {
			v.setBackgroundColor(typ.getColor());
		} else {
			v.setBackgroundResource(R.color.background_dis);
		}

		TextView tv = findViewById(R.id.anzeige_view_typ_name);
		tv.setText(typ.getName());
		UIHelper.style(tv, anzeige, typ.getName(), false);

		View syncImg = findViewById(R.id.anzeige_view_typ_sync);
		// The sync marker is shown while the Anzeige is unsynced. INVISIBLE keeps its space in the
		// layout, so the header does not shift.
		syncImg.setVisibility(anzeige.isSynced() ? View.INVISIBLE
				: View.VISIBLE);
		
		ViewGroup vg = findViewById(R.id.anzeige_view_typ_container);
		vg.removeAllViews();
		// One label/value row is inflated per attribute, in the order getSortedAttributes gives.
		for (Attr attr : typ.getSortedAttributes()) {
			View attrView = View.inflate(vg.getContext(),
					R.layout.typ_view_attr, null);
			TextView tv1 = attrView
					.findViewById(R.id.typ_view_attr_label);
			tv1.setText(attr.getLabel());

			TextView tv2 = attrView
					.findViewById(R.id.typ_view_attr_value);
			tv2.setText(attr.getValueAsString());

			vg.addView(attrView);
		}

		TextView tv1 = findViewById(R.id.anzeige_view_pos_text);
		PositionDisplay pd = new PositionDisplay(anzeige.getSektor(),
				tv1.getResources());
		tv1.setText(pd.getBezeichnungDisplay());

		TextView tv2 = findViewById(R.id.anzeige_view_posll_text);
		tv2.setText(pd.getLocationDisplay());

		TextView tv3 = findViewById(R.id.anzeige_view_radius_text);
		// The radius type's value is rendered as HTML; getValue supplies "?" when the sektor has
		// no radius type.
		tv3.setText(Html.fromHtml(getValue(anzeige.getSektor().getRadiusTyp())));

		ZeitraumDisplay zrd = new ZeitraumDisplay(anzeige.getZeitraum());

		TextView tv4 = findViewById(R.id.anzeige_view_zeit_von_text);
		tv4.setText(zrd.getZeitVonDisplay());

		TextView tv5 = findViewById(R.id.anzeige_view_zeit_bis_text);
		tv5.setText(zrd.getZeitBisDisplay());

		TextView tv6 = findViewById(R.id.anzeige_view_zeit_dauer_text);
		tv6.setText(zrd.getDauerDisplay());

		TextView tv7 = findViewById(R.id.anzeige_view_zeit_rest_text);
		tv7.setText(zrd.getRestzeitDisplay());

		TextView tv8 = findViewById(R.id.anzeige_view_contact_value);
		tv8.setText(anzeige.getContactTyp().asDisplay());

		// TrefferCount condenses the scores into a total, a new count and one count per score
		// quality.
		TrefferCount tc = new TrefferCount(anzeige.getTrefferScores());
		TextView tv9 = findViewById(R.id.anzeige_view_treffer_total_value);
		tv9.setText("" + tc.total);
		TextView tv10 = findViewById(R.id.anzeige_view_treffer_isnew_value);
		tv10.setText("" + tc.isNew);

		vg = findViewById(R.id.anzeige_view_treffer_score_container);
		vg.removeAllViews();
		Domain<ScoreQuality> dom = (Domain<ScoreQuality>) DomainManager
				.getDomain(ScoreQuality.class);
		// tc.scores is read by the index of each ScoreQuality in the domain, so it needs at least
		// dom.size() entries. With three qualities, three rows are added, holding scores[0],
		// scores[1] and scores[2] under their quality values.
		for (int i = 0; i < dom.size(); i++) {
			insertScore(vg, dom.get(i).getValue(), "" + tc.scores[i]);
		}

		UIHelper.style(this, R.id.anzeige_view_anzeige_title, anzeige,
				"Anzeige");
		UIHelper.style(this, R.id.anzeige_view_treffer_title, anzeige,
				"Treffer");
		UIHelper.style(this, R.id.anzeige_view_msg_title, anzeige,
				"Nachrichten");

		ViewGroup vg1 = findViewById(R.id.anzeige_view_message_container);
		MessageViewHelper.insertMessages(anzeige, vg1);
	}

	/**
	 * Inflates one score row from the given label and count text and appends it to vg.
	 */
	private void insertScore(ViewGroup vg, String label, String value) {
		View attrView = View.inflate(vg.getContext(),
				R.layout.anzeige_treffer_score_item, null);
		TextView tv = attrView
				.findViewById(R.id.anfrage_view_treffer_score_label);
		tv.setText(label);

		TextView tv1 = attrView
				.findViewById(R.id.anfrage_view_treffer_score_value);
		tv1.setText(value);

		vg.addView(attrView);
	}

	/**
	 * Returns "?" in place of a missing domain object, so the radius text never shows null.
	 */
	private String getValue(DomainObject dom) {
		return dom == null ? "?" : dom.getValue();
	}

	/**
	 * The enabled flag is already changed in memory before this runs. The object is marked for
	 * update and as unsynced, then stored. On StoreException the flag is switched back, the user
	 * is told, and the view is not refreshed.
	 */
	private void postSwitchEnablement() {
		// setIsSynced(false) makes the sync marker visible on the refresh that follows a
		// successful store.
		anzeige.getDBState().requestUpdate();
		try {
			anzeige.setIsSynced(false);
			as.update(anzeige, true, true);
			refreshView();
		} catch (StoreException e) {
			Log.e(TAG, e.getMessage());
			anzeige.setIsEnabled(!anzeige.isEnabled());
			UserAlert.show(this, "Sorry - DB Error", "Die Anzeige kann nicht gespeichert werden.");
		}
	}
}

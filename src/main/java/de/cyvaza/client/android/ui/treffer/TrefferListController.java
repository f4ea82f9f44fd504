/*
 * Shared header and navigation logic for a match screen. It wires the filter, next, previous and
 * switch controls in the screen's layout. It moves a ListCursor over match models and passes the
 * screen the model that was selected before each move. It fills the header with the selected ad's
 * details or a placeholder, and offers a score-quality dialog that writes the chosen filter into
 * the selected model. onDestroy sets every reference to null, so no method may be called after it.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.anzeige.TypDisplay;
import de.cyvaza.client.android.data.anzeige.ZeitraumDisplay;
import de.cyvaza.client.android.data.domain.AndroidDomainManager;
import de.cyvaza.client.android.ui.UIHelper;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.list.ListCursor;
import de.cyvaza.model.data.treffer.ScoreQuality;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.domain.Domain;

public class TrefferListController {

	private static final String		TAG	= TrefferListController.class.getSimpleName();
	
	private int tabIndex;
	private ListCursor<TrefferModel> cursor;
	private Domain<ScoreQuality> scoreDomain;
	private Dialog dialog;
	private TrefferActivity ta;
	
	/**
	 * The screen's layout must already be set, because the constructor looks up its controls
	 * through ta. switchResId sets the switch icon and tabIndex is the tab that icon opens.
	 */
	public TrefferListController(TrefferActivity ta, ListCursor<TrefferModel> lc, int tabIndex, int switchResId) {
		this.cursor = lc;
		this.ta = ta;
		this.tabIndex = tabIndex;
		
		scoreDomain = (Domain<ScoreQuality>)AndroidDomainManager.getDomain(ScoreQuality.class);
		
		View filter = ta.findViewById(R.id.treffer_ctrl_filter);
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOpenFilter();
			}
		});
		
		View next = ta.findViewById(R.id.treffer_ctrl_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locateNext();	
			}			
		});
		
		View prev = ta.findViewById(R.id.treffer_ctrl_previous);
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locatePrev();		
			}			
		});
		
		ImageView viewSwitch = ta.findViewById(R.id.treffer_ctrl_switch);
		
		viewSwitch.setImageResource(switchResId);
		viewSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrefferTabActivity.mTabHost.setCurrentTab(TrefferListController.this.tabIndex);
			}
		});		
	}
	
	public void onResume() {
		// Re-applies the filter on the shared filtered list, then announces the selection with no
		// previous model.
		TrefferTabActivity.fList.refilter();
		ta.onChangeTrefferModel(null);
	}
	
	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		this.cursor = null;
		this.dialog = null;
		this.scoreDomain = null;
		this.ta = null;
	}
	
	/**
	 * Lists every score quality by its display text, preselects the model's filter, and applies
	 * the entry the user taps. It always returns true so the menu treats the item as handled, even
	 * when the cursor is empty.
	 */
	protected boolean startOpenFilter() {
		int idx;
		
		if (!cursor.isEmpty()) {
			CharSequence[] items = new String[scoreDomain.size()];
			for (int i=0; i<items.length; i++)
				items[i] = scoreDomain.get(i).display();
			
			ScoreQuality sq = cursor.getSelection().getFilter();
			// With no filter set, the last entry is preselected; for a domain of four qualities,
			// idx becomes 3.
			if (sq == null) sq = scoreDomain.getLast();
			idx = scoreDomain.getPos(sq);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ta.getParent());
	    	builder.setTitle("Trefferqualit\u00e4t");
	    	builder.setSingleChoiceItems(items, idx, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int itemIdx) {
					dialog.dismiss();
					startSetFilter(itemIdx);
				}
			});
	    	dialog = builder.create();
	    	dialog.show();
		}
		return true;
	}
	
	protected void startSetFilter(int itemIdx) {
		ScoreQuality sq = scoreDomain.get(itemIdx);
		String text = "Filter auf \"" + sq.display() + "\" gesetzt";
		// The filter goes into whichever model is selected when the user taps, not into a model
		// captured when the dialog opened.
		cursor.getSelection().setFilter(sq);
		Toast.makeText(ta.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
		
	protected void locateNext() {
		// The selection is captured before moving so the screen can unregister from the old model.
		// What happens at either end of the list depends on the cursor.
		TrefferModel prev = cursor.getSelection();
		cursor.next();
		ta.onChangeTrefferModel(prev);
	}
		
	protected void locatePrev() {
		TrefferModel prev = cursor.getSelection();
		cursor.previous();
		ta.onChangeTrefferModel(prev);
	}
	
	public void mapToView(Anzeige anzeige) {
		// A null or destroyed ad is skipped entirely, and the header stays as it was.
		if (anzeige != null && !anzeige.isDestroyed()) {
			try {			
				TextView tv;
				View iv;
				
				// After insertEmptyView the ad's views come back from the header's layout.
				if (ta.findViewById(R.id.treffer_anzeige_typ_name) == null) {
					ViewGroup vg = ta.findViewById(R.id.treffer_anzeige_container);
					vg.removeAllViews();
					vg.addView(View.inflate(ta.getApplicationContext(), R.layout.treffer_anzeige, null));
				}
				
				tv = ta.findViewById(R.id.treffer_anzeige_typ_name);
				tv.setText(anzeige.getTyp().getName());
				UIHelper.style(tv, anzeige, anzeige.getTyp().getName(), anzeige.getTyp().getColor());
				
				iv = ta.findViewById(R.id.treffer_anzeige_typ_sync);
				// The sync marker is shown while the ad is not yet synced.
				iv.setVisibility((anzeige.isSynced()) ? View.INVISIBLE : View.VISIBLE);
				
				tv = ta.findViewById(R.id.treffer_anzeige_typ_text);
				tv.setText(new TypDisplay(anzeige.getTyp()).asSingleLine());
				
				tv = ta.findViewById(R.id.treffer_anzeige_radius_text);
				tv.setText(anzeige.getSektor().getRadiusTyp().display());
				
				tv = ta.findViewById(R.id.treffer_anzeige_restzeit_text);
				tv.setText(new ZeitraumDisplay(anzeige.getZeitraum()).getRestzeitDisplay());
			
			} catch (NullPointerException e) {
				// A missing view or a null part of the ad ends the fill early with a log entry.
				// Fields set before that point keep their new text.
				Application.log.error(TAG, "NullPointer in TrefferListController.mapToView()", null);
			}
		}
	}
	
	/**
	 * Replaces everything in the ad container with the empty placeholder layout, until mapToView
	 * shows an ad again.
	 */
	public void insertEmptyView() {
		ViewGroup vg;

		vg = ta.findViewById(R.id.treffer_anzeige_container);
		vg.removeAllViews();
		
		View v = View.inflate(ta.getApplicationContext(), R.layout.treffer_anzeige_empty, null);
		vg.addView(v);		
	}
}

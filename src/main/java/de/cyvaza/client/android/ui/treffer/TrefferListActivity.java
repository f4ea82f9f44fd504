/*
 * List screen that shows the matches of the currently selected ad model, as one tab beside a
 * second view reached through the switch control. The selection lives in TrefferTabActivity.list,
 * which both tabs share. TrefferListController handles the header, the filter and prev/next
 * navigation, and it calls back onChangeTrefferModel. The activity listens to the selected model
 * and sends every change through updateHandler to mapToView, which rebuilds the list adapter each
 * time. A model with no matches starts a loader, and a finished sync clears the model and reloads
 * it.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.ModelListAdapter;
import de.cyvaza.client.android.data.anzeige.ScoreDisplay;
import de.cyvaza.client.android.data.anzeige.TypDisplay;
import de.cyvaza.client.android.data.anzeige.ZeitraumDisplay;
import de.cyvaza.client.android.data.domain.AndroidDomainManager;
import de.cyvaza.client.android.data.treffer.TrefferSyncManager;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.anzeige.AnzeigeViewActivity;
import de.cyvaza.model.AttributeChangeEvent;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.treffer.Match;
import de.cyvaza.model.data.treffer.MatchList;
import de.cyvaza.model.data.treffer.MatchSort;
import de.cyvaza.model.data.treffer.Treffer;
import de.cyvaza.model.data.treffer.TrefferModel;
import de.cyvaza.model.data.treffer.TrefferService;
import de.cyvaza.model.domain.Domain;

public class TrefferListActivity extends ListActivity implements TrefferActivity, ModelChangeListener {
	private static final long serialVersionUID = 1L;

	private MenuHandler menuHndl;
	
	private TrefferListController controller;
	
	private Domain<MatchSort> sortDomain;
	private Dialog dialog;
	private TrefferService ts;
	private Handler updateHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.treffer_list);
		
		ts = Application.getServiceManager().getTrefferService();
		
		// The handler is created in onCreate on the UI thread, so listener events end up handled
		// there. Every message, whatever its what value, only triggers a redraw.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mapToView();
			}
		};
		
		// Passes the shared tab cursor, tab index 0 as the target of the switch control, and the
		// map icon for that control.
		controller = new TrefferListController(this, TrefferTabActivity.list, 0, R.drawable.view_map);
				
		View iv;
		
		// Replaces the switch listener that the controller set with one that jumps straight to tab
		// 0, the same tab the controller was given.
		iv = findViewById(R.id.treffer_ctrl_switch);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrefferTabActivity.mTabHost.setCurrentTab(0);
			}
		});
		
		ViewGroup vg;
		
		// Empties the zoom container, so the list view shows no zoom controls.
		vg = findViewById(R.id.treffer_ctrl_zoom_container);
		vg.removeAllViews();

		iv = findViewById(R.id.treffer_ctrl_sort_image);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSort();			
			}			
		});

		View av = findViewById(R.id.treffer_anzeige_container);
		av.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnzeigeView();				
			}
		});
				
	}

	/**
	 * Moves the listener from the previous model to the current selection, then starts a loader
	 * for a model with no matches yet or redraws at once. prev may be null, as when called from
	 * controller.onResume, and then nothing is unregistered.
	 */
	@Override
	public void onChangeTrefferModel(TrefferModel prev) {
		TrefferModel next = TrefferTabActivity.list.getSelection();
		
		registerAndSet(prev, next);

		// A null selection skips the loader and goes to mapToView, which shows the empty header.
		if (next != null && next.size() == 0)
			new TrefferLoaderCallback(getParent(), ts, next).start();
		else
			mapToView();
	}
	
	private void registerAndSet(TrefferModel prev, TrefferModel next) {
		if (prev != null) prev.unregisterModelChangeListener(this);
		if (next != null) next.registerModelChangeListener(this); 
	}
	
	@Override
	public void onAttributeChanged(AttributeChangeEvent ace) {
		// Only queues a message, and each event queues its own redraw on the handler's thread.
		updateHandler.sendEmptyMessage(0);
	}

	@Override
	public void onModelChanged(ModelChangeEvent mce) {
		updateHandler.sendEmptyMessage(0);
	}

	@Override
	public void onSyncFinish() {
		// Assumes a selection exists. The matches are cleared and the empty list is drawn before
		// the loader refills the model.
		TrefferModel tm = TrefferTabActivity.list.getSelection();
		tm.clear();
		mapToView();
		new TrefferLoaderCallback(getParent(), ts, tm).start();
	}
	
	@Override
	public void onBackPressed() {
		// Back switches the app to its first top-level tab instead of finishing this activity.
		Cyvaza.setCurrentTab(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuHndl = new MenuHandler(this) {
			@Override
			public int[] getMenuIds() {
				// Offers the ad view, refresh and filter entries. Each handler returns the result
				// of its start method, and every one of those returns true.
				return super.getMenuIds(new int[] { ANZEIGE_VIEW, TREFFER_REFRESH, TREFFER_FILTER });
			}
			
			@Override
			protected boolean onMenuAnzeigeView() {
				return startAnzeigeView();
			}

			@Override
			protected boolean onMenuTrefferRefresh() {
				return startSync();
			}

			@Override
			protected boolean onMenuTrefferFilter() {
				return startTrefferFilter();
			}			
		};
		return menuHndl.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		// Marks index 1 as the current tab, and lets the controller refilter and rebind the
		// selection. It then redraws, even if the controller's callback has just started a loader.
		TrefferTabActivity.setCurrentTabIndex(1);
		controller.onResume();
		mapToView();
		super.onResume();
	}

	@Override
	protected void onPause() { 
		super.onPause();
	}

	@Override
	protected void onStop() {
		controller.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The controller drops all its references here, so it must not be used after this call.
		controller.onDestroy();
		super.onDestroy();
	}

	/**
	 * Does nothing when no model is loaded. Otherwise it preselects the model's current sort by
	 * its position and applies the entry the user taps.
	 */
	protected void startSort() {
		int sel;
		
		if (!TrefferTabActivity.list.isEmpty()) {
			TrefferModel tm = TrefferTabActivity.list.getSelection();

			sortDomain = AndroidDomainManager.getMatchSortTypDomain();
			
			String[] items = sortDomain.valuesToArray();
			sel = tm.getSort().getPos();
			
			// Dialogs are built on getParent(), the activity that hosts this one, rather than on
			// this activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
	    	builder.setTitle("Treffersortierung");
	    	builder.setSingleChoiceItems(items, sel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int itemIdx) {
					dialog.dismiss();
					startSetSort(itemIdx);
				}
			});
	    	dialog = builder.create();
	    	dialog.show();
		}
	}
	
	protected void startSetSort(int itemIdx) {
		TrefferModel tm = TrefferTabActivity.list.getSelection();
		// sortDomain is the domain loaded in startSort, so itemIdx indexes the same items the
		// dialog showed.
		tm.setSort(sortDomain.get(itemIdx));
		String text = "Sortierung nach -> " + sortDomain.get(itemIdx).display();
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	protected boolean startSync() {
		if (!TrefferTabActivity.list.isEmpty()) {
			TrefferModel tm = TrefferTabActivity.list.getSelection();
			// The monitor calls onSyncFinish on this activity once the sync manager reports back.
			TrefferSyncManager.getInstance().startSyncAnzeige(this, tm.getAnzeige(), 
					new TrefferSyncMonitor(this));
		}
		return true;
	}

	protected boolean startAnzeigeView() {
		if (!TrefferTabActivity.list.isEmpty()) {
			TrefferModel tm = TrefferTabActivity.list.getSelection();
			// Only the numeric key of the selected model's ad goes into the intent.
			long key = tm.getAnzeige().getID().getKey();
			Intent intent = new Intent(this, AnzeigeViewActivity.class);
			intent.putExtra("de.cyvaza.model.anzeige", key);
        	startActivity(intent);
		}
		return true;
	}

	protected boolean startTrefferFilter() {
		return controller.startOpenFilter();
	}
	
	/**
	 * Passes the key of the match's left item as the ad and the key of its right item as the
	 * match.
	 */
	protected void startMatch(Match match) {
		Intent intent = new Intent(this, TrefferViewActivity.class);
		intent.putExtra("de.cyvaza.model.anzeige", match.getLeft().getID().getKey());
		intent.putExtra("de.cyvaza.model.match", match.getRight().getID().getKey());
		startActivity(intent);
	}
	
	/**
	 * Redraws from the model selected at the moment of the call. A missing or destroyed model
	 * shows the empty header and leaves the list adapter as it was.
	 */
	private void mapToView() {
		TrefferModel current = TrefferTabActivity.list.getSelection();

		if (current != null && !current.isDestroyed()) {
			controller.mapToView(current.getAnzeige());

			MatchList ml = current.getMatchList();
			// Sets a new adapter on every redraw instead of notifying the existing one.
			getListView().setAdapter(new MyListAdapter(ml));

			TextView tv = findViewById(R.id.treffer_list_count);
			tv.setText(current.getAnzeige().getTrefferScores());
		} else {
			controller.insertEmptyView();
		}
	}
	
	/**
	 * Adapter over a match list. Each row is inflated anew, ignoring convertView, and stores its
	 * match as the tag that the click handler reads.
	 */
	private class MyListAdapter extends ModelListAdapter<Match> {

		public MyListAdapter(MatchList ml) {
			super(ml);
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View row = View.inflate(parent.getContext(), R.layout.treffer_list_item, null);

			final Match m = (Match)getItem(pos);
			final Treffer t = m.getRight();
			
			row.setTag(m);
			
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startMatch((Match)v.getTag());
				}
			});
			
			// Only new matches change the image; other rows keep the layout's default image.
			if (t.isNew()) {
				ImageView iv = row.findViewById(R.id.treffer_list_item_img);
				iv.setImageResource(R.drawable.treffer_new);
			}
						
			TextView tv;
			
			tv = row.findViewById(R.id.treffer_list_item_typ);
			tv.setText(new TypDisplay(t.getTyp()).asListItem());
			
			tv = row.findViewById(R.id.treffer_list_item_user);
			tv.setText(m.getRight().getUserId());
			
			tv = row.findViewById(R.id.treffer_list_item_score);
			tv.setText(new ScoreDisplay(m.getScore()).getDisplay());
			
			tv = row.findViewById(R.id.treffer_list_item_dauer);
			String rd = new ZeitraumDisplay(t.getZeitraum()).getRestzeitDisplay();
			tv.setText(rd);
			
			tv = row.findViewById(R.id.treffer_list_item_distance);
			tv.setText(m.getDistanceDisplay());
			
			return row;
		}
	}

}

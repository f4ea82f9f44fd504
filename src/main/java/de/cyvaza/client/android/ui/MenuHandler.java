/*
 * Builds an Activity's options menu from a static table of menu descriptions and routes clicks to
 * one overridable hook per menu id. A subclass supplies its ids through getMenuIds(), which can
 * use getMenuIds(int[]) to append the place-list, settings and info entries. onCreateOptionsMenu
 * adds an item with text and icon for each id and attaches a listener that calls onMenuClicked,
 * which dispatches on the item id. The Info, Settings and place-list hooks start their activities
 * on the given Activity. The other hooks do nothing and return true unless a subclass overrides
 * them.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.ui.ort.OrtListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles options menu defined by subclasses and ignores all other menu items
 * Note: all requests defined by subclasses should be catched before
 */
public abstract class MenuHandler {
	
	/**
	 * Ids serve both as keys in menuDesc and as the MenuItem ids, so each value must be unique
	 * across all groups; the groups are spaced in tens.
	 */
	public final static int ORT_LIST 	= 0;
	public final static int ORT_NEU		= 1;
	public final static int ORT_CURRENT_POS	= 2;
	
	public final static int ANZEIGE_NEU = 10;
	public final static int ANZEIGE_EDIT = 11;
	public final static int ANZEIGE_DELETE = 12;
	public final static int ANZEIGE_ACTIVATE = 13;
	public final static int ANZEIGE_DEACTIVATE = 14;
	public final static int ANZEIGE_VIEW = 15;
	
	public final static int TREFFER_VIEW = 20;
	public final static int TREFFER_VIEW_LIST = 21;
	public final static int TREFFER_VIEW_MAP = 22;
	public final static int TREFFER_PREV = 23;
	public final static int TREFFER_NEXT = 24;
	public final static int TREFFER_FILTER = 25;
	public final static int TREFFER_REFRESH = 26;
	public final static int TREFFER_CALL = 27;
	public final static int TREFFER_SMS = 28;
	public final static int TREFFER_CHIFFRE = 29;
	
	public final static int SYNCHRONIZE = 30;
	
	public final static int SETTINGS = 40;
	public final static int INFO = 41;
	
	public final static int GENERATE_TESTDATA = 50;
	
	/**
	 * Activity whose startActivity is used by the default hooks that open other screens.
	 */
	private Activity act;
	
	
	
	/**
	 * Id-to-description table filled once in the static block; a later add with the same id would
	 * replace the earlier entry.
	 */
	private static Map<Integer, MenuDesc> menuDesc = new HashMap<Integer, MenuDesc>();
	
	static{
		add(new MenuDesc(ORT_LIST, R.string.ort_menu_list_text, R.drawable.ort));
		add(new MenuDesc(ORT_NEU, R.string.ort_menu_neu_text, R.drawable.ort));
		add(new MenuDesc(ORT_CURRENT_POS, R.string.ort_menu_current_pos_text, R.drawable.ort));
		
		add(new MenuDesc(ANZEIGE_NEU, R.string.anzeige_menu_neu_text, R.drawable.add));
		add(new MenuDesc(ANZEIGE_EDIT, R.string.anzeige_menu_edit_text, R.drawable.edit));
		add(new MenuDesc(ANZEIGE_DELETE, R.string.anzeige_menu_delete_text, R.drawable.delete));
		add(new MenuDesc(ANZEIGE_ACTIVATE, R.string.anzeige_menu_activate_text, R.drawable.enabling_on));
		add(new MenuDesc(ANZEIGE_DEACTIVATE, R.string.anzeige_menu_deactivate_text, R.drawable.enabling_off));
		add(new MenuDesc(ANZEIGE_VIEW, R.string.anzeige_menu_view_text, R.drawable.anzeige));
		
		add(new MenuDesc(TREFFER_VIEW, R.string.treffer_menu_view_text, R.drawable.treffer));
		add(new MenuDesc(TREFFER_VIEW_LIST, R.string.treffer_menu_view_list_text, R.drawable.view_map));
		add(new MenuDesc(TREFFER_VIEW_MAP, R.string.treffer_menu_view_map_text, R.drawable.view_map));
		add(new MenuDesc(TREFFER_PREV, R.string.treffer_menu_prev_text, R.drawable.previous));
		add(new MenuDesc(TREFFER_NEXT, R.string.treffer_menu_next_text, R.drawable.next));
		add(new MenuDesc(TREFFER_FILTER, R.string.treffer_menu_filter_text, R.drawable.filter));
		add(new MenuDesc(TREFFER_REFRESH, R.string.treffer_menu_refresh_text, R.drawable.refresh));
		add(new MenuDesc(TREFFER_CALL, R.string.treffer_menu_call_text, R.drawable.call));
		add(new MenuDesc(TREFFER_SMS, R.string.treffer_menu_sms_text, R.drawable.send_msg));
		add(new MenuDesc(TREFFER_CHIFFRE, R.string.treffer_menu_chiffre_text, R.drawable.chiffre));
		
		add(new MenuDesc(SYNCHRONIZE, R.string.synchronize_menu_text, R.drawable.sync));
		
		add(new MenuDesc(SETTINGS, R.string.settings_menu_text, R.drawable.settings));
		add(new MenuDesc(INFO, R.string.info_menu_text, R.drawable.about));
		
		add(new MenuDesc(GENERATE_TESTDATA, R.string.generate_testdata, R.drawable.settings));
	}
	
	private static void add(MenuDesc md){
		menuDesc.put(md.id, md);
	}

	

	public MenuHandler(Activity act){
		this.act = act;
	}
	
	/**
	 * Copies the given ids and appends the three common entries, so {10, 11} yields {10, 11, 0,
	 * 40, 41}; an empty array yields just {0, 40, 41}, and a null array throws.
	 */
	public int[] getMenuIds(int[] add){
		int len = add.length;
		int[] result = new int[add.length + 3];
		for (int i = 0; i < len; i++) {
			result[i] = add[i];
		}
		
		result[len] = ORT_LIST;		
		result[len + 1] = SETTINGS;
		result[len + 2] = INFO;
		
		return result;
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Every id returned here must be registered in menuDesc, since an unknown id gives a null
		// desc and the next line then throws.
		int[] ids = getMenuIds();
		
		for(int i = 0; i < ids.length; i++){
			MenuDesc desc = menuDesc.get(ids[i]);
			
			// The menu id becomes the item id, which is how onMenuClicked later finds the matching
			// hook.
			MenuItem item = menu.add(Menu.NONE, desc.id, Menu.NONE, desc.txtResId);
	        
			// The icon is set only for a positive drawable id, while the text is always set.
			if(desc.imgResId > 0){
				item.setIcon(desc.imgResId);
			}
			
	        // A listener returning true consumes the click; returning false lets Android pass it
	        // on to the Activity's own menu item handling.
	        item.setOnMenuItemClickListener(
	        	new MenuItem.OnMenuItemClickListener() {
				
		        	public boolean onMenuItemClick(MenuItem item) {
		        		return onMenuClicked(item);
		        	}
	        	}
	        );
		}
		
		return true;
	}
	
	/**
	 * Returns whatever the matching hook returns, and false for an id with no case. Every id in
	 * the static table has a case here, so adding a new menu entry needs both an add call and a
	 * case.
	 */
	protected boolean onMenuClicked(MenuItem item) {
		
		int id = item.getItemId();
		boolean result = false;
		
		switch(id){
		
			case ORT_LIST :
				result = onMenuOrtList();
				break;
				
			case ORT_NEU :
				result = onMenuOrtNeu();
				break;
				
			case ORT_CURRENT_POS :
				result = onMenuOrtCurrentPos();
				break;
				
			case ANZEIGE_NEU :
				result = onMenuAnzeigeNeu();
				break;
			
			case ANZEIGE_EDIT :
				result = onMenuAnzeigeEdit();
				break;
			
			case ANZEIGE_DELETE :
				result = onMenuAnzeigeDelete();
				break;
			
			case ANZEIGE_ACTIVATE :
				result = onMenuAnzeigeActivate();
				break;
			
			case ANZEIGE_DEACTIVATE :
				result = onMenuAnzeigeDeactivate();
				break;
			
			case ANZEIGE_VIEW :
				result = onMenuAnzeigeView();
				break;
				
			case TREFFER_VIEW : 
				result = onMenuTrefferView();
				break;
				
			case TREFFER_VIEW_LIST :
				result = onMenuTrefferViewList();
				break;
			
			case TREFFER_VIEW_MAP :
				result = onMenuTrefferViewMap();
				break;
			
			case TREFFER_PREV :
				result = onMenuTrefferPrev();
				break;
			
			case TREFFER_NEXT :
				result = onMenuTrefferNext();
				break;
				
			case TREFFER_FILTER :
				result = onMenuTrefferFilter();
				break;
				
			case TREFFER_REFRESH :
				result = onMenuTrefferRefresh();
				break;
			
			case TREFFER_CALL :
				result = onMenuTrefferCall();
				break;
			
			case TREFFER_SMS :
				result = onMenuTrefferSMS();
				break;
				
			case TREFFER_CHIFFRE :
				result = onMenuTrefferChiffre();
				break;
				
			case SETTINGS :
				result = onMenuSettings();
				break;
				
			case INFO :
				result = onMenuInfo();
				break;
				
			case GENERATE_TESTDATA :
				result = onMenuGenerateTestdata();
				break;
				
			case SYNCHRONIZE :
				result = onMenuSynchronize();
				break;
		}
		
		return result;
	}
	
	/**
	 * The Info, Settings and place-list hooks start their activity with the application context
	 * and report the click as handled.
	 */
	protected boolean onMenuInfo(){
		act.startActivity(new Intent(act.getApplicationContext(), InfoActivity.class));
		return true;
	}
	
	protected boolean onMenuSettings(){
		act.startActivity(new Intent(act.getApplicationContext(), SettingsActivity.class));
		return true;
	}
	
	protected boolean onMenuOrtList(){
		act.startActivity(new Intent(act.getApplicationContext(), OrtListActivity.class));
		return true;
	}
	
	/**
	 * The hooks from here on return true without acting, so a listed item that a subclass does not
	 * override is consumed with no effect.
	 */
	protected boolean onMenuOrtNeu(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuOrtCurrentPos(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuAnzeigeNeu(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuAnzeigeEdit(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuAnzeigeDelete(){
		// left empty for subclasses
		return true;
	}
	

	protected boolean onMenuAnzeigeActivate(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuAnzeigeDeactivate(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuAnzeigeView(){
		// left empty for subclasses
		return true;
	}
	
	
	protected boolean onMenuTrefferView(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferViewList(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferViewMap(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferPrev(){
		// left empty for subclasses
		return true;
	}
	
	
	protected boolean onMenuTrefferNext(){
		// left empty for subclasses
		return true;
	}

	protected boolean onMenuTrefferFilter(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferRefresh(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferCall(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferSMS(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuTrefferChiffre(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuGenerateTestdata(){
		// left empty for subclasses
		return true;
	}
	
	protected boolean onMenuSynchronize() {
		return true;
	}
	
	public abstract int[] getMenuIds();
	
	/**
	 * Plain holder for one menu entry: the item id, its string resource and its drawable resource.
	 */
	private static class MenuDesc {
		public int id;
		public int txtResId;
		public int imgResId;
		
		public MenuDesc(int id, int txtResId, int imgResId){
			this.id = id;
			this.txtResId = txtResId;
			this.imgResId = imgResId;
		}
	}

}

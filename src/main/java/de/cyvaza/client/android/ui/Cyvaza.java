/*
 * Main tab screen of the client. On creation it starts the Android application layer and switches
 * off automatic user notifications from the Treffer sync. It then builds three tabs hosting the
 * Anzeigen list, the Treffer and the Stoebern activities. The TabHost is kept in a static field so
 * other code can switch tabs or get a Context through the static methods, which only work after
 * onCreate has run. onDestroy undoes the start-up steps: Treffer tabs are destroyed, notifications
 * are switched back on and the application is stopped.
 */
package de.cyvaza.client.android.ui;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.data.treffer.TrefferSyncManager;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivity;
import de.cyvaza.client.android.ui.treffer.TrefferTabActivity;
import de.cyvaza.model.domain.DomainObject;

public class Cyvaza extends TabActivity {
	
	public static final String ANZEIGE_EXTRA_KEY = "de.cyvaza.model.anzeige";
	public static final String TOKEN_TYPE = "de.cyvaza.token.default";
	public static final String ACCOUNT_TYPE = "cyvaza";
	public static final String ORT_EXTRA_KEY = "de.cyvaza.model.ort";
	public static final String MATCH_EXTRA_KEY = "de.cyvaza.model.match";
	

    /**
     * Static and set in onCreate; setCurrentTab and getContext throw a NullPointerException if
     * called before that.
     */
    private static TabHost mTabHost;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AndroidApplication.run(getApplicationContext());
        
    	// we show manual the user notifications
        TrefferSyncManager.getInstance().setUserNotification(false);
        
        setContentView(R.layout.tab_view);
        
        mTabHost = getTabHost();

        // Tab for Anfragen
        TabHost.TabSpec spec = mTabHost.newTabSpec("Anzeigen");
        CharSequence title = getResources().getString(R.string.main_tab_anfragen_title); 
        Drawable icon = getResources().getDrawable(R.drawable.anzeige);
        spec.setIndicator(title, icon);
        spec.setContent(new Intent(this, AnzeigeListActivity.class));
        
        mTabHost.addTab(spec);

		spec = mTabHost.newTabSpec("Treffer");
        
        title = getResources().getString(R.string.main_tab_treffer_title); 
		icon = getResources().getDrawable(R.drawable.treffer);
		spec.setIndicator(title, icon);
		spec.setContent(new Intent(this, TrefferTabActivity.class));
		mTabHost.addTab(spec);
		
		spec = mTabHost.newTabSpec("Stoebern");
		title = getResources().getString(R.string.main_tab_stoebern_title); 
		icon = getResources().getDrawable(R.drawable.search);
		
		spec.setIndicator(title, icon);
		spec.setContent(new Intent(this, StoebernActivity.class));
		mTabHost.addTab(spec);
		
		// determine start screen tab from the settings
		int idx = 0;
		
		// No setting keeps tab 0, and a key of 1 also gives tab 0 (Anzeigen); any other key gives
		// tab 1 (Treffer), so the Stoebern tab is never chosen as the start tab here.
		DomainObject dob = Application.settings.getDomainObject("allg.start.screen");
		if(dob != null){
			if(dob.getKey() == 1){
				idx = 0;
			}
			else{
				idx = 1;
			}
		}
		mTabHost.setCurrentTab(idx);
		
		// we remove all notifications when user calls the app
		removeNotification();
    }
    
    /**
     * Cancels every notification this app has posted, so opening the main screen clears the
     * pending ones.
     */
    private void removeNotification(){
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
	}
    
    @Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		TrefferTabActivity.destroyAll();
		// Switched back on when the main screen goes away, so the sync manager can notify the user
		// again while this screen is gone.
		TrefferSyncManager.getInstance().setUserNotification(true);
		AndroidApplication.stop();
		super.onDestroy();
	}
	
	public static void setCurrentTab(int i){
		mTabHost.setCurrentTab(i);
	}
	
	public static Context getContext(){
		return mTabHost.getContext();
	}
	
	
}

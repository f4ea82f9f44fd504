/*
 * Contract that the match screens implement so a shared controller can look up their views, open
 * dialogs on their parent, and tell them when the selected match model changes or a sync finishes.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import de.cyvaza.client.android.app.DefaultSyncMonitor;
import de.cyvaza.model.data.treffer.TrefferModel;

public interface TrefferActivity {

	/**
	 * Sync monitor that runs the default message handling first and then tells the owning screen
	 * that the sync has finished.
	 */
	static class TrefferSyncMonitor extends DefaultSyncMonitor {
		
		private TrefferActivity ta;
		
		public TrefferSyncMonitor(TrefferActivity ta) { 
			this.ta = ta;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ta.onSyncFinish();
		}
	}
	
	/**
	 * These three signatures match Activity's own methods, so an Activity subclass satisfies them
	 * without extra code.
	 */
	Activity getParent();
	Context getApplicationContext();
	<T extends View> T findViewById(int resId);
	
	void onChangeTrefferModel(TrefferModel prev);
	void onSyncFinish();
}

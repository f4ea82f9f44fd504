/*
 * Shows a static layout; back switches the main screen to the first tab instead of closing this
 * activity.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.os.Bundle;

import de.cyvaza.client.android.R;

public class StoebernActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stoebern);
	}

	@Override
	public void onBackPressed() {
		
		Cyvaza.setCurrentTab(0);
		
	}
	
}

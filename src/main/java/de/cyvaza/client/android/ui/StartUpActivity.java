/*
 * Launch screen that shows a logo layout, starts the application runtime and forwards at once. It
 * goes to the main Cyvaza screen when both a user id and a stored account exist, otherwise to the
 * account start screen.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.account.AccountStartActivity;

public class StartUpActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.startup_logo);
		
		AndroidApplication.run(getApplicationContext());
		
		if(hasAccount()){
			startCyvaza();
		}else{
			startAccountHint();
		}
		
	}

	@Override
	protected void onDestroy() {
		
		AndroidApplication.stop();
		
		super.onDestroy();
	}
	
	protected void startAccountHint(){
		
		// Finishing before the next start keeps this screen out of the back stack, so back does
		// not return to it.
		finish();
		
		Intent intent = new Intent(getApplicationContext(), AccountStartActivity.class);
        startActivity(intent); 
	}
	
	/** Öffnet Greenbayactivity */
	protected void startCyvaza(){
        
		finish();
		 
		Intent intent = new Intent(getApplicationContext(), Cyvaza.class);
        startActivity(intent); 
         
	}
	
	protected boolean hasAccount(){
		
		return Application.userid != null && AccountHelper.getAccount(this) != null;
	}

}

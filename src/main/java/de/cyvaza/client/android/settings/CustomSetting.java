/*
 * A setting whose entry opens its own activity. The activity class defaults to SettingsActivity
 * and can be replaced, as AndroidSettings does for the password and email changes.
 */
package de.cyvaza.client.android.settings;

import de.cyvaza.app.config.Setting;
import de.cyvaza.client.android.ui.SettingsActivity;

public class CustomSetting extends Setting {

	// //////////////////////////////////////////
	// CONSTS
	// //////////////////////////////////////////

	private static final long serialVersionUID = -448845152851105996L;
	
	// //////////////////////////////////////////
	// VARIABLES
	// //////////////////////////////////////////

	protected Class<?> activityClass;
	
	// //////////////////////////////////////////
	// CONSTRUCTORS
	// //////////////////////////////////////////

	public CustomSetting(String name) {
		super(name);
		// Default target until setActivityClass is called.
		activityClass = SettingsActivity.class;
	}

	// //////////////////////////////////////////
	// METHODS
	// //////////////////////////////////////////
	
	public void setActivityClass(Class<?> activityClazz) {
		// Stores the class as given, null included, with no check.
		activityClass = activityClazz;
	}
	
	public Class<?> getActivityClass() {
		return activityClass;
	}

}

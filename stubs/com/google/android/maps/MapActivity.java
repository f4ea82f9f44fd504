// Stand-in for the Google Maps v1 add-on (no tiles, no network, no API key).
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}

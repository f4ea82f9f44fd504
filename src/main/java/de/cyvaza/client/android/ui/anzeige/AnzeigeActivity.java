package de.cyvaza.client.android.ui.anzeige;

/**
 * Request codes for the edit, new and view screens, plus the refreshView callback that a host
 * screen implements.
 */
public interface AnzeigeActivity {

	int ACTIVITY_EDIT = 4;

	int ACTIVITY_NEW = 8;
	
	int ACTIVITY_VIEW = 16;

	void refreshView();

}

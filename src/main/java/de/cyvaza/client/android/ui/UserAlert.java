/*
 * Builds the dialog and shows it at once. The Ok button has no listener, so tapping it only
 * dismisses the dialog.
 */
package de.cyvaza.client.android.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message to the user in a dialog with a single "Ok" button.
 */
public class UserAlert {

	public static void show(Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setNeutralButton("Ok", null).create().show();
	}

}

/*
 * Shows a dialog saying an SMS was sent and, when the user presses Ok, stores that SMS in the
 * message store before closing. onCreate reads the SMS text from the intent's text extra and keeps
 * it in a field until saveMessage builds a message from it.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.cyvaza.app.Application;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.msg.CyvazaMessageImpl;
import de.cyvaza.model.data.msg.MessageService;
import de.cyvaza.model.persistent.store.StoreException;

public class MessageSendActivity extends Activity {
	private static final String		TAG		= MessageSendActivity.class.getSimpleName();
	
	private String sms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sms = getIntent().getStringExtra("message.key.text");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("SMS")
			.setMessage("SMS wurde gesendet")
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This button is the only path that saves, and saving happens before the
					// activity finishes.
					MessageSendActivity.this.saveMessage();
					dialog.dismiss();
					MessageSendActivity.this.finish();
				}
			});
		
		builder.create().show();
	}
	
	/**
	 * Builds a new message from the raw SMS text, stamps it with the current time and the app's
	 * user id, and marks it as SMS type. It then flags its DB state for update before passing it
	 * to ms.update. A StoreException is logged and the message is not stored.
	 */
	private void saveMessage() {
		MessageService ms = Application.getServiceManager().getMessageService();

		CyvazaMessage gm = new CyvazaMessageImpl();
		gm.initialize();
		
		try {
			gm.setValuesFromSMS(sms);
			gm.setTimestamp(System.currentTimeMillis());
			gm.setSender(Application.userid);
			gm.setMessageTypToSMS();
			gm.getDBState().requestUpdate();
			ms.update(gm);
		} catch (StoreException e) {
			Application.log.error(TAG, e.getMessage(), e, null);
		}
	}
}

/*
 * Lets the user edit a message text that the caller passes in the intent, and returns the result
 * to the caller. onCreate reads the type and text extras and shows only the send button that
 * matches the type. It wires cancel to RESULT_CANCELED. startOk writes the edited text back into
 * the launching intent under the data key and finishes with RESULT_OK, or marks the field with an
 * error when the text is empty.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.cyvaza.client.android.R;
import de.cyvaza.model.data.msg.CyvazaMessage;

public class MessageEditActivity extends Activity {

	private EditText et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_edit);
		
		Button btn;
		
		btn = findViewById(R.id.message_edit_cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		// getExtras() must not be null here, so the caller has to supply both the type extra and
		// the text extra.
		int msgType = getIntent().getExtras().getInt("message.key.type");
		
		Button btnSMS = findViewById(R.id.message_edit_sms_btn);
		Button btnChiffre = findViewById(R.id.message_edit_chiffre_btn);
		
		// type 17 is an SMS message, everything else is sent as chiffre
		if (msgType == CyvazaMessage.TYPE_SMS) {
			btnChiffre.setVisibility(View.GONE);
			btn = btnSMS;
		} else {
			btnSMS.setVisibility(View.GONE);
			btn = btnChiffre;
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOk();
			}
		});
		
		et = findViewById(R.id.message_edit_text);
		
		String txt = getIntent().getExtras().getString("message.key.text");
		et.setText(txt);
	}
	
	/**
	 * The launching intent is reused as the result intent, so the caller gets back the original
	 * type and text extras along with the edited data.
	 */
	public void startOk() {
		String text = et.getText().toString();
		// An empty text keeps the activity open and shows an error on the field instead of
		// returning a result.
		if (text != null && text.length() > 0) {
			getIntent().putExtra("message.key.data", text);
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		} else {
			et.setError("Bitte geben Sie einen Text ein");
		}
	}
}

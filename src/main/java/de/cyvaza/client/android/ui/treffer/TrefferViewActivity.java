/*
 * Shows one match between the user's own ad and another user's entry, and lets the user call or
 * message that other side. onCreate looks up the Treffer and the Anzeige through the
 * ServiceManager, builds a Match from them, sets up the call and SMS buttons, then mapToView fills
 * the layout. A message is first edited in MessageEditActivity, which is started for a result
 * using the message type as its request code. onActivityResult appends the id signature to the
 * edited text and then sends it as an SMS or shows the Chiffre dialog. The treffer and match
 * fields set in onCreate are read by the later handlers.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.app.ServiceManager;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.anzeige.ScoreDisplay;
import de.cyvaza.client.android.data.anzeige.TrefferDisplay;
import de.cyvaza.client.android.data.anzeige.ZeitraumDisplay;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.ContactTyp;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.treffer.Match;
import de.cyvaza.model.data.treffer.Treffer;
import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.meta.Attr;

public class TrefferViewActivity extends Activity {

	private Treffer treffer;
	private Match match;
	private Button btnSMS;
	private Button btnPhone;
	private MenuHandler menuHndl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treffer_view);
		
		// Bundle.getLong returns 0 when the extra is missing, so the id is always a value and keys
		// the TrefferService lookup.
		Long id= getIntent().getExtras().getLong("de.cyvaza.model.match");
		// null without the extra, so the match's own ad id is taken below.
		Long aId= (Long) getIntent().getExtras().get("de.cyvaza.model.anzeige");
		
		ServiceManager sm = Application.getServiceManager();
		treffer = sm.getTrefferService().get(id);
		if (aId==null) {
			aId= treffer.getAnzeigeId();
		}
		Anzeige anzeige = sm.getAnzeigeService().get(aId);
		// If either lookup returns null, an error dialog is shown whose Ok button finishes the
		// activity, and the button wiring and view mapping are skipped.
		if (anzeige==null || treffer==null) {
			showAlert("Der Treffer ist nicht mehr gültig - Bitte aktualisieren Sie ihre Trefferliste");
			return;
		}
		
		// The ad is the left side and the hit is the right side; initialize runs before mapToView
		// reads the score and distance.
		match = new Match(anzeige, treffer);
		match.initialize();
		
		
		btnSMS= findViewById(R.id.treffer_view_sms_btn);
			btnSMS.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							startMessage(CyvazaMessage.TYPE_SMS);
						}
					});
		btnPhone= findViewById(R.id.treffer_view_call_btn);
			btnPhone.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							startCall();
						}
					});
			
		// Buttons start enabled according to the contact types the other side allows; the phone
		// check below can only disable them further.
		ContactTyp ct= treffer.getContactTyp();
		btnPhone.setEnabled(ct.isPhone());
		btnSMS.setEnabled(ct.isSMS());
		
		String pn= treffer.getPhoneNo();
		// A number shorter than five characters disables both buttons: "1234" fails, "12345"
		// passes this check.
		if (pn==null || pn.length()<5) {
			btnPhone.setEnabled(false);
			btnSMS.setEnabled(false);
		}
			
		mapToView();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled edit sends nothing; only RESULT_OK carries the edited text under
		// "message.key.data".
		if  (resultCode==Activity.RESULT_OK) {		
			String txt= data.getExtras().getString("message.key.data");
			txt= addSignature(txt);
			// request code 17: SMS, 39: Chiffre
			if (requestCode==CyvazaMessage.TYPE_SMS) 
				startSMS(txt);
			if (requestCode==CyvazaMessage.TYPE_CHIFFRE) 
				startChiffre(txt);
		}
	}
	
	
	/**
	 * The message type doubles as the request code, so onActivityResult can pick the send path;
	 * generateText supplies the prefilled text.
	 */
	protected void startMessage(int msgType) {
		Intent in= new Intent(this, MessageEditActivity.class);
		in.putExtra("message.key.type", msgType);
		in.putExtra("message.key.text", generateText());
		startActivityForResult(in, msgType);			
	}

	protected void startCall() {
		Intent call= new Intent();
		call.setAction(Intent.ACTION_CALL);
		// ACTION_CALL dials the tel: URI directly instead of opening the dialer, which on Android
		// requires the CALL_PHONE permission.
		call.setData(Uri.fromParts("tel", treffer.getPhoneNo(), null));
		startActivity(call);
	}

	/**
	 * Sends the text at once through SmsManager; the PendingIntent is the sent-callback, and it
	 * opens MessageSendActivity with the text and the address.
	 */
	protected void startSMS(String txt) {
		Intent in= new Intent(this, MessageSendActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("message.key.text", txt);
		in.putExtra("message.key.adress", treffer.getPhoneNo());
		
		// With request code 0 and FLAG_UPDATE_CURRENT, each send reuses one PendingIntent whose
		// extras are replaced by the latest text and number.
		PendingIntent pi = PendingIntent.getActivity(
				this, 
				0, 
				in, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		SmsManager sm = SmsManager.getDefault();
		sm.sendTextMessage(treffer.getPhoneNo(), null, txt, pi, null);
		
	}

	protected void startChiffre(String txt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("Chiffre")
			.setMessage("diese Funktion ist zur Zeit noch nicht implementiert")
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// The menu is rebuilt on each call; the handler routes its three entries to the same
			// call and message paths that the buttons use.
			menu.clear();
			menuHndl= new MenuHandler(this) {
								@Override
								public int[] getMenuIds() {
									return super.getMenuIds(new int[]{TREFFER_CALL,
																	  TREFFER_SMS,
																	  TREFFER_CHIFFRE});
								}

								@Override
								protected boolean onMenuTrefferCall() {
									startCall();
									return true;
								}
								@Override
								protected boolean onMenuTrefferSMS() {
									startMessage(CyvazaMessage.TYPE_SMS);
									return true;
								}
								@Override
								protected boolean onMenuTrefferChiffre() {
									startMessage(CyvazaMessage.TYPE_CHIFFRE);
									return true;
								}
								
							};
		return menuHndl.onCreateOptionsMenu(menu);
	}

	
	/**
	 * Fills the header fields from the Treffer, adds one inflated label/value row per sorted
	 * attribute of its Typ, then fills score, distance, time range and messages.
	 */
	protected void mapToView() {
		Typ typ= treffer.getTyp();
		TextView tv;
		ViewGroup vg;
		
		tv= findViewById(R.id.treffer_view_title);
			tv.setText(typ.getName());
			tv.setTextColor(treffer.getTyp().getColor());

		tv= findViewById(R.id.treffer_view_user);
			tv.setText(treffer.getUserId());

		tv= findViewById(R.id.treffer_view_phone);
			tv.setText(new TrefferDisplay(treffer).getPhoneDisplay());
		
		vg= findViewById(R.id.treffer_view_typ_container);
		// Clearing first keeps repeated calls from stacking duplicate attribute rows.
		vg.removeAllViews();
		for (Attr attr : typ.getSortedAttributes()) {
			View attrView = View.inflate(vg.getContext(), R.layout.typ_view_attr, null);
			
			tv= attrView.findViewById(R.id.typ_view_attr_label);
				tv.setText(attr.getLabel());
				
			tv= attrView.findViewById(R.id.typ_view_attr_value);
				tv.setText(attr.getValueAsString());
				
			vg.addView(attrView);
		}		

		tv= findViewById(R.id.treffer_view_score_text);
			tv.setText(new ScoreDisplay(match.getScore()).getValueDisplay());
		tv= findViewById(R.id.treffer_view_distance_text);
			tv.setText(match.getDistanceDisplay());

		// One ZeitraumDisplay formats the start, end and remaining time of the hit's time range.
		ZeitraumDisplay zrd= new ZeitraumDisplay(treffer.getZeitraum());
		tv= findViewById(R.id.treffer_view_zeit_von_text);
			tv.setText(zrd.getZeitVonDisplay());
		tv= findViewById(R.id.treffer_view_zeit_bis_text);
			tv.setText(zrd.getZeitBisDisplay());
		tv= findViewById(R.id.treffer_view_zeit_rest_text);
			tv.setText(zrd.getRestzeitDisplay());

			tv= findViewById(R.id.treffer_view_msg_title);
			tv.setTextColor(treffer.getTyp().getColor());
		vg= findViewById(R.id.treffer_view_msg_container);
		MessageViewHelper.insertMessages(treffer, vg);
		
	}

	private String generateText() {
		StringBuffer sb= new StringBuffer();
		// The result is "Hallo <other id>", then a line with "...", then "Gruss <own id>", each
		// separated by a newline.
		sb.append("Hallo "+treffer.getUserId());
		sb.append("\n...");
		sb.append("\nGruss "+Application.userid);
		return sb.toString();
	}

	private void showAlert(String msg)
	{
		// The Ok button both dismisses the dialog and finishes the activity, so the user lands
		// back on the previous screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("Fehler")
			.setMessage(msg)
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					TrefferViewActivity.this.finish();
				}
			});
		builder.create().show();
	}
	
	// appends the server ids of both sides as "#<#left/right#>#"
	private String addSignature(String text) {
		// For example, text "Hi" with left server id 12 and hit server id 34 gives
		// "Hi#<#12/34#>#".
		StringBuffer sb= new StringBuffer(text);
		sb.append("#<#");
		sb.append(match.getLeft().getServerId());
		sb.append("/");
		sb.append(treffer.getServerId());
		sb.append("#>#");
		return sb.toString();
	}
}

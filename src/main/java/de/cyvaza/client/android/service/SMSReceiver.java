/*
 * Receives incoming SMS broadcasts and stores those carrying the #<# and #># markers as
 * CyvazaMessage records. Each PDU in the "pdus" extra becomes an SmsMessage. A matching one is
 * parsed by setValuesFromSMS, stamped with the receive time and sender, typed as SMS and written
 * through a MessageServiceImpl opened for just that message. AndroidApplication is started first
 * and stopped in finally, even when parsing throws.
 */
package de.cyvaza.client.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.data.msg.MessageServiceImpl;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.msg.CyvazaMessageImpl;
import de.cyvaza.model.persistent.store.StoreException;

public class SMSReceiver extends BroadcastReceiver {

	private static final String TAG = SMSReceiver.class.getSimpleName();

	public void onReceive(Context ctx, Intent intent) {
		AndroidApplication.run(ctx.getApplicationContext());
		try {
	        //---get the SMS message passed in---
	        Bundle bundle = intent.getExtras();        
	        SmsMessage[] msgs = null;
	        // A broadcast without extras stores nothing.
	        if (bundle != null) {
	            //---retrieve the SMS message received---
	            Object[] pdus = (Object[]) bundle.get("pdus");
	            msgs = new SmsMessage[pdus.length];            
	            for (int i=0; i<msgs.length; i++){
	                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
	                String tel = msgs[i].getOriginatingAddress();
	                String txt = msgs[i].getMessageBody();
	                if (isCyvazaMessage(txt)) {
	                	Application.log.info(TAG, "SMS received -> \n"+txt+"\n from \n"+tel, null);
	                	MessageServiceImpl ms = new MessageServiceImpl(ctx);
	                	ms.initialize();
	                	ms.open();
	                	CyvazaMessage message = new CyvazaMessageImpl();
	                	message.initialize();
	                    try {
							message.setValuesFromSMS(txt);
							// The timestamp is the time of receipt on this device, not a time
							// taken from the SMS.
							message.setTimestamp(System.currentTimeMillis());
							message.setSender(msgs[i].getOriginatingAddress());
							message.setMessageTypToSMS();
							message.getDBState().requestUpdate();
						    ms.update(message);
						} catch (StoreException e) {
							Application.log.error(TAG, e.getMessage(), e, null);
						}
						// Also reached after a StoreException, so both objects are released either
						// way.
						message.destroy();
						ms.destroy();			                
	                }
	            }
	        }                         
		} finally {
			AndroidApplication.stop();
		}
	}	
	
	/**
	 * True when "#<#" occurs anywhere and "#>#" occurs past index 0. For example, "#<#x#>#" gives
	 * 0 and 4 and so true, while a text with neither marker gives -1 and false.
	 */
	private boolean isCyvazaMessage(String txt) {
	        int ot = txt.indexOf("#<#");
	        int ct = txt.indexOf("#>#");
	        return ot >= 0 && ct > 0;
	}
}

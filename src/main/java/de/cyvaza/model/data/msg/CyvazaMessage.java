/*
 * Contract for a persisted message tied to an ad by anzeigeId and trefferId, with text, sender and
 * a MessageTyp. It also names the keys under which implementations store those fields and the tags
 * that wrap both ids at the end of an SMS body, which setValuesFromSMS parses back.
 */
package de.cyvaza.model.data.msg;

import de.cyvaza.model.persistent.PersistentDataObject;

public interface CyvazaMessage extends PersistentDataObject {
	public static final String KIND = CyvazaMessage.class.getSimpleName();
	
	/**
	 * CyvazaMessageImpl uses these same keys for its DataValues entries, its cursor columns and
	 * its JSON fields.
	 */
	public static final String ANZEIGE_ID="anzeigeId";
	public static final String TREFFER_ID="trefferId";
	public static final String TEXT="text";
	public static final String SENDER="sender";
	public static final String MESSAGE_TYP="msgTyp";
	
	public static final int TYPE_SMS = 17;
	public static final int TYPE_CHIFFRE = 39;
	/**
	 * An SMS body ends in OPEN, anzeigeId, SEP, trefferId, CLOSE, for example Hallo#<#12/34#>#.
	 */
	public static final String SMS_TAG_OPEN="#<#";
	public static final String SMS_TAG_SEP="/";
	public static final String SMS_TAG_CLOSE="#>#";

	public static final String KEY_ADRESS = "message.key.adress";
	public static final String KEY_TYPE = "message.key.type";
	public static final String KEY_TEXT = "message.key.text";
	public static final String KEY_DATA = "message.key.data";

	
	public long getAnzeigeId(); public void setAnzeigeId(long anzeigeId);
	public long getTrefferId(); public void setTrefferId(long trefferId);
	public String getText(); public void setText(String text);
	public String getSender(); public void setSender(String sender);
	public MessageTyp getMessageTyp(); public void setMessageTyp(MessageTyp messageTyp);
	public boolean isSMS(); 
	public boolean isSendByMe();

	public void setMessageTypToSMS(); 
	public void setMessageTypToCyvazaMessage();
	public void setValuesFromSMS(String smsText);
}

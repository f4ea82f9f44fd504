/*
 * Persistent message bean that moves the same five fields between a DataValues map, a database
 * cursor, a JSON object and a tagged SMS string. Each loading path (mapFrom, mapFromDb, fromJSON)
 * calls the superclass first and wraps its field assignments in suspendNotification and
 * resetNotification. mapFrom and fromJSON look the type up in the MessageTyp domain by its integer
 * key. getFilter selects the messages belonging to an ad.
 */
package de.cyvaza.model.data.msg;

import de.cyvaza.app.Application;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.model.persistent.Cursor;
import de.cyvaza.model.persistent.PersistentDataObjectImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class CyvazaMessageImpl extends PersistentDataObjectImpl implements CyvazaMessage{
	private static final long serialVersionUID = 2153108883735193339L;

	/**
	 * Matches messages whose anzeigeId or trefferId equals the ad's server id, so a message is
	 * found whichever of the two fields holds the ad.
	 */
	public static Filter getFilter(AnzeigeBase anzeige) {
		long id = anzeige.getServerId();
		Filter f = new GenericFilter(ANZEIGE_ID, "=", id);
		f.or(new GenericFilter(TREFFER_ID, "=", id));
		return f;
	}
	
	/**
	 * The boxed ids are unboxed by the long getters and by mapTo, so they must be set before
	 * either is used.
	 */
	protected Long anzeigeId;
	protected Long trefferId;
	protected String text;
	protected String sender;
	protected MessageTyp msgTyp ;
	
	
	@Override protected void _initialize() 
	{ 
		super._initialize();
	}

	@Override protected void _destroy() 
	{ 
		super._destroy();
	}

	@Override
	public String getKind() {
		return KIND;
	}

	public boolean isSMS() {
		return (msgTyp!=null && msgTyp.isSMS());
	}

	/**
	 * A null sender counts as not sent by me; otherwise it must equal Application.userid.
	 */
	public boolean isSendByMe() {
		return sender!=null && sender.equals(Application.userid);
	}
	
	@Override public long getAnzeigeId() 						{ return anzeigeId; }
	@Override public void setAnzeigeId(long key) 				{ this.anzeigeId = key; }
	@Override public long getTrefferId() 						{ return trefferId; }
	@Override public void setTrefferId(long key) 				{ this.trefferId = key; }
	@Override public String getText()							{ return text; }
	@Override public void setText(String text)					{ this.text=text; }
	@Override public String getSender()							{ return sender; }
	@Override public void setSender(String sender)				{ this.sender=sender; }
	@Override public MessageTyp getMessageTyp() 				{ return msgTyp;}
	@Override public void setMessageTyp(MessageTyp msgTyp) 		{ this.msgTyp=msgTyp; }

	
	
	@Override
	public DataValues mapTo(DataValues map) {
		// Fills the given map, or a new DataValuesImpl when map is null; superclass entries go in
		// first and the same map is returned.
		if (map==null) map = new DataValuesImpl();
		super.mapTo(map);
		map.put(ANZEIGE_ID, anzeigeId.longValue());
		map.put(TREFFER_ID, trefferId.longValue());
		map.put(TEXT, text);
		map.put(SENDER, sender);
		map.put(MESSAGE_TYP, getInteger(msgTyp));
		return map;
	}

	@Override
	public void mapFrom(DataValues map) {
		suspendNotification();
		super.mapFrom(map);
		anzeigeId = map.getAsLong(ANZEIGE_ID);
		trefferId = map.getAsLong(TREFFER_ID);
		text = map.getAsString(TEXT);
		sender = map.getAsString(SENDER);
		msgTyp = DomainManager.getMessageTypDomain().getByKey(map.getAsInteger(MESSAGE_TYP));
		resetNotification();
	}

	@Override
	public void mapFromDb(Cursor cur) {
		suspendNotification();
		super.mapFromDb(cur);
		anzeigeId = getLong(cur, ANZEIGE_ID);
		trefferId = getLong(cur, TREFFER_ID);
		text = getString(cur, TEXT);
		sender = getString(cur, SENDER);
		// Unlike mapFrom and fromJSON, the type is read through getDO with the MessageTyp class
		// rather than by a domain key lookup.
		msgTyp = (MessageTyp) getDO(cur, MessageTyp.class, MESSAGE_TYP);
		resetNotification();
	}

	@Override
	public String asJSON(JSONObject jo) {
		if (jo==null) jo = new JSONObject();
		try {
			// Also fills the given object. The returned string is what CyvazaMessageListImpl
			// stores for each element.
			super.asJSON(jo);
			jo.put(ANZEIGE_ID, getAnzeigeId());
			jo.put(TREFFER_ID, getTrefferId());
			jo.put(TEXT, getText());
			jo.put(SENDER, getSender());
			jo.put(MESSAGE_TYP, getInteger(msgTyp));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// Only the returned string carries the result to a caller that passed null, since the
		// fresh object is not handed back.
		return jo.toString();
	}

	@Override
	public void fromJSON(JSONObject jo) {
		// JSON errors, including a missing key, surface as RuntimeException; text and sender, which
		// asJSON leaves out when null, are read back as null. The finally block resumes
		// notification even then.
		try {
			suspendNotification();
			super.fromJSON(jo);
			anzeigeId = jo.getLong(ANZEIGE_ID);
			trefferId = jo.getLong(TREFFER_ID);
			text = jo.optString(TEXT, null);
			sender = jo.optString(SENDER, null);
			msgTyp = DomainManager.getMessageTypDomain().getByKey(jo.getInt(MESSAGE_TYP));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} finally {
			resetNotification();
		}
	}

	@Override public void onSaveAfter() {
		super.onSaveAfter();
	}
	@Override public void onSaveBefore() {
		super.onSaveBefore();
	}

	// key 1 of the MessageTyp domain is SMS
	public void setMessageTypToSMS() {
		this.msgTyp = DomainManager.getMessageTypDomain().getByKey(1);		
	}
	
	// key 2 of the MessageTyp domain is a Cyvaza message
	public void setMessageTypToCyvazaMessage() {
		this.msgTyp = DomainManager.getMessageTypDomain().getByKey(2);		
	}
	/**
	 * Worked example: for Hallo#<#12/34#>#, ot=5, sep=10 and ct=13, so the ids are 12 and 34 and
	 * the text is Hallo.
	 */
	public void setValuesFromSMS(String txt) {
		int tlen = SMS_TAG_OPEN.length();
		int ot = txt.lastIndexOf(SMS_TAG_OPEN);
		// lastIndexOf keeps a slash inside the message text from being taken as the separator, as
		// long as the tag comes last.
		int sep = txt.lastIndexOf(SMS_TAG_SEP);
		int ct = txt.lastIndexOf(SMS_TAG_CLOSE);
		String aid = txt.substring(ot+tlen, sep);
		String tid = txt.substring(sep+1, ct);
		// A non-numeric id throws NumberFormatException. A body without the closing tag makes ct
		// -1 and throws StringIndexOutOfBoundsException.
		setAnzeigeId(Long.parseLong(aid));
		setTrefferId(Long.parseLong(tid));
		setText(txt.substring(0, ot));
	}


}

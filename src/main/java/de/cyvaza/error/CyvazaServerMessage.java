/*
 * Wraps a server response body and its HTTP status, reads the body as a numeric message code, and
 * maps that code to a German user message. The constructor goes through setContent, so msgCode is
 * always derived from the body. A body that is not a number becomes INTERNAL_SERVER_ERROR. The
 * static map is filled once and shared by all instances. isSuccess looks only at the HTTP status,
 * and isTokenInvalid looks only at the message code.
 */
package de.cyvaza.error;

import java.util.HashMap;
import java.util.Map;

public class CyvazaServerMessage
{
	public static final int INTERNAL_SERVER_ERROR			= 900;
	public static final int INVALID_TOKEN					= 901;
	public static final int RESOURCE_NOT_FOUND				= 404;
	public static final int MAIL_NOT_VERIFIED				= 908;
	public static final int INACTIVE_ACCOUNT				= 905;
	public static final int LOGIN_INVALID					= 906;
	
	public static final int ACCOUNT_ALREADY_EXIST			= 912;
	public static final int ACCOUNT_SUCCESSFULLY_CREATED	= 913;
	public static final int VERIFICATION_MAIL_FAILED		= 907;
	public static final int ACCOUNT_INVALID_ACCOUNT_DATA	= 914;
	public static final int ACCOUNT_USERNAME_NOT_AVAILABLE	= 915;
	
	/**
	 * Codes without an entry here, such as 912, 913 or 914, get the internal server error text
	 * from getUserMessage.
	 */
	private static Map<Integer,String>	map;
	
	private int 		msgCode;
	private int 		httpCode;
	private String 		content;
	
	static {
		map= new HashMap<Integer, String>();
			map.put(INTERNAL_SERVER_ERROR, "Interner Server Fehler. Versuchen Sie es zu einem späteren Zeitpunkt noch einmal");
			map.put(INVALID_TOKEN, "Zugriffstoken ist nicht mehr gültig"); 
			map.put(RESOURCE_NOT_FOUND, "Server Resource nicht gefunden");
			map.put(VERIFICATION_MAIL_FAILED, "Ich Überprüfungsmail konnte nicht gesendet werden. Versuchen Sie es zu eine späteren Zeitpunkt nocheinmal");
			map.put(MAIL_NOT_VERIFIED, "Ihre eMail-Adresse ist noch nicht verifiziert!");
			map.put(INACTIVE_ACCOUNT, "Ihr Account ist inaktiv oder gesperrt!");
			map.put(LOGIN_INVALID, "Ihre Logindaten (Name und/oder Passwort) sind nicht korrekt!");
			map.put(ACCOUNT_USERNAME_NOT_AVAILABLE, "Der Benutzername ist nicht (mehr) verfügbar!");
	}
	
	public CyvazaServerMessage(String content, int httpCode)
	{
		this.httpCode= httpCode;
		setContent(content);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		try
		{
			// "901" gives INVALID_TOKEN; "abc", " 901" with a space, or null throw
			// NumberFormatException and give 900.
			this.msgCode= Integer.valueOf(content);
		} catch (NumberFormatException e)
		{
			this.msgCode= INTERNAL_SERVER_ERROR;
		}
		// The raw body is kept even when it did not parse as a number.
		this.content = content;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public int getHttpCode() {
		return httpCode;
	}
	
	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getUserMessage() {
		String msg = map.get(msgCode);
		if (msg==null) msg= map.get(INTERNAL_SERVER_ERROR);
		return msg;
	}

	public boolean isSuccess()
	{
		// Inclusive 2xx range: 200 and 299 count as success, 304 does not.
		return (httpCode>=200 && httpCode<=299);
	}

	public boolean isTokenInvalid()
	{
		return msgCode==INVALID_TOKEN;
	}
	
}

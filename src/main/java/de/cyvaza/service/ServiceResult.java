/*
 * Wraps a CyvazaServerMessage and exposes its content, status code, success flag and user message
 * as a service result.
 */
package de.cyvaza.service;

import de.cyvaza.error.CyvazaServerMessage;

import java.io.Serializable;

/**
 * Holds the server response
 *
 */
public class ServiceResult implements Serializable {
	public final static String KEY_SERVICE_RESULT="key_service_result";
	private static final long serialVersionUID = -5555327607961901647L;
	/**
	 * Starts with status code -1, so isNetworkError is true until setStatusCode stores a
	 * non-negative code.
	 */
	private CyvazaServerMessage serverMessage = new CyvazaServerMessage("",-1);
	
	public ServiceResult(){}

	public ServiceResult(String content) {
		this();
		this.setContent(content);
	}
	
	
   public void setContent(String content) {
      this.serverMessage.setContent(content);
   }

   public String getContent() {
      return this.serverMessage.getContent();
   }
	
	public boolean isSuccess(){
		return this.serverMessage.isSuccess();
	}
	
	public String getMessage(){
		return this.serverMessage.getUserMessage();
	}
	
	public int getStatusCode(){
		return this.serverMessage.getHttpCode();
	}
	
   public void setStatusCode(int statusCode){
      this.serverMessage.setHttpCode(statusCode);
   }
	
	/**
	 * Any negative code counts as a network error, since no HTTP response code is below zero.
	 */
	public boolean isNetworkError() {
		return this.serverMessage.getHttpCode() < 0;
	}
	
}

/*
 * Receives the AndroidServiceResult messages sent by sendTo and keeps the latest result, whose
 * success, network-error flag and message the other methods read.
 */
package de.cyvaza.client.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import de.cyvaza.service.ServiceResult;

public class ServiceHandler extends Handler {

	protected ServiceResult result;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		result = (ServiceResult)msg.getData().getSerializable("key_service_result");
	}
	
	/**
	 * Each accessor needs a message to have been handled first, since result starts null.
	 */
	public boolean isSuccess() {
		return result.isSuccess();
	}

	public boolean isNetworkError() {
		return result.isNetworkError();
	}

	public void toast(Context ctx) {
		Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	public String getMessage() {
		return result.getMessage();
	}
}

/*
 * Carries a service result to a Handler by putting itself, as a Serializable, in a Bundle under
 * "key_service_result", the key ServiceHandler reads back.
 */
package de.cyvaza.client.android.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.cyvaza.service.ServiceResult;

import java.io.Serializable;

public class AndroidServiceResult extends ServiceResult implements Serializable {

	private static final long serialVersionUID = -6668276129217229432L;

	public AndroidServiceResult() {
		super();
	}
	
	public void sendTo(Handler handler) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_service_result", this);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}

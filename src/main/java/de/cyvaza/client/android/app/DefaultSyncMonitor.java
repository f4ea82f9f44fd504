/*
 * Service monitor that ignores progress. When it finishes, it sends itself, as a Handler, an empty
 * message with what 0, which handleMessage passes to the base Handler.
 */
package de.cyvaza.client.android.app;

import android.os.Handler;
import android.os.Message;

import de.cyvaza.service.ServiceMonitor;

/**
 * Default sync monitor
 * 
 * Nothing to do
 * 
 */
public class DefaultSyncMonitor extends Handler implements ServiceMonitor {
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	public void onFinish(Object result) {
		sendEmptyMessage(0);
	}

	@Override
	public void onProgress(int progress) {
	}

}

/*
 * Sends the application's log calls to Android's Log class: debug, info, warn and error map to
 * Log.d, Log.i, Log.w and Log.e. The Exception overloads pass the exception on so its stack trace
 * is logged. Every method first runs the message through ErrorUtil.replace with params, so a
 * message like "Listener (%0) already registered" gets its placeholder filled from the array.
 */
package de.cyvaza.client.android.app;

import android.util.Log;

import de.cyvaza.app.Logger;
import de.cyvaza.error.ErrorUtil;

public class AndroidLogger implements Logger {
	
	public AndroidLogger() {}
	
	public void debug(String tag, String msg, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.d(tag, msg);
	}
	
	public void debug(String tag, String msg, Exception e, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.d(tag, msg, e);
	}

	public void info(String tag, String msg, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.i(tag, msg);
	}
	
	public void info(String tag, String msg, Exception e, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.i(tag, msg, e);
	}

	public void warn(String tag, String msg, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.w(tag, msg);
	}
	
	public void warn(String tag, String msg, Exception e, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.w(tag, msg, e);
	}
	
	public void error(String tag, String msg, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.e(tag, msg);
	}
	
	public void error(String tag, String msg, Exception e, String[] params) {
		msg = ErrorUtil.replace(msg, params);
		Log.e(tag, msg, e);
	}

}

/*
 * Static helpers for logging in against the server over HTTP. authenticate posts the username and
 * password as a form to AUTH_URI through one shared HttpClient, which maybeCreateHttpClient
 * creates lazily. It treats only status 200 as success and hands each outcome to sendResult.
 * attemptAuth wraps authenticate in a Runnable and runs it through performOnBackgroundThread, so
 * the network call stays off the caller's thread.
 */
package de.cyvaza.client.android.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkService {
	
	public static final String BASE_URL = "https://server.example";
	public static final String AUTH_URI = BASE_URL + "/account/auth";
	public static final String FETCH_ANZEIGEN_URI = BASE_URL + "/anzeigen";
	public static final String PARAM_UPDATED = "timestamp";
	public static final String USER_AGENT = "AuthenticationService/1.0";
	/**
	 * 30 * 1000 = 30000 ms, used for the connect timeout, the socket read timeout and the wait for
	 * a pooled connection.
	 */
	public static final int REGISTRATION_TIMEOUT = 30 * 1000; // ms
	private static final String TAG = "NetworkUtilities";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD = "password";
	/**
	 * Built only on first use, then shared by every later call.
	 */
	private static HttpClient mHttpClient;
	
	/**
	 * Does nothing after the first call, so the timeouts are set once on the client that all later
	 * requests reuse.
	 */
	public static void maybeCreateHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
			final HttpParams params = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, REGISTRATION_TIMEOUT);
			ConnManagerParams.setTimeout(params, REGISTRATION_TIMEOUT);
		}
	}
	
	/**
	 * Starts the thread before returning it, so the caller can only join or interrupt it.
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				runnable.run();
			}
		};
		t.start();
		return t;
	}

	/**
	 * Returns true only for HTTP 200. Any other status or an IOException returns false, and each
	 * outcome is passed to sendResult. It blocks for up to the timeouts, so it belongs on a
	 * background thread.
	 */
	public static boolean authenticate(String username, String password, Handler handler, final Context context) {  
        final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PARAM_USERNAME, username)); 
        params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
        HttpEntity entity = null;
        try {
            // Encodes the pairs as an application/x-www-form-urlencoded body, e.g.
            // username=u&password=p.
            entity = new UrlEncodedFormEntity(params);
        } catch (final UnsupportedEncodingException e) {
            // this should never happen.
            throw new AssertionError(e);
        }
        final HttpPost post = new HttpPost(AUTH_URI);
        post.addHeader(entity.getContentType());
        post.setEntity(entity);
        maybeCreateHttpClient();

        try {
            HttpResponse resp = mHttpClient.execute(post);
            // The body is read to its end before the status is checked, which releases the
            // connection for the shared client's next request.
            if (resp.getEntity() != null) resp.getEntity().consumeContent();
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Successful authentication");
                }
                sendResult(true, handler, context);
                return true;
            } else {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Error authenticating" + resp.getStatusLine());
                }
                sendResult(false, handler, context);
            }
        } catch (final IOException e) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "IOException when getting authtoken", e);
            }
            sendResult(false, handler, context);
        } finally {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "getAuthtoken completing");
            }
        }

        return false;
    }
	
	private static void sendResult(final Boolean result, final Handler handler, final Context context) {
        // Without a handler or a context, the outcome is dropped.
        if (handler == null || context == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
            }
        });
    }
	
	/**
	 * The boolean from authenticate is not returned here; the caller gets the started thread.
	 */
	public static Thread attemptAuth(final String username, final String password, final Handler handler, final Context context) {  

		final Runnable runnable = new Runnable() {
            public void run() {
            	authenticate(username, password, handler, context);
            }
        };
        // run on background thread.
        return NetworkService.performOnBackgroundThread(runnable);
	}
			
}

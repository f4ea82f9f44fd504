/*
 * Wraps the Apache HTTP client for one server resource. The constructor fixes the relative path
 * and timeouts, and get, put or post send a request to the base address plus that path. Each
 * request stores the response and reads its whole body at once, so getContent and getStatusCode
 * report the latest request. Calling getStatusCode before any request throws a
 * NullPointerException. Every failure is rethrown wrapped in a RuntimeException.
 */
package de.cyvaza.client.android.service.http;

import de.cyvaza.model.persistent.PersistentDataObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyHttpClient extends DefaultHttpClient {

	/**
	 * Base server address, which the cyvaza.server system property can override.
	 */
	private final String BASE = System.getProperty("cyvaza.server", "https://www.shop-server.example/app");
	private final String EXT = "";

	private String uri;
	private HttpResponse re;
	private String content;

	public MyHttpClient(String uri) {

		super();

		// Params
		HttpParams params = new BasicHttpParams();
		// Timeouts in milliseconds: 30 s to connect and 50 s of read inactivity.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 50000);
		this.setParams(params);

		this.uri = uri;
	}

	public MyHttpClient get() {

		try {

			re = super.execute(new HttpGet(url()));

			_getContent();

			return this;

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
	
	public MyHttpClient put(PersistentDataObject pdo) {
		try {
			
			HttpPut hp = new HttpPut(url());
			// The object serializes itself to JSON as the request body.
			hp.setEntity(new StringEntity(pdo.asJSON(null)));
			
			re = super.execute(hp);
			
			_getContent();
			
			return this;
			
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public MyHttpClient post(String json) {

		try {

			HttpPost hp = new HttpPost(url());
			hp.setEntity(new StringEntity(json));

			re = super.execute(hp);

			_getContent();

			return this;

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
	
	public String getContent() {
		return content;
	}
	
	public int getStatusCode() {
		return re.getStatusLine().getStatusCode();
	}

	/**
	 * Reads the body line by line and joins the lines without separators, so line breaks are lost.
	 * A missing response or entity leaves content as the empty string.
	 */
	private void _getContent() {

		StringBuilder sb = new StringBuilder();

		if (re != null) {

			try {

				HttpEntity he = re.getEntity();

				if (he != null) {

					BufferedReader rdr = new BufferedReader(new InputStreamReader(he.getContent()));
					String line;

					try {
						while ((line = rdr.readLine()) != null) {
							sb.append(line);
						}
					} finally {
						rdr.close();
					}

				}

			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}

		}

		content = sb.toString();
	}

	private String url() {
		// For example, uri /account/u1 yields the base address followed by /account/u1, since EXT
		// adds nothing.
		return BASE + uri + EXT;
	}

}

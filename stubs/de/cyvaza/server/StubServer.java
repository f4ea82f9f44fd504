/*
 * A stand-in for the app's server, for the tests and the local start. It speaks the protocol as
 * the client code uses it (accounts, ad sync, match sync) and keeps everything in memory.
 */
package de.cyvaza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a loopback HTTP server on a port the system picks; handle splits the path after the prefix
 * and dispatches on segment count, path words and method, answers any other request with 404, and
 * maps JSON parse errors to 400 and other runtime errors to 500. Accounts are kept by name, and
 * server ids come from one counter shared by all users. A successful login or create issues a
 * fresh random token, which both sync routes then require. Ad sync matches each posted ad by
 * ServerId or else by its client id, then stores it or removes it and echoes it back with its
 * ServerId. Match sync scans every other account's ads against the posted ad's type, flags, time
 * window and haversine distance.
 */
public class StubServer implements HttpHandler {

	private static final String PREFIX = "/app";

	// RadiusTyp key -> meters, as in DomainManager
	private static final int[] RADIUS = { 0, 50, 100, 250, 500, 1000, 2000, 5000, 10000, 25000 };

	private static class Account {
		String name;
		String password;
		String email;
		String token;
		Map<Long, Ad> ads = new LinkedHashMap<Long, Ad>();
	}

	private static class Ad {
		long serverId;
		long changed;
		JSONObject json;
	}

	private HttpServer server;
	private Map<String, Account> accounts = new HashMap<String, Account>();
	private long nextId = 1;

	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext(PREFIX, s);
		s.server.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start();
		System.out.println(s.getBase());
	}

	public String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
		String method = ex.getRequestMethod();
		try {
			String body = read(ex.getRequestBody());
			if (p.length == 3 && p[1].equals("account") && method.equals("POST")) {
				login(ex, p[2], new JSONObject(body));
			} else if (p.length == 3 && p[1].equals("account") && method.equals("PUT")) {
				create(ex, p[2], new JSONObject(body));
			} else if (p.length == 4 && p[1].equals("account") && p[3].equals("password") && method.equals("POST")) {
				changePassword(ex, p[2], new JSONObject(body));
			} else if (p.length == 4 && p[1].equals("account") && p[3].equals("email") && method.equals("POST")) {
				changeEmail(ex, p[2], new JSONObject(body));
			} else if (p.length == 5 && p[1].equals("anzeigen") && p[3].equals("sync") && method.equals("POST")) {
				syncAnzeigen(ex, p[2], p[4], body);
			} else if (p.length == 5 && p[1].equals("treffer") && p[3].equals("sync") && method.equals("POST")) {
				syncTreffer(ex, p[2], p[4], body);
			} else {
				reply(ex, 404, "404");
			}
		} catch (JSONException e) {
			reply(ex, 400, "914");
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "900");
		}
	}

	/*
	 * ACCOUNT
	 */

	private void login(HttpExchange ex, String user, JSONObject jo) throws IOException, JSONException {
		Account acc = accounts.get(user);
		if (acc == null || !acc.password.equals(jo.optString("password"))) {
			reply(ex, 401, "906");
			return;
		}
		acc.token = UUID.randomUUID().toString();
		reply(ex, 200, accountJSON(acc));
	}

	private void create(HttpExchange ex, String user, JSONObject jo) throws IOException, JSONException {
		if (accounts.containsKey(user)) {
			reply(ex, 409, "915");
			return;
		}
		Account acc = new Account();
		acc.name = user;
		acc.password = jo.optString("password");
		acc.email = jo.optString("email");
		acc.token = UUID.randomUUID().toString();
		accounts.put(user, acc);
		reply(ex, 200, accountJSON(acc));
	}

	private void changePassword(HttpExchange ex, String user, JSONObject jo) throws IOException, JSONException {
		Account acc = accounts.get(user);
		if (acc == null || !acc.password.equals(jo.optString("passwordOld"))) {
			reply(ex, 401, "906");
			return;
		}
		acc.password = jo.optString("password");
		reply(ex, 200, accountJSON(acc));
	}

	private void changeEmail(HttpExchange ex, String user, JSONObject jo) throws IOException, JSONException {
		Account acc = accounts.get(user);
		if (acc == null || !acc.password.equals(jo.optString("password"))) {
			reply(ex, 401, "906");
			return;
		}
		acc.email = jo.optString("email");
		reply(ex, 200, accountJSON(acc));
	}

	private String accountJSON(Account acc) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("username", acc.name);
		jo.put("email", acc.email);
		jo.put("token", acc.token);
		return jo.toString();
	}

	/*
	 * SYNC
	 */

	private void syncAnzeigen(HttpExchange ex, String user, String token, String body) throws IOException, JSONException {
		Account acc = accounts.get(user);
		if (acc == null || !token.equals(acc.token)) {
			reply(ex, 401, "901");
			return;
		}
		JSONArray in = new JSONArray(body);
		JSONArray out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject jo = new JSONObject(in.getString(i));
			Ad ad = findAd(acc, jo.optLong("ServerId"), jo.getLong("id"));
			if (jo.optBoolean("deleted")) {
				if (ad != null) {
					acc.ads.remove(ad.serverId);
					jo.put("ServerId", ad.serverId);
				}
			} else {
				if (ad == null) {
					ad = new Ad();
					ad.serverId = nextId++;
					acc.ads.put(ad.serverId, ad);
				}
				jo.put("ServerId", ad.serverId);
				ad.json = new JSONObject(jo.toString());
				ad.changed = System.currentTimeMillis();
			}
			out.put(jo.toString());
		}
		reply(ex, 200, out.toString());
	}

	private Ad findAd(Account acc, long serverId, long id) {
		if (acc.ads.containsKey(serverId)) {
			return acc.ads.get(serverId);
		}
		for (Ad ad : acc.ads.values()) {
			if (ad.json.optLong("id") == id) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * The rules of AnzeigeImpl.getFilter and TrefferFilter: same TypKey, another user, enabled,
	 * not deleted, not expired, time windows overlap, centre inside the asking ad's radius.
	 */
	private void syncTreffer(HttpExchange ex, String user, String token, String body) throws IOException, JSONException {
		Account acc = accounts.get(user);
		if (acc == null || !token.equals(acc.token)) {
			reply(ex, 401, "901");
			return;
		}
		JSONObject a = new JSONObject(body);
		String typ = a.getString("TypKey");
		long von = a.getLong("ZeitVon");
		long bis = a.getLong("ZeitBis");
		int rt = a.getInt("RadiusTyp");
		int radius = (rt > 0 && rt < RADIUS.length) ? RADIUS[rt] : 0;
		long now = System.currentTimeMillis();
		JSONArray out = new JSONArray();
		for (Account other : accounts.values()) {
			if (other == acc) continue;
			for (Ad ad : other.ads.values()) {
				JSONObject c = ad.json;
				if (!typ.equals(c.optString("TypKey"))) continue;
				if (!c.optBoolean("Enabled") || c.optBoolean("deleted")) continue;
				if (c.optLong("ZeitBis") <= now) continue;
				if (!hasTimeOverlap(von, bis, c.optLong("ZeitVon"), c.optLong("ZeitBis"))) continue;
				if (distance(a.getLong("PosLat"), a.getLong("PosLon"), c.optLong("PosLat"), c.optLong("PosLon")) >= radius) continue;
				JSONObject t = new JSONObject(c.toString());
				t.put("id", ad.serverId);
				t.put("ServerId", ad.serverId);
				t.put("AnzeigeId", a.getLong("id"));
				t.put("IsNew", false);
				t.put("synced", true);
				t.put("deleted", false);
				t.put("timestamp", ad.changed);
				out.put(t.toString());
			}
		}
		reply(ex, 200, out.toString());
	}

	private static boolean hasTimeOverlap(long von, long bis, long von2, long bis2) {
		return (von2 >= von && von2 <= bis || bis2 >= von && bis2 <= bis || von2 <= von && bis2 >= bis);
	}

	// metres between two points given in millionths of a degree (haversine)
	private static double distance(long lat1, long lon1, long lat2, long lon2) {
		double la1 = Math.toRadians(lat1 / 1e6);
		double la2 = Math.toRadians(lat2 / 1e6);
		double dLat = la2 - la1;
		double dLon = Math.toRadians((lon2 - lon1) / 1e6);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/*
	 * HTTP
	 */

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return new String(bo.toByteArray(), "ISO-8859-1");
	}

	private static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}
}

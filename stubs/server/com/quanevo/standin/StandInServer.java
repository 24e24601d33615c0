package com.quanevo.standin;

import com.quanevo.net.http.HttpClient2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers: the cloud account, the cloud relay to the routers (router.php,
 * its twx_api proxy and the signed open-API /call) and the router's LAN API. One JDK HTTP server on
 * 127.0.0.1 at a free port, its state loaded from stubs/seed.json; set calls change what later get
 * calls return. start() points the app at it through the quanevo.server system property, which
 * HttpClient2 reads. Routes are found by path; router.php by its "a" query, twx_api by its "path"
 * parameter, /call by the body's "method". Each part of the app adds its routes in a *Routes class.
 */
public class StandInServer {

	/** One call: its parameters (query and form), raw body, and for /call the JSON body. */
	public static class Call {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final String body;
		public JSONObject json;
		/** For /call: the router named by dev_id. */
		public JSONObject router;

		Call(String body) {
			this.body = body;
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The open-API call's "data" object. */
		public JSONObject data() {
			JSONObject data = json == null ? null : json.optJSONObject("data");
			return data == null ? new JSONObject() : data;
		}
	}

	/** A route's refusal: the call is answered with this code and message. */
	public static class Refused extends Exception {
		final int code;

		public Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public interface Route {
		/** A JSONObject, JSONArray, String or byte[] reply. */
		Object handle(Call call) throws Exception;
	}

	private static StandInServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private JSONObject state;
	private final Map<String, JSONObject> lastCalls = new HashMap<String, JSONObject>();
	private final Map<String, Integer> callCounts = new HashMap<String, Integer>();

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		AccountRoutes.register(this);
		MainRoutes.register(this);
		LoginRoutes.register(this);
		RouterPageRoutes.register(this);
		MessageRoutes.register(this);
		ExamRoutes.register(this);
		HealthRoutes.register(this);
		DeviceRoutes.register(this);
		ToolRoutes.register(this);
	}

	/** Starts the server once per JVM (or resets its state from the seed) and points the app at it. */
	public static synchronized StandInServer start() {
		try {
			if (running == null) {
				running = new StandInServer();
				running.http.start();
			}
			running.reset();
			System.setProperty(HttpClient2.SERVER_PROPERTY, running.origin());
			return running;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void reset() {
		try {
			state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		lastCalls.clear();
		callCounts.clear();
	}

	public String origin() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The live state; tests read and change it. */
	public JSONObject state() {
		return state;
	}

	/** The parameters of the last call to a route key (for tests), or null. */
	public synchronized JSONObject lastCall(String key) {
		return lastCalls.get(key);
	}

	/** How many calls a route key has had for one router ("rid") since the reset (for tests). */
	public synchronized int count(String key, String rid) {
		return callCounts.getOrDefault(key + " " + rid, 0);
	}

	/**
	 * Keys: a path ("/api/Open/bind"), "router.php:<a>", "twx:<path>" or "call:<method>". Returns
	 * the route it replaces, so a test can put it back.
	 */
	public Route route(String key, Route route) {
		return routes.put(key, route);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object reply;
		int status = 200;
		try {
			synchronized (this) {
				try {
					reply = dispatch(exchange);
				} catch (Refused e) {
					reply = reply(e.code, e.getMessage());
				}
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		if (reply == null) {
			status = 404;
			reply = "no route";
		}
		byte[] bytes = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
				: reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Object dispatch(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getRawPath();
		String body = read(exchange.getRequestBody());
		Call call = new Call(body);
		parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(body, call.params);
		}
		String key = path;
		if (path.endsWith("/router.php")) {
			key = "router.php:" + call.param("a");
			if ("twx_api".equals(call.param("a"))) {
				key = "twx:" + call.param("path");
			}
		} else if (path.equals("/call")) {
			call.json = new JSONObject(body);
			key = "call:" + call.json.optString("method");
			call.router = routerByMac(call.param("dev_id"));
			if (call.router == null || !sign("call" + body, call.router.optString("client_secret")).equals(call.param("sign"))) {
				return reply(412, "This phone is not bound to the router");
			}
			if (!call.router.optBoolean("online")) {
				return reply(203, "The router is offline");
			}
		}
		Route route = routes.get(key);
		if (route == null) {
			return null;
		}
		JSONObject record = new JSONObject(call.params);
		if (call.json != null) {
			record.put("data", call.data());
		}
		lastCalls.put(key, record);
		callCounts.merge(key + " " + call.param("rid"), 1, Integer::sum);
		return route.handle(call);
	}

	// ---- helpers for the routes ----

	public static JSONObject reply(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	public static JSONObject ok() throws JSONException {
		return reply(0, "");
	}

	/** An open-API reply: the relay and the router app both accepted it. */
	public static JSONObject appData(Object data) throws JSONException {
		return ok().put("app_code", 0).put("app_msg", "").put("app_data", data);
	}

	/** The account signed in with the token, or null. */
	public JSONObject account(String token) {
		JSONArray accounts = state.optJSONArray("accounts");
		for (int i = 0; token != null && i < accounts.length(); i++) {
			JSONArray tokens = accounts.optJSONObject(i).optJSONArray("tokens");
			for (int j = 0; tokens != null && j < tokens.length(); j++) {
				if (token.equals(tokens.optString(j))) {
					return accounts.optJSONObject(i);
				}
			}
		}
		return null;
	}

	/** Gives the account a new session token. */
	public String signIn(JSONObject account) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		account.getJSONArray("tokens").put(token);
		return token;
	}

	public JSONObject routerByMac(String mac) {
		JSONArray routers = state.optJSONArray("routers");
		for (int i = 0; mac != null && i < routers.length(); i++) {
			if (mac.replace(":", "").equalsIgnoreCase(routers.optJSONObject(i).optString("mac"))) {
				return routers.optJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject routerById(String rid) {
		JSONArray routers = state.optJSONArray("routers");
		for (int i = 0; rid != null && i < routers.length(); i++) {
			if (rid.equals(routers.optJSONObject(i).optString("rid"))) {
				return routers.optJSONObject(i);
			}
		}
		return null;
	}

	public static String sign(String text, String secret) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + secret).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void parseQuery(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}

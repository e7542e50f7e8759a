/*
 * Stand-in for the app's servers (search, details, sign-up, feedback, updates), which cannot be had here.
 * It runs on 127.0.0.1 at a free port in the same JVM as the tests and the start; the app reaches it
 * when the system property zhizhu.server points at address().
 */
package com.drabedex.zhizhu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
	private static final int PAGE_SIZE = 10;

	/** The newest version offered at /version: by default the app's own, so no prompt shows. */
	public String version = "1.0.0";
	public String notes = "";
	public int force = 0;
	/** The package file served at /download/<packageName>. */
	public String packageName = "zhizhu.apk";
	public byte[] packageFile = new byte[0];

	/** Every request received, as "METHOD uri". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** Registered users by "type/openid". */
	public final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final List<JSONObject> brands = new ArrayList<JSONObject>();
	private final HttpServer server;

	public StandInServer() throws IOException, JSONException {
		JSONArray data = new JSONArray(new String(readAll(StandInServer.class.getResourceAsStream("brands.json")), StandardCharsets.UTF_8));
		for (int i = 0; i < data.length(); i++) {
			brands.add(data.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** host:port, the value for the zhizhu.server property */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		try {
			// the raw target: URI would read "//feel/insert" as a host name
			String path = exchange.getRequestURI().toString().split("\\?")[0];
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.equals("/brand/search")) {
				send(exchange, 200, search(query));
			} else if (path.equals("/brand/detail")) {
				send(exchange, 200, detail(query.get("id")));
			} else if (path.equals("/user/reg")) {
				send(exchange, 200, register(new JSONObject(body(exchange))));
			} else if (path.equals("//feel/insert")) {
				send(exchange, 200, insertFeedback(new JSONObject(body(exchange))));
			} else if (path.equals("/version")) {
				JSONObject data = new JSONObject().put("version", version).put("content", notes).put("force", force)
						.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/" + packageName);
				send(exchange, 200, new JSONObject().put("code", 200).put("data", data));
			} else if (path.equals("/download/" + packageName)) {
				exchange.sendResponseHeaders(200, packageFile.length);
				exchange.getResponseBody().write(packageFile);
				exchange.close();
			} else {
				send(exchange, 404, new JSONObject().put("code", 404).put("msg", "not found"));
			}
		} catch (JSONException e) {
			send(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
		}
	}

	private JSONObject search(Map<String, String> query) throws JSONException {
		String q = query.getOrDefault("q", "").trim().toLowerCase();
		String field = query.getOrDefault("f", "_all");
		int category = Integer.parseInt(query.getOrDefault("class", "0"));
		int page = Integer.parseInt(query.getOrDefault("p", "1"));
		List<JSONObject> exact = new ArrayList<JSONObject>();
		List<JSONObject> partial = new ArrayList<JSONObject>();
		for (JSONObject brand : brands) {
			if (q.isEmpty() || (category != 0 && brand.getInt("classid") != category)) {
				continue;
			}
			String name = brand.getString("name").toLowerCase();
			boolean inName = !field.equals("cnname") && name.contains(q);
			boolean inCnname = !field.equals("name") && brand.getString("cnname").toLowerCase().contains(q);
			if (inName && name.equals(q)) {
				exact.add(brand);
			} else if (inName || inCnname) {
				partial.add(brand);
			}
		}
		exact.addAll(partial);
		JSONArray docs = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, exact.size()); i++) {
			docs.put(new JSONObject().put("", exact.get(i)));
		}
		JSONObject data = new JSONObject().put("count", exact.size()).put("docs", docs);
		return new JSONObject().put("code", 200).put("data", data);
	}

	private JSONObject detail(String id) throws JSONException {
		for (JSONObject brand : brands) {
			if (brand.getString("id").equals(id)) {
				return new JSONObject().put("code", 200).put("data", brand);
			}
		}
		return new JSONObject().put("code", 404).put("msg", "商标不存在");
	}

	private synchronized JSONObject register(JSONObject user) throws JSONException {
		String openid = user.optString("openid");
		if (openid.isEmpty()) {
			return new JSONObject().put("code", 400).put("msg", "缺少 openid");
		}
		String key = user.optInt("type") + "/" + openid;
		JSONObject saved = users.get(key);
		int id = saved == null ? users.size() + 1 : saved.getInt("id");
		users.put(key, user.put("id", id));
		return new JSONObject().put("code", 200).put("data", user);
	}

	private synchronized JSONObject insertFeedback(JSONObject item) throws JSONException {
		if (item.optString("content").strip().isEmpty()) {
			return new JSONObject().put("code", 400).put("msg", "反馈内容为空");
		}
		feedback.add(item);
		System.out.println("feedback from uid " + item.opt("uid") + ": " + item.optString("content"));
		return new JSONObject().put("code", 200);
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, Object json) throws IOException {
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvafen.video.vr.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the content server, which can't be had here: a plain HTTP server on this machine's
 * loopback that answers the app's requests from the data files under stubs/server/data and from
 * the routes below, which keep per-user state in memory. start() points the app's base-URL
 * setting (AppConfig.contentBaseUrl) at it.
 */
public class ContentServer {

	/** A dynamic answer. Returns the body to send, or null when it doesn't answer this request. */
	public interface Route {
		String answer(Exchange exchange) throws Exception;
	}

	/** The routes, tried in order before the data files; one line per area. */
	static final Route[] ROUTES = {
		new AccountRoutes(),
		new SearchRoutes(),
		new DetailRoutes(),
		new HomeRoutes(),
		new LiveRoutes(),
		new PlayerRoutes(),
		new DataRoutes(),
	};

	public static final File DATA_DIR = new File("stubs/server/data");

	/** One request: its method, path, query and form parameters, and body. */
	public static class Exchange {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final String body;
		public int status = 200;
		public String contentType = "application/json; charset=utf-8";

		Exchange(String method, String path, String query, String body, boolean form) {
			this.method = method;
			this.path = path;
			this.body = body;
			parseParams(query, params);
			if (form) {
				parseParams(body, params);
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int defaultValue) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}

	private HttpServer server;
	private String baseUrl;

	/** Starts on a free loopback port and points AppConfig.contentBaseUrl at it. */
	public static ContentServer start() throws IOException {
		ContentServer contentServer = new ContentServer();
		contentServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		contentServer.server.createContext("/", contentServer::handle);
		contentServer.server.start();
		contentServer.baseUrl = "http://127.0.0.1:" + contentServer.server.getAddress().getPort();
		AppConfig.contentBaseUrl = contentServer.baseUrl;
		return contentServer;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange http) throws IOException {
		String body = new String(readAll(http.getRequestBody()), StandardCharsets.UTF_8);
		String contentType = http.getRequestHeaders().getFirst("Content-Type");
		boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
		Exchange exchange = new Exchange(http.getRequestMethod(), http.getRequestURI().getPath(),
				http.getRequestURI().getRawQuery(), body, form);
		String answer = null;
		try {
			for (Route route : ROUTES) {
				answer = route.answer(exchange);
				if (answer != null) {
					break;
				}
			}
			if (answer == null) {
				answer = serveFile(exchange);
			}
		} catch (Exception e) {
			exchange.status = 500;
			answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
		}
		if (answer == null) {
			exchange.status = 404;
			answer = "{\"code\":404,\"msg\":\"not found\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		http.getResponseHeaders().set("Content-Type", exchange.contentType);
		http.sendResponseHeaders(exchange.status, bytes.length);
		try (OutputStream out = http.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Serves the data file at the request path. A file that holds a JSON array is filtered by the
	 * "keyword" parameter and paged by "page" (from 1) and "size" when they are given.
	 */
	static String serveFile(Exchange exchange) throws IOException {
		String text = readData(exchange.path);
		if (text == null) {
			return null;
		}
		JsonElement json = JsonParser.parseString(text);
		if (json.isJsonArray()) {
			JsonArray items = filter(json.getAsJsonArray(), exchange.param("keyword"));
			return page(items, exchange.intParam("page", 1), exchange.intParam("size", Integer.MAX_VALUE)).toString();
		}
		return text;
	}

	/** The text of the data file at the path, or null when there is none. */
	public static String readData(String path) throws IOException {
		File file = new File(DATA_DIR, path);
		if (!file.getCanonicalPath().startsWith(DATA_DIR.getCanonicalPath()) || !file.isFile()) {
			return null;
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The elements whose JSON text contains the keyword; all of them for an empty keyword. */
	public static JsonArray filter(JsonArray items, String keyword) {
		if (keyword == null || keyword.isEmpty()) {
			return items;
		}
		JsonArray result = new JsonArray();
		for (JsonElement item : items) {
			if (item.toString().contains(keyword)) {
				result.add(item);
			}
		}
		return result;
	}

	/** Page "page" (from 1) of "size" elements. */
	public static JsonArray page(JsonArray items, int page, int size) {
		JsonArray result = new JsonArray();
		long from = (long) Math.max(page - 1, 0) * size;
		for (long i = from; i < items.size() && i < from + size; i++) {
			result.add(items.get((int) i));
		}
		return result;
	}

	private static void parseParams(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(name, value);
			} catch (IOException | IllegalArgumentException ignored) {
				// a malformed pair is skipped
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

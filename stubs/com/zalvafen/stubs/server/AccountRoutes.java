/*
 * Answers the account requests of the content server by path. A few paths need no user, and the
 * paths in USER_PATHS need a token that login has mapped to a user id. A path in neither group
 * gives null. Tokens from /api/user/token map to an empty id, so they count as anonymous. State
 * lives in the tokens map and in the users returned by users(), which reloads users.json and
 * clears every token whenever AppConfig.contentBaseUrl changes. Each answer is a JSON object whose
 * code is 0 on success. answer is synchronized, so requests change a user's in-memory data one at
 * a time.
 */
package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvafen.video.vr.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the content-server stand-in (ContentServer): its account answers: tokens, login and logout, the user's profile, VIP and
 * trial state, favourites, watch records, orders, coupons and subscriptions, and the update list. The
 * users come from data/account/users.json; each user's changes live in memory, keyed by the user
 * id that the request's token names.
 */
public class AccountRoutes implements ContentServer.Route {

	/** The code of a request without a signed-in user. */
	static final int CODE_NOT_LOGGED_IN = 926;
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The answers that need the signed-in user the token names. */
	private static final List<String> USER_PATHS = Arrays.asList("/api/user/logout", "/api/user/logout/bound",
			"/api/user/info", "/api/user/vip/4g", "/api/user/vip/trial", "/api/user/nickname", "/api/user/head",
			"/api/favorite/list", "/api/favorite/records", "/api/favorite/delete", "/api/favorite/records/delete",
			"/api/order/list", "/api/coupon/list", "/api/subscription/list", "/api/subscription/subscribe", "/api/subscription/unsubscribe");

	private final Map<String, String> tokens = new HashMap<String, String>();
	private Map<String, JsonObject> users;
	private String usersBaseUrl;
	private int nextToken = 1;

	/** The id of the signed-in user of the token; null for no token or an anonymous one. */
	synchronized String userId(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null || id.isEmpty() ? null : id;
	}

	@Override
	public synchronized String answer(ContentServer.Exchange ex) throws Exception {
		String path = ex.path;
		if (path.startsWith("/account/")) {
			ex.status = 404;
			return fail(404, "not found");
		}
		Map<String, JsonObject> users = users();
		switch (path) {
			case "/api/user/token":
				tokens.put("t" + nextToken, "");
				return ok("\"info\":{\"token\":\"t" + nextToken++ + "\",\"isQAS\":\"0\",\"isOpenFreeTrail\":0}");
			case "/api/user/login":
				return login(users, ex.param("account"), ex.param("password"));
			case "/api/user/thirdlogin":
				return fail(1003, "该第三方账号未绑定");
			case "/api/user/wx/token":
			case "/api/user/wx/userinfo":
				return fail(40029, "没有已登录的微信账号");
			case "/api/update/list":
				return ok("\"info\":{\"list\":" + data("versions.json") + "}");
			case "/api/subscription/recommend":
				return ok("\"info\":" + data("products.json"));
			case "/api/subscription/product":
				JsonArray products = new JsonArray();
				for (JsonElement product : JsonParser.parseString(data("products.json")).getAsJsonArray()) {
					if (product.getAsJsonObject().get("productId").getAsString().equals(ex.param("productId"))) {
						products.add(product);
					}
				}
				return ok("\"info\":" + products);
			default:
				break;
		}
		if (!USER_PATHS.contains(path)) {
			return null;
		}
		String token = ex.param("token");
		JsonObject user = token == null ? null : users.get(tokens.get(token));
		if (user == null) {
			return fail(CODE_NOT_LOGGED_IN, "请先登录");
		}
		switch (path) {
			case "/api/user/logout":
				tokens.remove(token);
				return ok("\"msg\":\"已退出\"");
			case "/api/user/logout/bound":
				return ok("\"msg\":\"已退出\"");
			case "/api/user/info":
				JsonArray headUrls = new JsonArray();
				for (JsonElement head : user.getAsJsonArray("headUrl")) {
					headUrls.add(AppConfig.contentBaseUrl + head.getAsString());
				}
				return ok("\"nickname\":" + user.get("nickName") + ",\"headUrl\":" + headUrls);
			case "/api/user/vip/4g":
				return ok("\"info\":{\"isFourGVIP\":" + user.get("isFourGVIP") + "}");
			case "/api/user/vip/trial":
				return ok("\"info\":" + trial(user.getAsJsonObject("trial")));
			case "/api/user/nickname":
				String nickname = ex.param("nickname");
				if (nickname == null || nickname.trim().isEmpty()) {
					return fail(1004, "昵称不能为空");
				}
				user.addProperty("nickName", nickname.trim());
				return ok("\"msg\":\"修改成功\"");
			case "/api/user/head":
				if (ex.param("image") == null || ex.param("image").isEmpty()) {
					return fail(1007, "没有图片");
				}
				// the stand-in keeps no pictures to serve: the app shows the one it kept itself
				user.add("headUrl", new JsonArray());
				return ok("\"msg\":\"修改成功\"");
			case "/api/favorite/list":
				return ok("\"info\":{\"data\":" + user.get("favorites") + "}");
			case "/api/favorite/records":
				return ok("\"info\":{\"data\":" + user.get("records") + "}");
			case "/api/favorite/delete":
				return remove(user.getAsJsonArray("favorites"), ex.param("contentIds"));
			case "/api/favorite/records/delete":
				return remove(user.getAsJsonArray("records"), ex.param("contentIds"));
			case "/api/order/list":
				return orders(user.getAsJsonArray("orders"), ex);
			case "/api/coupon/list":
				return ok("\"info\":" + ContentServer.page(user.getAsJsonArray("coupons"), ex.intParam("page", 1), ex.intParam("size", 20)));
			case "/api/subscription/list":
				return ok("\"info\":" + subscribed(user));
			case "/api/subscription/subscribe":
				return subscribe(user.getAsJsonArray("subscriptions"), ex.param("productId"), true);
			case "/api/subscription/unsubscribe":
				return subscribe(user.getAsJsonArray("subscriptions"), ex.param("productId"), false);
			default:
				return null;
		}
	}

	private String login(Map<String, JsonObject> users, String account, String password) {
		for (JsonObject user : users.values()) {
			if (user.get("account").getAsString().equals(account)) {
				if (!user.get("password").getAsString().equals(password)) {
					return fail(1002, "密码错误");
				}
				String token = "u" + nextToken++;
				String userId = user.get("userId").getAsString();
				tokens.put(token, userId);
				JsonObject info = new JsonObject();
				for (String field : new String[]{"userId", "account", "nickName", "phone", "userType", "userGroup"}) {
					info.add(field, user.get(field));
				}
				return ok("\"msg\":\"登录成功\",\"token\":\"" + token + "\",\"info\":" + info);
			}
		}
		return fail(1001, "账号不存在");
	}

	/** The trial, its start and end in epoch milliseconds counted from today. */
	private static JsonObject trial(JsonObject trial) {
		JsonObject answer = new JsonObject();
		answer.add("isfreeTrail", trial.get("isfreeTrail"));
		if (trial.has("trialDays")) {
			long start = System.currentTimeMillis() - trial.get("usedDays").getAsLong() * DAY;
			answer.addProperty("pstart", String.valueOf(start));
			answer.addProperty("pend", String.valueOf(start + trial.get("trialDays").getAsLong() * DAY));
			answer.add("isSecond", trial.get("isSecond"));
		}
		return answer;
	}

	private static String remove(JsonArray items, String contentIds) {
		List<String> ids = new ArrayList<String>();
		for (String id : (contentIds == null ? "" : contentIds).split(",")) {
			ids.add(id.trim());
		}
		for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
			if (ids.contains(it.next().getAsJsonObject().get("contentId").getAsString())) {
				it.remove();
			}
		}
		return ok("\"msg\":\"已删除\"");
	}

	/** One page of the orders of the asked status (and product), with the count of all of them. */
	private static String orders(JsonArray orders, ContentServer.Exchange ex) {
		JsonArray matching = new JsonArray();
		String productId = ex.param("productId");
		for (JsonElement order : orders) {
			JsonObject o = order.getAsJsonObject();
			if (o.get("status").getAsInt() == ex.intParam("status", 1)
					&& (productId == null || productId.equals(o.get("productId") == null ? null : o.get("productId").getAsString()))) {
				matching.add(o);
			}
		}
		JsonArray page = ContentServer.page(matching, ex.intParam("pageNo", 1), ex.intParam("pageSize", 20));
		return ok("\"info\":{\"total\":" + matching.size() + ",\"data\":" + page + "}");
	}

	private JsonArray subscribed(JsonObject user) throws Exception {
		JsonArray ids = user.getAsJsonArray("subscriptions");
		JsonArray result = new JsonArray();
		for (JsonElement product : JsonParser.parseString(data("products.json")).getAsJsonArray()) {
			if (ids.contains(product.getAsJsonObject().get("productId"))) {
				result.add(product);
			}
		}
		return result;
	}

	private String subscribe(JsonArray ids, String productId, boolean subscribe) throws Exception {
		boolean known = false;
		for (JsonElement product : JsonParser.parseString(data("products.json")).getAsJsonArray()) {
			known |= product.getAsJsonObject().get("productId").getAsString().equals(productId);
		}
		if (!known) {
			return fail(1006, "没有这个产品");
		}
		JsonElement id = JsonParser.parseString("\"" + productId + "\"");
		if (subscribe == ids.contains(id)) {
			return fail(1005, subscribe ? "已经订阅过了" : "没有订阅");
		}
		if (subscribe) {
			ids.add(id);
		} else {
			ids.remove(id);
		}
		return ok("\"msg\":\"成功\"");
	}

	/** The users; their state starts afresh with each run of the server (each new base url). */
	private Map<String, JsonObject> users() throws Exception {
		if (users == null || !AppConfig.contentBaseUrl.equals(usersBaseUrl)) {
			usersBaseUrl = AppConfig.contentBaseUrl;
			tokens.clear();
			users = new HashMap<String, JsonObject>();
			for (JsonElement user : JsonParser.parseString(data("users.json")).getAsJsonArray()) {
				users.put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject());
			}
		}
		return users;
	}

	private static String data(String name) throws Exception {
		return ContentServer.readData("account/" + name);
	}

	private static String ok(String fields) {
		return "{\"code\":0," + fields + "}";
	}

	private static String fail(int code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer.toString();
	}
}

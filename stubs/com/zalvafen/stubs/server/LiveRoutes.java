package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content server stand-in's live interaction answers: the activities of a live from
 * stubs/server/data/live/activities.json, their times ("...Min" offsets in the file) made from
 * the clock of the request; the commits of guesses, checked and kept per signed-in user as
 * records; and the user's records.
 */
public class LiveRoutes implements ContentServer.Route {

	/** The code of a request without a signed-in user: the app asks the user to log in. */
	static final int CODE_NOT_LOGGED_IN = 1;

	private final Map<String, List<JsonObject>> records = new HashMap<String, List<JsonObject>>();
	private final Map<String, Integer> events = new HashMap<String, Integer>();

	@Override
	public synchronized String answer(ContentServer.Exchange ex) throws Exception {
		switch (ex.path) {
			case "/api/interact/activities":
				return HomeRoutes.ok(activities(ex.param("sourceId"), System.currentTimeMillis()));
			case "/api/interact/event":
				Integer count = events.get(ex.param("eventId"));
				events.put(ex.param("eventId"), count == null ? 1 : count + 1);
				return HomeRoutes.ok(new JsonObject());
			case "/api/interact/records":
				return records(ex);
			case "/api/interact/commit":
				return commit(ex);
			default:
				return null;
		}
	}

	/** The activities of the live, with their times counted from now. */
	static JsonArray activities(String sourceId, long now) throws Exception {
		JsonArray result = new JsonArray();
		for (JsonElement element : JsonParser.parseString(ContentServer.readData("/live/activities.json")).getAsJsonArray()) {
			JsonObject activity = element.getAsJsonObject().deepCopy();
			if (sourceId == null || sourceId.equals(activity.get("sourceId").getAsString())) {
				withTimes(activity, now);
				withTimes(activity.getAsJsonObject("ext"), now);
				activity.addProperty("serverTime", format(now));
				result.add(activity);
			}
		}
		return result;
	}

	/** Turns each "xMin" offset into "xTime", the time that many minutes from now. */
	private static void withTimes(JsonObject object, long now) {
		for (String key : new ArrayList<String>(object.keySet())) {
			if (key.endsWith("Min")) {
				long time = now + object.get(key).getAsLong() * 60000L;
				object.addProperty(key.substring(0, key.length() - 3) + "Time", format(time));
				object.remove(key);
			}
		}
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static String fail(int code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer.toString();
	}

	private static String userId(String token) {
		for (ContentServer.Route route : ContentServer.ROUTES) {
			if (route instanceof AccountRoutes) {
				return ((AccountRoutes) route).userId(token);
			}
		}
		return null;
	}

	/** The records of the signed-in user, newest first, page (from 1) by size. */
	private String records(ContentServer.Exchange ex) {
		String user = userId(ex.param("token"));
		if (user == null) {
			return fail(CODE_NOT_LOGGED_IN, "请先登录");
		}
		JsonArray all = new JsonArray();
		List<JsonObject> mine = records.get(user);
		for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
			all.add(mine.get(i));
		}
		JsonObject info = new JsonObject();
		info.add("data", ContentServer.page(all, ex.intParam("page", 1), ex.intParam("size", 20)));
		info.addProperty("total", all.size());
		return HomeRoutes.ok(info);
	}

	/**
	 * A guess: the user must be signed in, the activity open for commits now, the guess given,
	 * and the user not have guessed it already. It is kept as a record with status 1.
	 */
	private String commit(ContentServer.Exchange ex) throws Exception {
		String user = userId(ex.param("token"));
		if (user == null) {
			return fail(CODE_NOT_LOGGED_IN, "请先登录");
		}
		long now = System.currentTimeMillis();
		JsonObject activity = null;
		for (JsonElement element : activities(null, now)) {
			if (element.getAsJsonObject().get("activityId").getAsString().equals(ex.param("activityId"))) {
				activity = element.getAsJsonObject();
			}
		}
		if (activity == null) {
			return fail(404, "活动不存在");
		}
		JsonObject ext = activity.getAsJsonObject("ext");
		String nowText = format(now);
		if (!ext.has("commitStartTime") || nowText.compareTo(ext.get("commitStartTime").getAsString()) < 0
				|| nowText.compareTo(ext.get("commitEndTime").getAsString()) > 0) {
			return fail(2, "不在竞猜时间内");
		}
		if (ex.param("guessInfo") == null || ex.param("guessInfo").isEmpty()) {
			return fail(3, "请选择竞猜内容");
		}
		List<JsonObject> mine = records.get(user);
		if (mine == null) {
			mine = new ArrayList<JsonObject>();
			records.put(user, mine);
		}
		for (JsonObject record : mine) {
			if (JsonParser.parseString(record.get("ext").getAsString()).getAsJsonObject().get("activityId").getAsString()
					.equals(ex.param("activityId"))) {
				return fail(4, "您已经竞猜过了");
			}
		}
		JsonObject bean = new JsonObject();
		bean.addProperty("activityId", ex.param("activityId"));
		bean.addProperty("activityName", ex.param("activityName"));
		bean.addProperty("type", ex.param("type"));
		bean.addProperty("status", 1);
		bean.addProperty("commodityName", ex.param("commodityName"));
		bean.addProperty("guessInfo", ex.param("guessInfo"));
		bean.addProperty("auctionTime", nowText);
		JsonObject record = new JsonObject();
		record.addProperty("ext", bean.toString());
		record.addProperty("createTime", nowText);
		mine.add(record);
		return HomeRoutes.ok(new JsonObject());
	}
}

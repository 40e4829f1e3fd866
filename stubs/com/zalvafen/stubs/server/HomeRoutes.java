package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

/**
 * The content server stand-in's answers for the home rows: the schedules of the lives asked for
 * (liveid = ids joined by ","), from stubs/server/data/home/schedules.json, and the user's watch
 * history (kept by PlayerRoutes) with each content's name from the catalogue and its length from
 * the detail items (data/detail/videos.json).
 */
public class HomeRoutes implements ContentServer.Route {

	@Override
	public String answer(ContentServer.Exchange exchange) throws Exception {
		if ("/api/history/query".equals(exchange.path)) {
			return history(exchange.param("token"));
		}
		if (!"/api/live/nowprogram".equals(exchange.path)) {
			return null;
		}
		String ids = exchange.param("liveid");
		List<String> wanted = Arrays.asList((ids == null ? "" : ids).toLowerCase().split(","));
		JsonArray info = new JsonArray();
		for (JsonElement schedule : JsonParser.parseString(ContentServer.readData("/home/schedules.json")).getAsJsonArray()) {
			if (wanted.contains(schedule.getAsJsonObject().get("contentId").getAsString().toLowerCase())) {
				info.add(schedule);
			}
		}
		return ok(info);
	}

	/** The history, newest first: contentType is the play type, playedtime the play time (s). */
	private static String history(String token) throws Exception {
		JsonArray catalogue = JsonParser.parseString(ContentServer.readData(SearchRoutes.VIDEOS)).getAsJsonArray();
		JsonArray info = new JsonArray();
		for (JsonElement element : PlayerRoutes.history(token)) {
			JsonObject entry = element.getAsJsonObject();
			JsonObject bean = new JsonObject();
			String contentId = entry.get("contentId").getAsString();
			bean.addProperty("contentId", contentId);
			bean.add("contentType", entry.get("playType"));
			bean.add("playedtime", entry.get("playTime"));
			JsonObject item = DetailRoutes.find(contentId);
			if (item != null && item.has("length")) {
				bean.add("length", item.get("length"));
			}
			bean.addProperty("contentName", contentId);
			for (JsonElement video : catalogue) {
				if (contentId.equals(video.getAsJsonObject().get("contentId").getAsString())) {
					bean.add("contentName", video.getAsJsonObject().get("title"));
				}
			}
			info.add(bean);
		}
		return ok(info);
	}

	static String ok(JsonElement info) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.add("info", info);
		return answer.toString();
	}
}

package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The content server stand-in's search answers, computed from the video list in
 * stubs/server/data/search/videos.json: the suggestions for a typed word and the search by
 * keyword, category, page and size.
 */
public class SearchRoutes implements ContentServer.Route {

	static final String VIDEOS = "/search/videos.json";

	@Override
	public String answer(ContentServer.Exchange exchange) throws Exception {
		if ("/api/search/words".equals(exchange.path)) {
			return words(exchange.param("word"), exchange.intParam("length", 5));
		}
		if ("/api/search".equals(exchange.path)) {
			return search(exchange);
		}
		return null;
	}

	/** Up to length titles that contain the word, as {"code":0,"info":[{"word":...}]}. */
	private static String words(String word, int length) throws Exception {
		JsonArray words = new JsonArray();
		for (JsonElement video : matches(word, null)) {
			if (words.size() >= length) {
				break;
			}
			JsonObject suggestion = new JsonObject();
			suggestion.add("word", video.getAsJsonObject().get("title"));
			words.add(suggestion);
		}
		return answer(words).toString();
	}

	/**
	 * The videos whose title contains the keyword (and of the category, when one is asked): the
	 * series among them come first as "point" on page 1; the others are paged (pages from 1) in
	 * "data", with their count in "total".
	 */
	private static String search(ContentServer.Exchange exchange) throws Exception {
		JsonArray point = new JsonArray();
		JsonArray others = new JsonArray();
		for (JsonElement video : matches(exchange.param("keyword"), exchange.param("categoryId"))) {
			boolean series = "3".equals(video.getAsJsonObject().get("contentType").getAsString());
			(series ? point : others).add(video);
		}
		int page = Math.max(exchange.intParam("pageNo", 1), 1);
		int size = exchange.intParam("pageSize", 20);
		JsonObject info = new JsonObject();
		info.add("data", ContentServer.page(others, page, size));
		info.add("point", page == 1 ? point : new JsonArray());
		info.addProperty("total", others.size());
		return answer(info).toString();
	}

	private static JsonArray matches(String keyword, String categoryId) throws Exception {
		JsonArray result = new JsonArray();
		if (keyword == null || keyword.isEmpty()) {
			return result;
		}
		for (JsonElement video : JsonParser.parseString(ContentServer.readData(VIDEOS)).getAsJsonArray()) {
			JsonObject object = video.getAsJsonObject();
			if (object.get("title").getAsString().contains(keyword)
					&& (categoryId == null || categoryId.equals(object.get("categoryId").getAsString()))) {
				result.add(video);
			}
		}
		return result;
	}

	private static JsonObject answer(JsonElement info) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.add("info", info);
		return answer;
	}
}

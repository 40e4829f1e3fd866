package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvafen.video.vr.config.AppConfig;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the content-server stand-in (ContentServer): its web pages (data/web, as HTML) and its audio answers, computed from
 * data/audio: the hot words, a channel's labels, its albums by label, its tracks, an album's
 * detail (its tracks and the channel's other albums), and the album and track searches. Lists are
 * paged by page (from 1) and size.
 */
public class DataRoutes implements ContentServer.Route {

	@Override
	public String answer(ContentServer.Exchange ex) throws Exception {
		if (ex.path.startsWith("/web/")) {
			ex.contentType = "text/html; charset=utf-8";
			return ContentServer.readData(ex.path);
		}
		if (!ex.path.startsWith("/api/audio/")) {
			return null;
		}
		JsonArray albums = withAbsoluteUrls(JsonParser.parseString(ContentServer.readData("audio/albums.json")).getAsJsonArray());
		int channelId = ex.intParam("channelId", ex.intParam("pId", -1));
		switch (ex.path) {
			case "/api/audio/hotwords":
				return ok(JsonParser.parseString(ContentServer.readData("audio/hotwords.json")));
			case "/api/audio/labels": {
				Set<String> tags = new LinkedHashSet<String>();
				for (JsonObject album : inChannel(albums, channelId)) {
					for (String tag : album.get("tags").getAsString().split(",")) {
						tags.add(tag);
					}
				}
				JsonObject labels = new JsonObject();
				labels.addProperty("channelId", channelId);
				JsonArray list = new JsonArray();
				for (String tag : tags) {
					list.add(tag);
				}
				labels.add("tags", list);
				return ok(labels);
			}
			case "/api/audio/albums": {
				JsonArray tagged = new JsonArray();
				JsonArray others = new JsonArray();
				for (JsonObject album : inChannel(albums, channelId)) {
					boolean has = ("," + album.get("tags").getAsString() + ",").contains("," + ex.param("tag") + ",");
					(has ? tagged : others).add(withoutTracks(album));
				}
				return ok(pageOf(ex, tagged, others));
			}
			case "/api/audio/voices": {
				JsonArray tracks = new JsonArray();
				for (JsonObject album : inChannel(albums, channelId)) {
					tracks.addAll(album.getAsJsonArray("tracks"));
				}
				JsonArray ordered = new JsonArray();
				for (int i = 0; i < tracks.size(); i++) {
					ordered.add(tracks.get(ex.intParam("order", 0) == 1 ? tracks.size() - 1 - i : i));
				}
				return ok(pageOf(ex, ordered, null));
			}
			case "/api/audio/album":
				for (JsonElement element : albums) {
					JsonObject album = element.getAsJsonObject();
					if (album.get("id").getAsString().equals(ex.param("albumId"))) {
						JsonArray others = new JsonArray();
						for (JsonObject other : inChannel(albums, album.get("channelId").getAsInt())) {
							if (other != album) {
								others.add(withoutTracks(other));
							}
						}
						return pageOf(ex, album.getAsJsonArray("tracks"), others).toString();
					}
				}
				return "{\"code\":404,\"msg\":\"专辑不存在\"}";
			case "/api/audio/search/albums": {
				JsonArray found = new JsonArray();
				JsonArray tracks = new JsonArray();
				for (JsonElement element : albums) {
					JsonObject album = withoutTracks(element.getAsJsonObject());
					if (!ContentServer.filter(single(album), ex.param("keyword")).isEmpty()) {
						found.add(album);
					}
					tracks.addAll(ContentServer.filter(element.getAsJsonObject().getAsJsonArray("tracks"), ex.param("keyword")));
				}
				return pageOf(ex, found, tracks).toString();
			}
			case "/api/audio/search/tracks": {
				JsonArray found = new JsonArray();
				for (JsonObject album : inChannel(albums, channelId)) {
					found.addAll(ContentServer.filter(album.getAsJsonArray("tracks"), ex.param("word")));
				}
				return ok(ContentServer.page(found, ex.intParam("page", 1), ex.intParam("size", Integer.MAX_VALUE)));
			}
			default:
				return null;
		}
	}

	/** The albums with their tracks' play addresses on this server. */
	private static JsonArray withAbsoluteUrls(JsonArray albums) {
		for (JsonElement album : albums) {
			for (JsonElement track : album.getAsJsonObject().getAsJsonArray("tracks")) {
				for (String key : new String[]{"play_url_64", "play_url_32"}) {
					String url = track.getAsJsonObject().get(key).getAsString();
					if (!url.isEmpty()) {
						track.getAsJsonObject().addProperty(key, AppConfig.contentBaseUrl + url);
					}
				}
			}
		}
		return albums;
	}

	private static Iterable<JsonObject> inChannel(JsonArray albums, int channelId) {
		java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
		for (JsonElement element : albums) {
			if (element.getAsJsonObject().get("channelId").getAsInt() == channelId) {
				found.add(element.getAsJsonObject());
			}
		}
		return found;
	}

	private static JsonObject withoutTracks(JsonObject album) {
		JsonObject copy = album.deepCopy();
		copy.remove("tracks");
		return copy;
	}

	private static JsonArray single(JsonElement element) {
		JsonArray array = new JsonArray();
		array.add(element);
		return array;
	}

	/** An AlbumList: the page of the list, its size, and the related list when there is one. */
	private static JsonObject pageOf(ContentServer.Exchange ex, JsonArray list, JsonArray related) {
		JsonObject page = new JsonObject();
		page.addProperty("total", list.size());
		page.add("list", ContentServer.page(list, ex.intParam("page", 1), ex.intParam("size", Integer.MAX_VALUE)));
		if (related != null) {
			page.add("related", related);
		}
		return page;
	}

	private static String ok(JsonElement info) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("msg", "");
		answer.add("info", info);
		return answer.toString();
	}
}

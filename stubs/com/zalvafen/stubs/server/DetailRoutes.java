package com.zalvafen.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Part of the content-server stand-in (ContentServer): its detail answers: an item's detail, its episodes, its related items, its
 * comments (the added ones kept in memory), the play authorisation, the play info and the SMS
 * order code. The items come from data/detail/videos.json; an item that the lists (LISTS) open as a
 * video or a live and that file lacks gets its detail from its list entry. An item that isn't free plays only for
 * a user (by token) who has bought one of its offer's products: the purchases are recorded by the
 * billing service stand-in, as the real billing service's notice would record them.
 */
public class DetailRoutes implements ContentServer.Route {

	/** The folders of data/ whose lists open items: the home and tab rows, the Found pages, the search. */
	private static final String[] LISTS = { "clt4", "ak4G", "search" };

	private static final Set<String> purchases = new HashSet<String>();
	private static final Map<String, List<JsonObject>> addedComments = new HashMap<String, List<JsonObject>>();
	private static final Map<String, String[]> authTokens = new HashMap<String, String[]>();
	private static int nextId = 1;

	/** Records that the user of the token bought the product (the billing service's notice). */
	public static synchronized void recordPurchase(String userToken, String productId) {
		purchases.add(userToken + "/" + productId);
	}

	/** Forgets the purchases and the added comments. */
	public static synchronized void reset() {
		purchases.clear();
		addedComments.clear();
		authTokens.clear();
	}

	@Override
	public String answer(ContentServer.Exchange ex) throws Exception {
		synchronized (DetailRoutes.class) {
			switch (ex.path) {
				case "/api/content/detail":
					return item(ex.param("contentId"));
				case "/api/content/series":
					return ex.param("parentContentId") == null ? null : series(ex);
				case "/api/content/related":
				case "/api/content/variety":
					return related(ex);
				case "/api/comment/list":
					return comments(ex);
				case "/api/comment/add":
					return addComment(ex);
				case "/api/auth/play":
					return auth(ex);
				case "/api/play/info":
					return playInfo(ex);
				case "/api/play/url":
					return playUrl(ex);
				case "/api/order/smscode":
					return ex.param("productId") == null ? fail(1, "没有产品") : ok(object("orderNo", "sms" + nextId++));
				default:
					return null;
			}
		}
	}

	private static JsonArray items() throws Exception {
		return JsonParser.parseString(ContentServer.readData("detail/videos.json")).getAsJsonArray();
	}

	/**
	 * A detail for each entry that the lists open as a video (clickType 0) or a live (7): free, one
	 * generated file to play, and a series its released episodes.
	 */
	private static JsonArray listedItems() throws Exception {
		JsonArray details = new JsonArray();
		for (String folder : LISTS) {
			try (Stream<Path> files = Files.walk(new File(ContentServer.DATA_DIR, folder).toPath())) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					collect(JsonParser.parseString(ContentServer.readData(ContentServer.DATA_DIR.toPath().relativize(file).toString())), details);
				}
			}
		}
		return details;
	}

	private static void collect(JsonElement element, JsonArray details) {
		if (element.isJsonArray()) {
			for (JsonElement child : element.getAsJsonArray()) {
				collect(child, details);
			}
		} else if (element.isJsonObject()) {
			JsonObject entry = element.getAsJsonObject();
			int clickType = entry.has("clickType") ? entry.get("clickType").getAsInt() : -1;
			if (entry.has("contentId") && (clickType == 0 || clickType == 7)) {
				details.add(detail(entry, clickType == 7));
			}
			for (Map.Entry<String, JsonElement> child : entry.entrySet()) {
				collect(child.getValue(), details);
			}
		}
	}

	private static JsonObject detail(JsonObject entry, boolean live) {
		JsonObject item = entry.deepCopy();
		String id = item.get("contentId").getAsString();
		item.addProperty("free", true);
		if (live) {
			item.addProperty("contentType", "3");
		}
		if (!item.has("length")) {
			item.addProperty("length", live ? 7200 : 1800);
		}
		int length = item.get("length").getAsInt();
		item.add("videos", video(id + (live ? ".m3u8" : ".mp4"), length));
		if (item.has("nowseriescount")) {
			JsonArray episodes = new JsonArray();
			for (int i = 1; i <= item.get("nowseriescount").getAsInt(); i++) {
				JsonObject episode = object("contentId", id + "e" + i);
				episode.add("productId", item.get("productId"));
				episode.addProperty("title", item.get("title").getAsString() + " 第" + i + "集");
				episode.addProperty("showNum", String.valueOf(i));
				episode.add("videos", video(id + "e" + i + ".mp4", length));
				episodes.add(episode);
			}
			item.add("episodes", episodes);
		}
		return item;
	}

	private static JsonArray video(String file, int length) {
		JsonObject video = object("qualityId", "2");
		video.addProperty("playUrl", "/media/" + file);
		video.addProperty("length", length);
		JsonArray videos = new JsonArray();
		videos.add(video);
		return videos;
	}

	/** The item, or the episode, of the content id (the detail file's first); null when there is none. */
	static JsonObject find(String contentId) throws Exception {
		JsonObject found = find(contentId, items());
		return found != null ? found : find(contentId, listedItems());
	}

	private static JsonObject find(String contentId, JsonArray items) {
		for (JsonElement element : items) {
			JsonObject item = element.getAsJsonObject();
			if (item.get("contentId").getAsString().equals(contentId)) {
				return item;
			}
			if (item.has("episodes")) {
				for (JsonElement episode : item.getAsJsonArray("episodes")) {
					if (episode.getAsJsonObject().get("contentId").getAsString().equals(contentId)) {
						JsonObject copy = episode.getAsJsonObject().deepCopy();
						copy.add("free", item.get("free"));
						copy.add("offer", item.get("offer"));
						return copy;
					}
				}
			}
		}
		return null;
	}

	private static String item(String contentId) throws Exception {
		JsonObject item = find(contentId);
		if (item == null) {
			return fail(404, "节目不存在");
		}
		return ok(visible(item));
	}

	/** The item without its server-side parts. */
	private static JsonObject visible(JsonObject item) {
		JsonObject copy = item.deepCopy();
		for (String key : new String[]{"videos", "viewPoints", "comments", "episodes", "offer", "free"}) {
			copy.remove(key);
		}
		return copy;
	}

	private static String series(ContentServer.Exchange ex) throws Exception {
		JsonObject item = find(ex.param("parentContentId"));
		JsonArray episodes = new JsonArray();
		if (item != null && item.has("episodes")) {
			for (JsonElement episode : item.getAsJsonArray("episodes")) {
				episodes.add(visible(episode.getAsJsonObject()));
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", episodes.size());
		info.add("data", ContentServer.page(episodes, ex.intParam("start", 1), ex.intParam("count", Integer.MAX_VALUE)));
		return ok(info);
	}

	private static String related(ContentServer.Exchange ex) throws Exception {
		JsonArray others = new JsonArray();
		for (JsonElement element : items()) {
			if (!element.getAsJsonObject().get("contentId").getAsString().equals(ex.param("contentId"))) {
				others.add(visible(element.getAsJsonObject()));
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("total", others.size());
		info.add("data", ContentServer.page(others, ex.intParam("page", 1), ex.intParam("size", Integer.MAX_VALUE)));
		return ok(info);
	}

	private static String comments(ContentServer.Exchange ex) throws Exception {
		String contentId = ex.param("contentId");
		JsonObject item = find(contentId);
		JsonArray all = new JsonArray();
		List<JsonObject> added = addedComments.get(contentId);
		if (added != null) {
			for (int i = added.size() - 1; i >= 0; i--) {
				all.add(added.get(i));
			}
		}
		if (item != null && item.has("comments")) {
			all.addAll(item.getAsJsonArray("comments"));
		}
		int page = ex.intParam("page", 1);
		int size = ex.intParam("size", 20);
		JsonArray data = ContentServer.page(all, page, size);
		JsonObject info = new JsonObject();
		info.add("data", data);
		info.addProperty("size", data.size());
		info.addProperty("total", all.size());
		info.addProperty("page", page);
		info.addProperty("pagetotal", (all.size() + size - 1) / size);
		return ok(info);
	}

	private static String addComment(ContentServer.Exchange ex) {
		String text = ex.param("comment");
		if (text == null || text.trim().isEmpty()) {
			return fail(1, "评论内容不能为空");
		}
		JsonObject comment = new JsonObject();
		comment.addProperty("id", "a" + nextId++);
		comment.addProperty("nickName", ex.param("token") == null ? "游客" : "用户" + ex.param("token"));
		comment.addProperty("comment", text.trim());
		comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		if (ex.param("parentId") != null) {
			comment.addProperty("parentId", ex.param("parentId"));
		}
		List<JsonObject> list = addedComments.get(ex.param("rid"));
		if (list == null) {
			list = new ArrayList<JsonObject>();
			addedComments.put(ex.param("rid"), list);
		}
		list.add(comment);
		return ok(new JsonObject());
	}

	private static boolean bought(JsonObject item, String token) {
		if (item.get("free").getAsBoolean()) {
			return true;
		}
		for (JsonElement product : item.getAsJsonObject("offer").getAsJsonArray("products")) {
			if (purchases.contains(token + "/" + product.getAsJsonObject().get("productId").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** A token for the item; the offer too when the user hasn't bought it. */
	private static String auth(ContentServer.Exchange ex) throws Exception {
		JsonObject item = find(ex.param("contentId"));
		if (item == null) {
			return fail(404, "节目不存在");
		}
		String authToken = "a" + nextId++;
		authTokens.put(authToken, new String[]{ex.param("contentId"), ex.param("token")});
		JsonObject info = object("authToken", authToken);
		info.addProperty("verifyCode", "");
		if (!bought(item, ex.param("token"))) {
			JsonObject offer = item.getAsJsonObject("offer");
			info.add("authBean", offer);
			info.addProperty("secondConfirm", offer.has("secondConfirm") && offer.get("secondConfirm").getAsBoolean());
		}
		return ok(info);
	}

	/** The play info of the auth token's item: "play limit" unless the user may play it. */
	private static String playInfo(ContentServer.Exchange ex) throws Exception {
		String[] grant = authTokens.get(ex.param("authToken"));
		if (grant == null) {
			return fail(917, "请先登录");
		}
		JsonObject item = find(grant[0]);
		JsonObject info = new JsonObject();
		info.addProperty("title", item.get("title").getAsString());
		info.addProperty("tags", item.has("categoryName") ? item.get("categoryName").getAsString() : "");
		if (!bought(item, grant[1])) {
			info.addProperty("playLimit", true);
			info.addProperty("playLimitDesc", "play limit: 该节目需要购买后观看");
			return ok(info);
		}
		info.add("videos", item.has("videos") ? PlayerRoutes.absoluteUrls(item.getAsJsonArray("videos")) : new JsonArray());
		info.add("viewPoints", item.has("viewPoints") ? item.get("viewPoints") : new JsonArray());
		return ok(info);
	}

	private static String playUrl(ContentServer.Exchange ex) throws Exception {
		String[] grant = authTokens.get(ex.param("authToken"));
		JsonObject item = grant == null ? null : find(ex.param("videoId"));
		if (item == null || !bought(item, grant[1]) || !item.has("videos") || item.getAsJsonArray("videos").size() == 0) {
			return fail(917, "请先登录");
		}
		return ok(object("url", item.getAsJsonArray("videos").get(0).getAsJsonObject().get("playUrl").getAsString()));
	}

	private static JsonObject object(String key, String value) {
		JsonObject object = new JsonObject();
		object.addProperty(key, value);
		return object;
	}

	private static String ok(JsonElement info) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.add("info", info);
		return answer.toString();
	}

	private static String fail(int code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer.toString();
	}
}

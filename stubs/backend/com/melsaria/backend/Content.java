/*
 * Builds the replies for types 6 and 100–104 from one parsed seed held in memory. The constructor
 * sorts ads by Position, sorts news by ReleaseDate compared as strings with the newest first, and
 * pushes the seed's version into the server. None of these types needs a session. With no member,
 * readBy hands back a fresh set, so 104 records nothing and 102/103 count every item unread.
 */
package com.melsaria.backend;

import static com.melsaria.backend.Request.find;
import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

/**
 * Stands in for the web service's app content: 6 update check, 100 platform introduction, 101 ads,
 * 102/103/104 news (counts, pages, detail) with per-member read flags. Seeded from
 * /backend/seed-content.json; "{files}" in its HTML is the /files base URL.
 */
final class Content {
	private final CwtServer server;
	private final String apk;
	private final String introduction;
	private final List<JsonObject> ads;
	/** Newest first. */
	private final List<JsonObject> news;
	/** News read per member. */
	private final Map<Member, Set<String>> read = new HashMap<>();

	private Content(CwtServer server, JsonObject seed) {
		this.server = server;
		apk = str(seed, "apk");
		introduction = str(seed, "introduction");
		ads = objects(seed, "ads");
		ads.sort(Comparator.comparingInt(a -> num(a, "Position")));
		news = objects(seed, "news");
		news.sort(Comparator.comparing((JsonObject n) -> str(n, "ReleaseDate")).reversed());
		server.setVersion(str(seed, "version"));
	}

	static void register(CwtServer server) {
		Content c = new Content(server, server.seed("seed-content.json"));
		server.register(6, c::update);
		server.register(100, c::introduction);
		server.register(101, c::ads);
		server.register(102, c::newsCounts);
		server.register(103, c::newsPage);
		server.register(104, c::newsDetail);
	}

	// 6: the version the server is set to, and where to get its APK.
	private Reply update(Request req) {
		JsonObject r = new JsonObject();
		r.addProperty("Version", server.version());
		r.addProperty("URL", server.fileUrl(apk));
		return Reply.ok(r);
	}

	// 100
	private Reply introduction(Request req) {
		JsonObject r = new JsonObject();
		r.addProperty("Introduction", server.html(introduction));
		return Reply.ok(r);
	}

	// 101
	private Reply ads(Request req) {
		return Reply.list(ads, a -> {
			JsonObject o = new JsonObject();
			o.addProperty("Position", num(a, "Position"));
			o.addProperty("Banner", server.fileUrl(str(a, "Banner")));
			o.addProperty("Content", server.html(str(a, "Content")));
			return o;
		});
	}

	/** Ids the session's member has read; empty without a session (all news unread). */
	private Set<String> readBy(Request req) {
		Member m = req.member();
		return m == null ? new HashSet<>() : read.computeIfAbsent(m, k -> new HashSet<>());
	}

	// 102
	private Reply newsCounts(Request req) {
		Set<String> seen = readBy(req);
		int unread = 0;
		for (JsonObject n : news) {
			if (!seen.contains(str(n, "InformationID"))) {
				unread++;
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("RecordCount", news.size());
		r.addProperty("UnreadCount", unread);
		return Reply.ok(r);
	}

	// 103
	private Reply newsPage(Request req) {
		Set<String> seen = readBy(req);
		return Reply.list(req.page(news), n -> {
			JsonObject item = new JsonObject();
			item.addProperty("InformationID", str(n, "InformationID"));
			item.addProperty("InformationType", num(n, "InformationType"));
			item.addProperty("Title", str(n, "Title"));
			item.addProperty("ReleaseDate", str(n, "ReleaseDate"));
			item.addProperty("Picture", server.fileUrl(str(n, "Picture")));
			item.addProperty("ReadingStatus", seen.contains(str(n, "InformationID")) ? 1 : 0);
			return item;
		});
	}

	// 104: marks the item read for the session's member.
	private Reply newsDetail(Request req) {
		String id = str(req.json(), "InformationID");
		JsonObject n = find(news, "InformationID", id);
		if (n == null) {
			return Reply.status(9);
		}
		readBy(req).add(id);
		JsonObject r = new JsonObject();
		r.addProperty("InformationID", id);
		r.addProperty("InformationType", num(n, "InformationType"));
		r.addProperty("Title", str(n, "Title"));
		r.addProperty("Content", server.html(str(n, "Content")));
		r.addProperty("ReleaseDate", str(n, "ReleaseDate"));
		r.addProperty("Picture", server.fileUrl(str(n, "Picture")));
		return Reply.ok(r);
	}
}

package com.melsaria.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stands in for one decoded GetData request of the web service: the DataPackage header, the
 * session it names (null if none or expired) and Data as plain JSON text (already decrypted).
 */
public final class Request {
	public final CwtServer server;
	public final int type;
	public final int flag;
	public final String sessionId;
	public final Session session;
	public final String data;

	Request(CwtServer server, int type, int flag, String sessionId, Session session, String data) {
		this.server = server;
		this.type = type;
		this.flag = flag;
		this.sessionId = sessionId;
		this.session = session;
		this.data = data;
	}

	/** The session's member, or null. */
	public Member member() {
		return session == null ? null : session.member;
	}

	/** Data as a JSON object; an empty object for "". */
	public JsonObject json() {
		if (data.trim().isEmpty()) {
			return new JsonObject();
		}
		return JsonParser.parseString(data).getAsJsonObject();
	}

	/** The string member k of o, "" when missing or null. */
	public static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The int member k of o, 0 when missing or null. */
	public static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	/** Page PageNo (1-based) of PageSize items (20 when unset) of a newest-first list. */
	public <T> List<T> page(List<T> newestFirst) {
		JsonObject o = json();
		int size = num(o, "PageSize") > 0 ? num(o, "PageSize") : 20;
		int from = Math.min((Math.max(num(o, "PageNo"), 1) - 1) * size, newestFirst.size());
		return newestFirst.subList(from, Math.min(from + size, newestFirst.size()));
	}

	/** The items of an oldest-first list that match, newest first. */
	public static <T> List<T> newestFirst(List<T> oldestFirst, Predicate<? super T> match) {
		List<T> out = new ArrayList<>();
		for (int i = oldestFirst.size() - 1; i >= 0; i--) {
			if (match.test(oldestFirst.get(i))) {
				out.add(oldestFirst.get(i));
			}
		}
		return out;
	}

	/** The objects of the array member k of o (a seed's table). */
	public static List<JsonObject> objects(JsonObject o, String k) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(k)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The first object of list whose string member key equals id, or null. */
	public static JsonObject find(List<JsonObject> list, String key, String id) {
		for (JsonObject o : list) {
			if (str(o, key).equals(id)) {
				return o;
			}
		}
		return null;
	}
}

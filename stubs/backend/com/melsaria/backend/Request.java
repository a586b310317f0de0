package com.melsaria.backend;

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
}

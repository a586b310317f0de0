package com.melsaria.backend;

import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the web service's reply DataPackage body: Status, Data (JSON text, "" for none)
 * and, for encrypted replies only, Key/Iv (plain replies leave them out).
 */
public final class Reply {
	public final int status;
	public final String data;
	final String key;
	final String iv;

	Reply(int status, String data, String key, String iv) {
		this.status = status;
		this.data = data;
		this.key = key;
		this.iv = iv;
	}

	public static Reply of(int status, String data) {
		return new Reply(status, data, null, null);
	}

	public static Reply of(int status, JsonElement data) {
		return of(status, CwtServer.GSON.toJson(data));
	}

	public static Reply ok(String data) {
		return of(0, data);
	}

	public static Reply ok(JsonElement data) {
		return of(0, data);
	}

	/** The count reply of a paged list: {"RecordCount": n}. */
	public static Reply count(int n) {
		JsonObject r = new JsonObject();
		r.addProperty("RecordCount", n);
		return ok(r);
	}

	/** A JSON array reply: one row per item, in order. */
	public static <T> Reply list(Iterable<T> items, Function<? super T, ? extends JsonElement> row) {
		JsonArray r = new JsonArray();
		for (T t : items) {
			r.add(row.apply(t));
		}
		return ok(r);
	}

	/** A reply with no payload (Data ""). */
	public static Reply status(int status) {
		return of(status, "");
	}
}

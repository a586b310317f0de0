package com.melsaria.backend;

import com.google.gson.JsonElement;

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

	public static Reply ok(String data) {
		return of(0, data);
	}

	public static Reply ok(JsonElement data) {
		return of(0, CwtServer.GSON.toJson(data));
	}

	/** A reply with no payload (Data ""). */
	public static Reply status(int status) {
		return of(status, "");
	}
}

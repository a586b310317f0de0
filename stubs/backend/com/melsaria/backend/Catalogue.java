package com.melsaria.backend;

import static com.melsaria.backend.Request.num;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the web service's service catalogue: 400 a service's datum (ServiceID, price,
 * description and rule texts, MinPoints, Scale …) by ServiceCode 1–10, seeded from
 * /backend/seed-catalogue.json.
 */
final class Catalogue {
	/** ServiceCode → datum as the service sends it (DatumReponseData). */
	final Map<Integer, JsonObject> services = new HashMap<>();

	private Catalogue(CwtServer server, JsonObject seed) {
		for (JsonElement e : seed.getAsJsonArray("services")) {
			JsonObject o = e.getAsJsonObject();
			services.put(num(o, "ServiceCode"), o);
		}
	}

	static Catalogue register(CwtServer server) {
		Catalogue c = new Catalogue(server, server.seed("seed-catalogue.json"));
		server.register(400, c::datum);
		return c;
	}

	// 400: unknown code → 9 (the screens then stay shut).
	private Reply datum(Request req) {
		JsonObject service = services.get(num(req.json(), "ServiceCode"));
		if (service == null) {
			return Reply.status(9);
		}
		JsonObject datum = service.deepCopy();
		datum.remove("ServiceCode");
		return Reply.ok(datum);
	}
}

package com.melsaria.backend;

import static com.melsaria.backend.Request.find;
import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the web service's service catalogue and partner sellers: 400 a service's datum
 * (ServiceID, price, description and rule texts, MinPoints, Scale …) by ServiceCode 1–10; 401 the
 * sellers of a service; 503 a seller's detail; 504/505 its exchange points and one point's detail;
 * 506/507 its special offers and one offer's detail; 508 the regions with their seller counts; 509
 * the sellers of a region. Seeded from /backend/seed-catalogue.json.
 */
final class Catalogue {
	private static final String[] ROW = { "SellerID", "SellerName", "Address", "Tel", "Picture" };
	private static final String[] PLACE = { "Address", "Tel", "ComplaintPhone", "TravelRoute", "WorkingHours",
			"Latitude", "Longitude" };

	private final CwtServer server;
	/** ServiceCode → datum as the service sends it (DatumReponseData). */
	final Map<Integer, JsonObject> services = new HashMap<>();
	private final List<JsonObject> regions;
	/** Each with its RegionID and the ServiceIDs it offers. */
	private final List<JsonObject> sellers;
	/** Exchange points, each of one SellerID. */
	private final List<JsonObject> stations;
	/** Special offers, each of one SellerID; newest first. */
	private final List<JsonObject> offers;

	private Catalogue(CwtServer server, JsonObject seed) {
		this.server = server;
		for (JsonObject o : objects(seed, "services")) {
			services.put(num(o, "ServiceCode"), o);
		}
		regions = objects(seed, "regions");
		sellers = objects(seed, "sellers");
		stations = objects(seed, "stations");
		offers = objects(seed, "offers");
		offers.sort(Comparator.comparing((JsonObject o) -> str(o, "ReleaseDate")).reversed());
	}

	static Catalogue register(CwtServer server) {
		Catalogue c = new Catalogue(server, server.seed("seed-catalogue.json"));
		server.register(400, c::datum);
		server.register(401, c::serviceSellers);
		server.register(503, c::sellerDetail);
		server.register(504, c::stations);
		server.register(505, c::stationDetail);
		server.register(506, c::offers);
		server.register(507, c::offerDetail);
		server.register(508, c::regions);
		server.register(509, c::regionSellers);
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

	// 401: an unknown ServiceID (the app sends "false" when it has none) has no sellers.
	private Reply serviceSellers(Request req) {
		JsonPrimitive id = new JsonPrimitive(str(req.json(), "ServiceID"));
		return rows(sellers, s -> s.getAsJsonArray("ServiceIDs").contains(id), ROW);
	}

	// 503: unknown seller → 9 (the tabs stay as inflated).
	private Reply sellerDetail(Request req) {
		JsonObject s = find(sellers, "SellerID", str(req.json(), "SellerID"));
		if (s == null) {
			return Reply.status(9);
		}
		JsonObject r = pick(s, "SellerName");
		r.addProperty("Description", server.html(str(s, "Description")));
		return Reply.ok(with(r, s, PLACE));
	}

	// 504
	private Reply stations(Request req) {
		String seller = str(req.json(), "SellerID");
		return rows(stations, t -> seller.equals(str(t, "SellerID")),
				"StationID", "StationName", "Address", "Tel", "Picture");
	}

	// 505: unknown point → 9.
	private Reply stationDetail(Request req) {
		JsonObject t = find(stations, "StationID", str(req.json(), "StationID"));
		return t == null ? Reply.status(9) : Reply.ok(with(pick(t, "StationName"), t, PLACE));
	}

	// 506: newest first.
	private Reply offers(Request req) {
		String seller = str(req.json(), "SellerID");
		return rows(offers, o -> seller.equals(str(o, "SellerID")), "ActivityID", "Title", "ReleaseDate");
	}

	// 507: unknown offer → 9.
	private Reply offerDetail(Request req) {
		JsonObject o = find(offers, "ActivityID", str(req.json(), "ActivityID"));
		if (o == null) {
			return Reply.status(9);
		}
		JsonObject r = pick(o, "Title", "StartDate", "EndDate");
		r.addProperty("Content", server.html(str(o, "Content")));
		return Reply.ok(r);
	}

	// 508: always 0 and an array (the app reads no status); SellerCount counted from the sellers.
	private Reply regions(Request req) {
		return Reply.list(regions, g -> {
			JsonObject o = pick(g, "RegionID", "RegionName");
			o.addProperty("SellerCount", sellers.stream().filter(inRegion(str(g, "RegionID"))).count());
			return o;
		});
	}

	// 509: always 0 and an array, in seed order (the app sorts by pinyin).
	private Reply regionSellers(Request req) {
		return rows(sellers, inRegion(str(req.json(), "RegionID")), ROW);
	}

	private static Predicate<JsonObject> inRegion(String region) {
		return s -> region.equals(str(s, "RegionID"));
	}

	/** The given keys of each matching item; "Picture" as the URL of its file. */
	private Reply rows(List<JsonObject> list, Predicate<JsonObject> match, String... keys) {
		return Reply.list(list.stream().filter(match).collect(Collectors.toList()), o -> {
			JsonObject row = pick(o, keys);
			if (row.has("Picture")) {
				row.addProperty("Picture", server.fileUrl(str(o, "Picture")));
			}
			return row;
		});
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		return with(new JsonObject(), from, keys);
	}

	private static JsonObject with(JsonObject to, JsonObject from, String... keys) {
		for (String k : keys) {
			to.add(k, from.get(k).deepCopy());
		}
		return to;
	}
}

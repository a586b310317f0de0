/*
 * Keeps coupons keyed by CouponID in seed order, and each member's held coupons as JSON rows built
 * by give, which numbers each row with server.nextNumber. The constructor replays the seeded
 * member coupons through give. All five types need a session. Grab checks that the coupon exists,
 * that stock remains and the per-member limit (zero or less means no limit). Only after
 * Points.spend succeeds does it update the counts, issue a coupon number and answer encrypted. Row
 * and detail look the coupon up again by CouponID.
 */
package com.melsaria.backend;

import static com.melsaria.backend.Request.find;
import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the web service's coupons: 360 coupons on offer, 362 grab one with points (the
 * shared Points ledger), 363/364 the member's coupons (count, pages newest first), 365 one of
 * them in detail. Seeded from /backend/seed-coupons.json; "{files}" in Instructions is the /files
 * base URL.
 */
final class Coupons {
	private static final String[] STATUS = { "未使用", "已过期", "已使用", "已作废" };
	private static final String GRABBED = "抢购优惠券";

	private final CwtServer server;
	/** CouponID → coupon as seeded; IssuedQuantity/RemainingQuantity change as members grab. */
	private final Map<String, JsonObject> coupons = new LinkedHashMap<>();
	/** The coupons each member holds, oldest first. */
	private final Map<Member, List<JsonObject>> held = new HashMap<>();

	private Coupons(CwtServer server, JsonObject seed) {
		this.server = server;
		for (JsonObject c : objects(seed, "coupons")) {
			coupons.put(str(c, "CouponID"), c);
		}
		for (JsonObject o : objects(seed, "memberCoupons")) {
			give(server.member(str(o, "phone")), coupons.get(str(o, "CouponID")), str(o, "CouponNo"),
					str(o, "CategoryDesc"), str(o, "GiverName"), str(o, "PurchaseDate"), o);
		}
	}

	static void register(CwtServer server) {
		Coupons c = new Coupons(server, server.seed("seed-coupons.json"));
		server.registerWithSession(360, c::offered);
		server.registerWithSession(362, c::grab);
		server.registerWithSession(363, req -> Reply.count(c.heldBy(req).size()));
		server.registerWithSession(364, c::page);
		server.registerWithSession(365, c::detail);
	}

	private JsonObject give(Member m, JsonObject coupon, String no, String category, String giver, String date,
			JsonObject state) {
		JsonObject mc = new JsonObject();
		mc.addProperty("MemberCouponID", String.valueOf(server.nextNumber()));
		mc.addProperty("CouponID", str(coupon, "CouponID"));
		mc.addProperty("CouponNo", no);
		mc.addProperty("CategoryDesc", category);
		mc.addProperty("GiverName", giver);
		mc.addProperty("PurchaseDate", date);
		mc.addProperty("ConsumptionDate", str(state, "ConsumptionDate"));
		mc.addProperty("Status", num(state, "Status"));
		held.computeIfAbsent(m, k -> new ArrayList<>()).add(mc);
		return mc;
	}

	private List<JsonObject> heldBy(Request req) {
		return held.getOrDefault(req.member(), new ArrayList<>());
	}

	// 360
	private Reply offered(Request req) {
		return Reply.list(coupons.values(), c -> {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "CouponID", "Name", "ExpirationDate" }) {
				o.addProperty(k, str(c, k));
			}
			o.addProperty("Instructions", server.html(str(c, "Instructions")));
			for (String k : new String[] { "LimitQuantity", "IssuedQuantity", "RemainingQuantity", "Cost", "Subclass" }) {
				o.addProperty(k, num(c, k));
			}
			o.addProperty("ParValue", c.get("ParValue").getAsDouble());
			return o;
		});
	}

	// 362: 496 unknown, 495 sold out, 497 over the per-person limit, 346 too few points.
	private Reply grab(Request req) {
		JsonObject c = coupons.get(str(req.json(), "CouponID"));
		if (c == null) {
			return Reply.status(496);
		}
		if (num(c, "RemainingQuantity") <= 0) {
			return Reply.status(495);
		}
		int limit = num(c, "LimitQuantity");
		if (limit > 0 && heldBy(req).stream().filter(mc -> str(mc, "CouponID").equals(str(c, "CouponID"))).count() >= limit) {
			return Reply.status(497);
		}
		PointLog log = new PointLog();
		log.operationType = "消费";
		log.description = GRABBED + " " + str(c, "Name");
		if (!Points.spend(server, req.member(), num(c, "Cost"), log)) {
			return Reply.status(346);
		}
		c.addProperty("RemainingQuantity", num(c, "RemainingQuantity") - 1);
		c.addProperty("IssuedQuantity", num(c, "IssuedQuantity") + 1);
		String date = log.operationDate.substring(0, log.operationDate.length() - 4);
		JsonObject mc = give(req.member(), c, String.format("YH%s%06d", date.substring(0, 10).replace("-", ""),
				server.nextNumber()), GRABBED, log.giverName, date, new JsonObject());
		JsonObject r = new JsonObject();
		r.addProperty("CouponNo", str(mc, "CouponNo"));
		r.addProperty("PurchaseDate", date);
		return server.encryptReply(req.session, CwtServer.GSON.toJson(r));
	}

	/** A held coupon as the list (364) shows it; the detail (365) adds to it. */
	private JsonObject row(JsonObject mc) {
		JsonObject c = coupons.get(str(mc, "CouponID"));
		JsonObject o = new JsonObject();
		o.addProperty("MemberCouponID", str(mc, "MemberCouponID"));
		o.addProperty("Name", str(c, "Name"));
		o.addProperty("ExpirationDate", str(c, "ExpirationDate"));
		o.addProperty("PurchaseDate", str(mc, "PurchaseDate"));
		o.addProperty("ConsumptionDate", str(mc, "ConsumptionDate"));
		o.addProperty("Status", num(mc, "Status"));
		o.addProperty("StatusDesc", STATUS[num(mc, "Status")]);
		o.addProperty("CouponNo", str(mc, "CouponNo"));
		o.addProperty("Cost", num(c, "Cost"));
		o.addProperty("ParValue", c.get("ParValue").getAsDouble());
		o.addProperty("Subclass", num(c, "Subclass"));
		return o;
	}

	// 364: newest first.
	private Reply page(Request req) {
		return Reply.list(req.page(Request.newestFirst(heldBy(req), mc -> true)), this::row);
	}

	// 365: only the member's own coupons; any other id → 496.
	private Reply detail(Request req) {
		JsonObject mc = find(heldBy(req), "MemberCouponID", str(req.json(), "MemberCouponID"));
		if (mc == null) {
			return Reply.status(496);
		}
		JsonObject c = coupons.get(str(mc, "CouponID"));
		JsonObject o = row(mc);
		JsonArray sellers = new JsonArray();
		for (JsonElement s : c.getAsJsonArray("Sellers")) {
			JsonObject seller = new JsonObject();
			seller.add("SellerName", s);
			sellers.add(seller);
		}
		o.add("Sellers", sellers);
		o.addProperty("CategoryDesc", str(mc, "CategoryDesc"));
		o.addProperty("SubclassDesc", str(c, "SubclassDesc"));
		o.addProperty("GiverName", str(mc, "GiverName"));
		o.addProperty("Instructions", server.html(str(c, "Instructions")));
		return Reply.ok(o);
	}
}

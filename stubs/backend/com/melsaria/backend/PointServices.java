package com.melsaria.backend;

import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Stands in for the web service's points-paid services: 308 book a designated driver, 309/310/311
 * its orders, 312 apply for breakdown rescue, 313/314/315 its orders, 307 top up a phone bill and
 * 331/332 the top-up log. Costs come from the catalogue (/backend/seed-catalogue.json: MinPoints of
 * codes 1 and 2, Scale of code 8); past orders from /backend/seed-points.json.
 */
final class PointServices {
	static final String DRIVING = "酒后代驾";
	static final String RESCUE = "故障救援";
	static final String TOP_UP = "话费充值";

	/** One designated-driving or rescue order. */
	static final class Order {
		String id;
		String no;
		String date;
		String location;
		String phone;
		String description = "";
		int points;
		String giverName;
		String status = "已受理";
	}

	private final CwtServer server;
	/** The catalogue's ServiceCode → datum. */
	private final Map<Integer, JsonObject> catalogue;
	/** Member id → orders, oldest first; one map per service. */
	private final Map<Integer, List<Order>> driving = new HashMap<>();
	private final Map<Integer, List<Order>> rescue = new HashMap<>();

	private PointServices(CwtServer server, Catalogue catalogue) {
		this.server = server;
		this.catalogue = catalogue.services;
		JsonObject seed = server.seed("seed-points.json");
		load(seed, "driving", driving);
		load(seed, "rescue", rescue);
	}

	static void register(CwtServer server, Catalogue catalogue) {
		PointServices s = new PointServices(server, catalogue);
		server.registerWithSession(308, req -> s.order(req, 1, DRIVING, s.driving, "DJ"));
		server.registerWithSession(309, req -> Reply.count(s.orders(req, s.driving).size()));
		server.registerWithSession(310, req -> s.orderPage(req, s.driving));
		server.registerWithSession(311, req -> s.orderDetail(req, s.driving));
		server.registerWithSession(312, req -> s.order(req, 2, RESCUE, s.rescue, "JY"));
		server.registerWithSession(313, req -> Reply.count(s.orders(req, s.rescue).size()));
		server.registerWithSession(314, req -> s.orderPage(req, s.rescue));
		server.registerWithSession(315, req -> s.orderDetail(req, s.rescue));
		server.registerWithSession(307, s::topUp);
		server.registerWithSession(331, req -> Reply.count(Points.log(req.member(), TOP_UP).size()));
		server.registerWithSession(332, s::topUpPage);
	}

	private void load(JsonObject seed, String key, Map<Integer, List<Order>> into) {
		for (JsonObject o : objects(seed, key)) {
			Order order = new Order();
			order.id = String.valueOf(server.nextNumber());
			order.no = str(o, "OrderNo");
			order.date = str(o, "OrderDate");
			order.location = str(o, "Location");
			order.phone = str(o, "PhoneNumber");
			order.description = str(o, "Description");
			order.points = num(o, "Points");
			order.giverName = str(o, "GiverName");
			order.status = str(o, "Status");
			into.computeIfAbsent(server.member(order.phone).id, k -> new ArrayList<>()).add(order);
		}
	}

	private List<Order> orders(Request req, Map<Integer, List<Order>> all) {
		return all.computeIfAbsent(req.member().id, k -> new ArrayList<>());
	}

	// 308 / 312: the service's MinPoints are spent (346 if too few) and the order is made. A
	// driving order's OrderDate is the booked "HH:mm" today; a rescue order's is the request time.
	private Reply order(Request req, int code, String type, Map<Integer, List<Order>> all, String prefix) {
		JsonObject o = req.json();
		Member m = req.member();
		Order order = new Order();
		order.location = str(o, "Location");
		order.phone = str(o, "PhoneNumber");
		order.description = str(o, "Description");
		order.points = num(catalogue.get(code), "MinPoints");
		order.date = code == 1 ? server.today() + " " + str(o, "OrderDate") + ":00.000"
				: Points.now(server);
		PointLog log = new PointLog();
		log.operationType = type;
		log.location = order.location;
		log.description = order.description;
		if (!Points.spend(server, m, order.points, log)) {
			return Reply.status(346);
		}
		order.giverName = log.giverName;
		int n = server.nextNumber();
		order.id = String.valueOf(n);
		order.no = String.format("%s%08d", prefix, n);
		orders(req, all).add(order);
		return Reply.status(0);
	}

	// 310 / 314
	private Reply orderPage(Request req, Map<Integer, List<Order>> all) {
		return Reply.list(req.page(Request.newestFirst(orders(req, all), o -> true)), order -> {
			JsonObject item = new JsonObject();
			item.addProperty("OrderID", order.id);
			item.addProperty("OrderNo", order.no);
			item.addProperty("OrderDate", order.date);
			item.addProperty("Location", order.location);
			return item;
		});
	}

	// 311 / 315: only the member's own orders; another OrderID → 9.
	private Reply orderDetail(Request req, Map<Integer, List<Order>> all) {
		String id = str(req.json(), "OrderID");
		for (Order order : orders(req, all)) {
			if (order.id.equals(id)) {
				JsonObject r = new JsonObject();
				r.addProperty("OrderNo", order.no);
				r.addProperty("OrderDate", order.date);
				r.addProperty("ReadTagDate", "");
				r.addProperty("Description", order.description);
				r.addProperty("Location", order.location);
				r.addProperty("PhoneNumber", order.phone);
				r.addProperty("Points", order.points);
				r.addProperty("GiverName", order.giverName);
				r.addProperty("Status", order.status);
				return Reply.ok(r);
			}
		}
		return Reply.status(9);
	}

	// 307: points = (int)(Amount / Scale of code 8), the app's own sum; 346 if too few.
	private Reply topUp(Request req) {
		JsonObject o = req.json();
		double amount = o.get("Amount").getAsDouble();
		PointLog log = new PointLog();
		log.operationType = TOP_UP;
		log.description = "为 " + str(o, "PhoneNumber") + " 充值话费 " + (int) amount + " 元";
		int points = (int) (amount / catalogue.get(8).get("Scale").getAsDouble());
		return Reply.status(Points.spend(server, req.member(), points, log) ? 0 : 346);
	}

	// 332: the member's top-up log rows, newest first; LogNo is a number to the app.
	private Reply topUpPage(Request req) {
		return Reply.list(req.page(Points.log(req.member(), TOP_UP)), l -> {
			JsonObject item = new JsonObject();
			item.addProperty("LogNo", l.number());
			item.addProperty("OperationDate", l.operationDate);
			item.addProperty("OperationType", l.operationType);
			item.addProperty("Points", -l.points);
			item.addProperty("SellerName", l.sellerName);
			item.addProperty("Description", l.description);
			return item;
		});
	}
}

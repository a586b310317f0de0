package com.melsaria.backend;

import static com.melsaria.backend.Request.num;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * Stands in for the web service's member centre: 333 signed in today?, 329 daily sign-in, 352/353
 * sign-in records, 303 points per giver, 304/305 consumption records, 355 recharge description,
 * 348 recharge order (encrypted reply), 349 payment result, 350/351 recharge records. Sign records
 * and consumption records are rows of the member's points log (see Points).
 */
final class MemberCentre {
	static final String SIGN = "签到";
	/** Points one daily sign-in gives (giver 10000). */
	static final int SIGN_POINTS = 10;
	/** Points one yuan of recharge buys (the phone top-up rate of 0.05 yuan a point). */
	static final int POINTS_PER_YUAN = 20;
	private static final int PENDING = 0, PAID = 1, FAILED = 2;
	private static final String[] STATUS_TEXT = { "待支付", "充值成功", "充值失败" };

	private final CwtServer server;
	/** Every recharge order, oldest first. */
	private final List<Order> orders = new ArrayList<>();

	private static final class Order {
		String orderNo;
		Member member;
		int amount;
		String orderDate;
		int status = PENDING;
	}

	private MemberCentre(CwtServer server) {
		this.server = server;
	}

	static void register(CwtServer server) {
		MemberCentre c = new MemberCentre(server);
		server.registerWithSession(333, c::signedToday);
		server.registerWithSession(329, c::sign);
		server.registerWithSession(352, req -> Reply.count(Points.log(req.member(), SIGN).size()));
		server.registerWithSession(353, c::signPage);
		server.registerWithSession(303, c::balance);
		server.registerWithSession(304, req -> Reply.count(spends(req.member()).size()));
		server.registerWithSession(305, c::spendPage);
		server.registerWithSession(355, c::rechargeDescription);
		server.registerWithSession(348, c::createOrder);
		server.registerWithSession(349, c::payResult);
		server.registerWithSession(350, req -> Reply.count(c.ordersOf(req.member()).size()));
		server.registerWithSession(351, c::orderPage);
	}

	// ---- sign-in ----

	private static Set<LocalDate> signDates(Member m) {
		Set<LocalDate> dates = new HashSet<>();
		for (PointLog l : Points.log(m, SIGN)) {
			dates.add(LocalDate.parse(l.operationDate.substring(0, 10)));
		}
		return dates;
	}

	/** Days signed in a row up to the given day (0 if not signed that day). */
	private static int runTo(Set<LocalDate> dates, LocalDate day) {
		int n = 0;
		for (LocalDate d = day; dates.contains(d); d = d.minusDays(1)) {
			n++;
		}
		return n;
	}

	// 333: SignDays is the run still alive: up to today if signed, else up to yesterday.
	private Reply signedToday(Request req) {
		Set<LocalDate> dates = signDates(req.member());
		LocalDate today = server.today();
		boolean signed = dates.contains(today);
		JsonObject r = new JsonObject();
		r.addProperty("SignIn", signed ? 1 : 0);
		r.addProperty("SignDays", runTo(dates, signed ? today : today.minusDays(1)));
		return Reply.ok(r);
	}

	// 329: once a day, insurance customers only.
	private Reply sign(Request req) {
		Member m = req.member();
		if (m.piccMember != 1) {
			return Reply.status(332);
		}
		if (signDates(m).contains(server.today())) {
			return Reply.status(361);
		}
		PointLog log = new PointLog();
		log.operationType = SIGN;
		log.description = "每日签到";
		Points.add(server, m, Points.SERVICE_GIVER, "会员积分", SIGN_POINTS, log);
		JsonObject r = new JsonObject();
		r.addProperty("SignDays", runTo(signDates(m), server.today()));
		r.addProperty("Points", SIGN_POINTS);
		return Reply.ok(r);
	}

	// 353
	private Reply signPage(Request req) {
		return Reply.list(req.page(Points.log(req.member(), SIGN)), l -> {
			JsonObject o = new JsonObject();
			o.addProperty("LogNo", l.number());
			o.addProperty("GiverName", l.giverName);
			o.addProperty("OperationDate", l.operationDate);
			o.addProperty("Points", l.points);
			o.addProperty("ReadingStatus", 1);
			return o;
		});
	}

	// ---- points and consumption ----

	// 303: givers the member still holds points from.
	private Reply balance(Request req) {
		Member m = req.member();
		JsonArray r = new JsonArray();
		m.points.forEach((giver, points) -> {
			if (points > 0) {
				JsonObject o = new JsonObject();
				o.addProperty("GiverID", giver);
				o.addProperty("GiverName", m.giverNames.getOrDefault(giver, ""));
				o.addProperty("Points", points);
				o.addProperty("Scale", POINTS_PER_YUAN);
				r.add(o);
			}
		});
		return Reply.ok(r);
	}

	/** The member's spends, newest first. */
	private static List<PointLog> spends(Member m) {
		return Request.newestFirst(m.pointLog, l -> l.points < 0);
	}

	// 305: Points as the points spent.
	private Reply spendPage(Request req) {
		return Reply.list(req.page(spends(req.member())), l -> {
			JsonObject o = new JsonObject();
			o.addProperty("LogID", l.logNo);
			o.addProperty("LogNo", l.number());
			o.addProperty("OperationDate", l.operationDate);
			o.addProperty("OperationType", l.operationType);
			o.addProperty("Points", -l.points);
			o.addProperty("SellerName", l.sellerName);
			o.addProperty("PlateNo", l.plateNo);
			o.addProperty("ReadingStatus", 1);
			o.addProperty("Description", l.description);
			o.addProperty("Location", l.location);
			return o;
		});
	}

	// ---- recharge ----

	// 355
	private Reply rechargeDescription(Request req) {
		JsonObject r = new JsonObject();
		r.addProperty("Content", "充值1元可得" + POINTS_PER_YUAN + "积分，支付宝付款成功后积分即时到账。"
				+ "当前积分：" + Points.total(req.member()) + "。");
		return Reply.ok(r);
	}

	// 348: {GiverID, Amount}; the reply is encrypted for the session.
	private Reply createOrder(Request req) {
		double amount;
		int giver;
		try {
			JsonObject o = req.json();
			JsonElement a = o.get("Amount");
			if (a == null || a.isJsonNull()) {
				return Reply.status(485);
			}
			amount = a.getAsDouble();
			giver = num(o, "GiverID");
		} catch (JsonParseException | IllegalStateException | NumberFormatException e) {
			return Reply.status(485);
		}
		if (giver != Points.RECHARGE_GIVER) {
			return Reply.status(344);
		}
		if (amount <= 0 || amount != Math.floor(amount)) {
			return Reply.status(486);
		}
		Order order = new Order();
		order.orderNo = String.format("R%08d", server.nextNumber());
		order.member = req.member();
		order.amount = (int) amount;
		order.orderDate = Points.now(server);
		orders.add(order);
		String content = "out_trade_no=\"" + order.orderNo + "\"&subject=\"积分充值\"&body=\""
				+ points(order) + "积分\"&total_fee=\"" + order.amount + ".00\"";
		JsonObject r = new JsonObject();
		r.addProperty("OrderNo", order.orderNo);
		r.addProperty("Content", content);
		return server.encryptReply(req.session, CwtServer.GSON.toJson(r));
	}

	// 349: {OrderNo, Status 1 paid / 2 not}; a pending order of this member settles once. The app
	// decrypts this reply too (and then ignores it), so it goes encrypted.
	private Reply payResult(Request req) {
		return server.encryptReply(req.session, settle(req), "");
	}

	private int settle(Request req) {
		JsonObject o = req.json();
		String no = Request.str(o, "OrderNo");
		int status = num(o, "Status");
		for (Order order : orders) {
			if (order.orderNo.equals(no) && order.member == req.member()) {
				if (order.status != PENDING || (status != PAID && status != FAILED)) {
					return 9;
				}
				order.status = status;
				if (status == PAID) {
					PointLog log = new PointLog();
					log.operationType = "充值";
					log.description = "支付宝充值" + order.amount + "元，订单" + order.orderNo;
					Points.add(server, order.member, Points.RECHARGE_GIVER, "充值积分", points(order), log);
				}
				return 0;
			}
		}
		return 9;
	}

	private static int points(Order order) {
		return order.amount * POINTS_PER_YUAN;
	}

	/** The member's orders, newest first. */
	private List<Order> ordersOf(Member m) {
		return Request.newestFirst(orders, o -> o.member == m);
	}

	// 351: Points are those credited (0 unless paid).
	private Reply orderPage(Request req) {
		return Reply.list(req.page(ordersOf(req.member())), order -> {
			JsonObject o = new JsonObject();
			o.addProperty("OrderNo", order.orderNo);
			o.addProperty("Status", STATUS_TEXT[order.status]);
			o.addProperty("Amount", order.amount);
			o.addProperty("OrderDate", order.orderDate);
			o.addProperty("Points", order.status == PAID ? points(order) : 0);
			return o;
		});
	}
}

package com.melsaria.backend;

import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Stands in for the web service's vehicle-inspection booking: 341 stations, 354 car check, 343 a
 * station's periods with their free places on a date, 344 book (takes a place), 345 cancel (frees
 * it), 346/347 the member's appointments (count, pages). A car has at most one pending booking.
 * Stations, periods and past appointments come from /backend/seed-inspection.json.
 */
final class Inspection {
	private static final int PENDING = 0, CANCELLED = 2;
	private static final String[] STATUS = { "待验车", "已验车", "已取消" };

	private static final class Appointment {
		String id, no, plateNo, stationId, date, phone, remark, creationTime, handleTime;
		Member member;
		int period, status;
	}

	private final CwtServer server;
	/** How many days ahead a date can be booked (from tomorrow). */
	private final int days;
	private final Map<String, JsonObject> stations = new LinkedHashMap<>();
	/** Oldest first. */
	private final List<Appointment> appointments = new ArrayList<>();

	private Inspection(CwtServer server, JsonObject seed) {
		this.server = server;
		days = num(seed, "days");
		for (JsonObject s : objects(seed, "stations")) {
			stations.put(str(s, "StationID"), s);
		}
		for (JsonObject o : objects(seed, "appointments")) {
			Member m = server.member(str(o, "phone"));
			Appointment a = add(m, str(o, "PlateNo"), str(o, "StationID"), str(o, "AppointmentDate"),
					num(o, "AppointmentPeriod"), m.phone, str(o, "CreationTime"));
			a.status = num(o, "Status");
			a.handleTime = str(o, "HandleTime");
		}
	}

	static void register(CwtServer server) {
		Inspection i = new Inspection(server, server.seed("seed-inspection.json"));
		server.registerWithSession(341, i::stations);
		server.registerWithSession(354, i::checkCar);
		server.registerWithSession(343, i::periods);
		server.registerWithSession(344, i::book);
		server.registerWithSession(345, i::cancel);
		server.registerWithSession(346, req -> Reply.count(i.of(req.member()).size()));
		server.registerWithSession(347, i::page);
	}

	private Appointment add(Member m, String plateNo, String stationId, String date, int period, String phone,
			String creationTime) {
		Appointment a = new Appointment();
		int n = server.nextNumber();
		a.id = String.valueOf(n);
		a.no = "YC" + date.replace("-", "") + String.format("%04d", n);
		a.member = m;
		a.plateNo = plateNo;
		a.stationId = stationId;
		a.date = date;
		a.period = period;
		a.phone = phone;
		a.remark = "";
		a.creationTime = creationTime;
		a.handleTime = "";
		appointments.add(a);
		return a;
	}

	/** The booking steps read an AppointReponseData whatever the status; 482 carries its message in it. */
	private static Reply answer(int status, String appointmentNo) {
		JsonObject r = new JsonObject();
		r.addProperty("AppointmentNo", appointmentNo);
		return Reply.of(status, r);
	}

	/** The member's vehicle with this plate whose VIN ends in these four characters, or null. */
	private static Vehicle vehicle(Member m, String plate, String vin4) {
		for (Vehicle v : m.vehicles) {
			if (v.plateNo.equalsIgnoreCase(plate) && vin4.length() == 4 && v.vin.toUpperCase().endsWith(vin4.toUpperCase())) {
				return v;
			}
		}
		return null;
	}

	private boolean hasPending(String plate) {
		for (Appointment a : appointments) {
			if (a.status == PENDING && a.plateNo.equalsIgnoreCase(plate)) {
				return true;
			}
		}
		return false;
	}

	/** yyyy-MM-dd from tomorrow up to days ahead in the server's clock. */
	private boolean bookable(String date) {
		try {
			LocalDate d = LocalDate.parse(date);
			LocalDate today = server.today();
			return d.isAfter(today) && !d.isAfter(today.plusDays(days));
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private static JsonObject period(JsonObject station, int period) {
		for (JsonObject p : objects(station, "periods")) {
			if (num(p, "Period") == period) {
				return p;
			}
		}
		return null;
	}

	/** TotalQuantity less the bookings not cancelled at this station, date and period. */
	private int free(String stationId, String date, JsonObject period) {
		int left = num(period, "TotalQuantity");
		for (Appointment a : appointments) {
			if (a.status != CANCELLED && a.stationId.equals(stationId) && a.date.equals(date)
					&& a.period == num(period, "Period")) {
				left--;
			}
		}
		return left;
	}

	// 341
	private Reply stations(Request req) {
		return Reply.list(stations.values(), s -> {
			JsonObject o = new JsonObject();
			o.addProperty("StationID", str(s, "StationID"));
			o.addProperty("StationName", str(s, "StationName"));
			o.addProperty("Address", str(s, "Address"));
			return o;
		});
	}

	// 354: PlateNo and the last four characters of the VIN, as typed.
	private Reply checkCar(Request req) {
		JsonObject o = req.json();
		String plate = str(o, "PlateNo").trim();
		String vin = str(o, "VIN").trim();
		if (plate.isEmpty()) {
			return answer(314, "");
		}
		if (vin.isEmpty()) {
			return answer(315, "");
		}
		if (vehicle(req.member(), plate, vin) == null) {
			return answer(318, "");
		}
		return answer(hasPending(plate) ? 477 : 0, "");
	}

	// 343: 473 for a date that cannot be booked.
	private Reply periods(Request req) {
		JsonObject o = req.json();
		String id = str(o, "StationID");
		String date = str(o, "AppointmentDate");
		JsonObject station = stations.get(id);
		if (station == null) {
			return answer(482, "检测站不存在！");
		}
		if (!bookable(date)) {
			return answer(473, "");
		}
		return Reply.list(objects(station, "periods"), seeded -> {
			JsonObject p = seeded.deepCopy();
			p.addProperty("AppointmentQuantity", free(id, date, p));
			return p;
		});
	}

	// 344: takes a place of the period.
	private Reply book(Request req) {
		JsonObject o = req.json();
		String id = str(o, "StationID");
		String date = str(o, "AppointmentDate");
		JsonObject station = stations.get(id);
		if (station == null) {
			return answer(482, "检测站不存在！");
		}
		Vehicle v = vehicle(req.member(), str(o, "PlateNo").trim(), str(o, "VIN").trim());
		if (v == null) {
			return answer(482, "车辆不存在！");
		}
		if (hasPending(v.plateNo)) {
			return answer(477, "");
		}
		if (!bookable(date)) {
			return answer(473, "");
		}
		JsonObject period = period(station, num(o, "AppointmentPeriod"));
		if (period == null || free(id, date, period) <= 0) {
			return answer(475, "");
		}
		Appointment a = add(req.member(), v.plateNo, id, date, num(period, "Period"), str(o, "PhoneNumber"),
				Points.now(server).substring(0, 19));
		a.remark = str(o, "Remark");
		return answer(0, a.no);
	}

	// 345: only a pending appointment of the member; frees its place.
	private Reply cancel(Request req) {
		String id = str(req.json(), "AppointmentID");
		for (Appointment a : appointments) {
			if (a.id.equals(id) && a.member == req.member()) {
				if (a.status != PENDING) {
					return answer(482, "该预约单" + STATUS[a.status] + "，不能取消！");
				}
				a.status = CANCELLED;
				a.handleTime = Points.now(server).substring(0, 19);
				return Reply.status(0);
			}
		}
		return Reply.status(480);
	}

	/** The member's appointments, newest first. */
	private List<Appointment> of(Member m) {
		return Request.newestFirst(appointments, a -> a.member == m);
	}

	// 347
	private Reply page(Request req) {
		return Reply.list(req.page(of(req.member())), a -> {
			JsonObject station = stations.get(a.stationId);
			JsonObject period = period(station, a.period);
			JsonObject item = new JsonObject();
			item.addProperty("AppointmentID", a.id);
			item.addProperty("AppointmentNo", a.no);
			item.addProperty("PlateNo", a.plateNo);
			item.addProperty("StationName", str(station, "StationName"));
			item.addProperty("AppointmentDate", a.date);
			item.addProperty("AppointmentPeriod", period == null ? "" : str(period, "PeriodDesc"));
			item.addProperty("PhoneNumber", a.phone);
			item.addProperty("Remark", a.remark);
			item.addProperty("CreationTime", a.creationTime);
			item.addProperty("HandleTime", a.handleTime);
			item.addProperty("StatusDesc", STATUS[a.status]);
			item.addProperty("Status", a.status);
			return item;
		});
	}
}

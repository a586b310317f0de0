package com.melsaria.backend;

import static com.melsaria.backend.Request.find;
import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Stands in for the web service's insurance appointments (预约投保): 604 branches, 600 make an
 * appointment (its two photos kept under /files), 601/602 the member's appointments (count, page),
 * 603 one in detail. Branches and past appointments come from /backend/seed-insurance.json.
 */
final class Insurance {
	private static final String[] STATUS_TEXT = { "待处理", "已处理", "已取消" };
	private static final int PENDING = 0;

	private static final class Appointment {
		String id;
		String no;
		Member member;
		String name;
		String mobile;
		JsonObject branch;
		String plateNo;
		String creationTime;
		String handleTime = "";
		int status;
		String idCardPhoto = "";
		String licensePhoto = "";
	}

	private final CwtServer server;
	private final List<JsonObject> branches;
	private final List<Appointment> appointments = new ArrayList<>();

	private Insurance(CwtServer server, JsonObject seed) {
		this.server = server;
		branches = objects(seed, "branches");
		for (JsonObject o : objects(seed, "appointments")) {
			Member m = server.member(str(o, "member"));
			Appointment a = add(m, str(o, "name"), m.phone, find(branches, "BranchID", str(o, "branch")), str(o, "plate"),
					str(o, "created"));
			a.handleTime = str(o, "handled");
			a.status = num(o, "status");
		}
	}

	static void register(CwtServer server) {
		Insurance i = new Insurance(server, server.seed("seed-insurance.json"));
		server.registerWithSession(604, i::branches);
		server.registerWithSession(600, i::appoint);
		server.registerWithSession(601, req -> Reply.count(i.of(req.member()).size()));
		server.registerWithSession(602, i::page);
		server.registerWithSession(603, i::detail);
	}

	private Appointment add(Member m, String name, String mobile, JsonObject branch, String plate, String time) {
		Appointment a = new Appointment();
		a.id = String.valueOf(server.nextNumber());
		a.no = "YB" + time.substring(0, 10).replace("-", "") + String.format("%04d", Integer.parseInt(a.id));
		a.member = m;
		a.name = name;
		a.mobile = mobile;
		a.branch = branch;
		a.plateNo = plate;
		a.creationTime = time;
		appointments.add(a);
		return a;
	}

	// 604
	private Reply branches(Request req) {
		return Reply.list(branches, b -> b);
	}

	// 600: a car may have one pending appointment (607); the photos are Base64 images.
	private Reply appoint(Request req) {
		JsonObject o = req.json();
		String plate = str(o, "PlateNo").trim();
		JsonObject branch = find(branches, "BranchID", str(o, "BranchID"));
		int missing = str(o, "Name").trim().isEmpty() ? 600 : str(o, "Mobile").trim().isEmpty() ? 601
				: plate.isEmpty() ? 602 : branch == null ? 603 : str(o, "IDCardPhoto").isEmpty() ? 604
				: str(o, "DrivingLicensePhoto").isEmpty() ? 605 : 0;
		if (missing != 0) {
			return Reply.status(missing);
		}
		for (Appointment a : appointments) {
			if (a.status == PENDING && a.plateNo.equalsIgnoreCase(plate)) {
				return Reply.status(607);
			}
		}
		Appointment a = add(req.member(), str(o, "Name").trim(), str(o, "Mobile").trim(), branch, plate,
				Points.now(server).substring(0, 19));
		a.idCardPhoto = photo(a, "idcard", o, "IDCardPhoto");
		a.licensePhoto = photo(a, "licence", o, "DrivingLicensePhoto");
		return Reply.status(0);
	}

	private String photo(Appointment a, String what, JsonObject o, String key) {
		String ext = str(o, key + "Extension").replaceAll("[^A-Za-z0-9]", "");
		String name = "insurance-" + a.id + "-" + what + "." + (ext.isEmpty() ? "png" : ext);
		server.storeFile(name, Base64.getMimeDecoder().decode(str(o, key)));
		return name;
	}

	/** The member's appointments, newest first. */
	private List<Appointment> of(Member m) {
		List<Appointment> out = new ArrayList<>();
		for (Appointment a : appointments) {
			if (a.member == m) {
				out.add(a);
			}
		}
		out.sort(Comparator.comparing((Appointment a) -> a.creationTime)
				.thenComparing(a -> Integer.parseInt(a.id)).reversed());
		return out;
	}

	// 602
	private Reply page(Request req) {
		return Reply.list(req.page(of(req.member())), Insurance::row);
	}

	// 603: the request is an RS_603AppointmentInfo with AppointmentID set.
	private Reply detail(Request req) {
		String id = str(req.json(), "AppointmentID");
		for (Appointment a : of(req.member())) {
			if (a.id.equals(id)) {
				JsonObject r = row(a);
				r.addProperty("Name", a.name);
				r.addProperty("Mobile", a.mobile);
				r.addProperty("Status", a.status);
				return Reply.ok(r);
			}
		}
		return Reply.status(9);
	}

	private static JsonObject row(Appointment a) {
		JsonObject r = new JsonObject();
		r.addProperty("AppointmentID", a.id);
		r.addProperty("AppointmentNo", a.no);
		r.addProperty("BranchName", str(a.branch, "BranchName"));
		r.addProperty("PlateNo", a.plateNo);
		r.addProperty("CreationTime", a.creationTime);
		r.addProperty("HandleTime", a.handleTime);
		r.addProperty("StatusDesc", STATUS_TEXT[a.status]);
		return r;
	}
}

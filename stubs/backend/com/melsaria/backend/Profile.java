package com.melsaria.backend;

import static com.melsaria.backend.Request.str;

import java.util.Base64;

import com.google.gson.JsonObject;

/**
 * Stands in for the web service's member profile requests (both encrypted): 301 change the bound
 * phone (the login) and/or upload the avatar, 302 change the password.
 */
final class Profile {
	private final CwtServer server;

	private Profile(CwtServer server) {
		this.server = server;
	}

	static void register(CwtServer server) {
		Profile p = new Profile(server);
		server.registerWithSession(301, p::modifyDetail);
		server.registerWithSession(302, p::modifyPassword);
	}

	// 301: empty fields stay unchanged. A phone change answers Data ""; an avatar is stored under
	// /files/ and answered with its URL (encrypted) as UpLoadHeadReponseData.
	private Reply modifyDetail(Request req) {
		JsonObject o = req.json();
		Member m = req.member();
		String phone = str(o, "PhoneNumber").trim();
		String head = str(o, "HeadPortrait");
		String ext = str(o, "HeadPortraitExtension").trim().toLowerCase();
		if (phone.isEmpty() && head.isEmpty()) {
			return Reply.status(322);
		}
		if (!phone.isEmpty()) {
			if (!Account.isMobile(phone)) {
				return Reply.status(316);
			}
			Member other = server.member(phone);
			if (other != null && other != m) {
				return Reply.status(317);
			}
		}
		byte[] image = null;
		if (!head.isEmpty()) {
			if (!ext.matches("png|jpg|jpeg")) {
				return Reply.status(322);
			}
			try {
				image = Base64.getDecoder().decode(head);
			} catch (IllegalArgumentException e) {
				return Reply.status(322);
			}
			if (image.length == 0) {
				return Reply.status(322);
			}
		}
		if (!phone.isEmpty()) {
			m.phone = phone;
		}
		if (image == null) {
			return Reply.status(0);
		}
		// A new name each time, so no cache shows the old picture under the same URL.
		m.head = "head" + m.id + "-" + server.nextNumber() + "." + ext;
		JsonObject r = new JsonObject();
		r.addProperty("HeadPortrait", server.storeFile(m.head, image));
		return server.encryptReply(req.session, CwtServer.GSON.toJson(r));
	}

	// 302: OldPassword and NewPassword are Base64(MD5(pw)) like the stored one; only Status is read.
	private Reply modifyPassword(Request req) {
		JsonObject o = req.json();
		Member m = req.member();
		if (!str(o, "OldPassword").equals(m.password)) {
			return Reply.status(305);
		}
		String password = str(o, "NewPassword");
		if (password.isEmpty()) {
			return Reply.status(322);
		}
		m.password = password;
		return Reply.status(0);
	}
}

package com.melsaria.backend;

import java.security.PublicKey;

/** Stands in for the web service's login session: id, member, client RSA public key, last-seen. */
public final class Session {
	public final String id;
	public final Member member;
	/** The client key from the login request; encrypted replies use it. */
	public final PublicKey clientKey;
	long lastSeen;

	Session(String id, Member member, PublicKey clientKey, long now) {
		this.id = id;
		this.member = member;
		this.clientKey = clientKey;
		this.lastSeen = now;
	}
}

package com.melsaria.support;

import com.melsaria.backend.CwtServer;
import com.melsaria.utils.FinalData;

/** A fresh backend replacement for one test, with the app's endpoint setting pointed at it. */
public final class Backend {

	private Backend() {
	}

	public static CwtServer start() {
		CwtServer server = new CwtServer().start();
		System.setProperty("cwt.endpoint", server.url());
		FinalData.endPoint = server.url();
		return server;
	}
}

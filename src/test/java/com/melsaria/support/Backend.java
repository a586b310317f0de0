package com.melsaria.support;

import com.melsaria.backend.CwtServer;
import com.melsaria.utils.FinalData;

import org.junit.rules.ExternalResource;

/** A fresh backend replacement for each test, with the app's endpoint setting pointed at it. */
public final class Backend extends ExternalResource {

	private CwtServer server;

	@Override
	protected void before() {
		server = new CwtServer().start();
		System.setProperty("cwt.endpoint", server.url());
		FinalData.endPoint = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The backend of the running test. */
	public CwtServer server() {
		return server;
	}
}

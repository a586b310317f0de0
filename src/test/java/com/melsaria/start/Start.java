package com.melsaria.start;

import com.melsaria.backend.CwtServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: the backend replacement, then the app from its launcher under Robolectric, its host here. */
public final class Start {

	public static void main(String[] args) {
		CwtServer.shared();
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

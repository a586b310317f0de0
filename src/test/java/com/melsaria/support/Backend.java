package com.melsaria.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaria.application.MyApplication;
import com.melsaria.backend.CwtServer;
import com.melsaria.obj.DataPackage;
import com.melsaria.utils.FinalData;

import org.junit.rules.ExternalResource;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RuntimeEnvironment;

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
		// The host keeps the test's screens alive: stop the home screens' session timers the app's
		// own way, so that none of them ticks on into the next test.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("account.finish.timer"));
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** The backend of the running test. */
	public CwtServer server() {
		return server;
	}

	/** One GetData call with this request package, as the app's screens make it; the reply package's JSON. */
	public static String call(String request) {
		SoapObject rpc = new SoapObject("http://tempuri.org/", "GetData");
		rpc.addProperty("request", request);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			new HttpTransportSE(FinalData.endPoint).call("http://tempuri.org/GetData", envelope);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
	}

	/** One plain request in this session; the reply package. */
	public static JsonObject post(int type, String sessionId, String data) {
		return JsonParser.parseString(call(new Gson().toJson(new DataPackage(type, 0, sessionId, 0, "", "", data))))
				.getAsJsonObject();
	}

	/** One plain request in the app's session, as the app's screens send them; the reply package. */
	public static JsonObject post(int type, String data) {
		return post(type, MyApplication.getMyApplication().getSessionId(), data);
	}

	public static JsonElement data(JsonObject reply) {
		return JsonParser.parseString(reply.get("Data").getAsString());
	}
}

/*
 * Counts user idle time once a second in the application object and, when it reaches 300, sends a
 * keep-alive request to the SOAP endpoint with the current session id. The timer thread only posts
 * message 0. The handler builds the JSON and hands it to a worker thread that makes the blocking
 * call. A status 0 reply resets the shared idle counter, so counting starts over from zero.
 */
package com.melsaria.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.obj.DataPackage;
import com.melsaria.utils.FinalData;

import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LinkTestIntentService extends Service{

	private Timer timer = null;
	private TimerTask timerTask = null;
	private int status;
	private boolean haveRequest;
	/**
	 * Created on the main thread, where Android constructs services, so handleMessage runs there;
	 * each message 0 starts one new request thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RequestRunnable runnable = new RequestRunnable(linkTest());
				new Thread(runnable).start();
				break;
			}
		}

	};
	
	public class RequestRunnable implements Runnable {

		private String paramsString;

		public RequestRunnable(String json) {
			// RequestRunnable构造的时候， 把要操作的内容传进来
			this.paramsString = json;
		}

		@Override
		public void run() {
             try {
				 SoapObject request = new SoapObject("http://tempuri.org/",
						 "GetData");
				 // "GetData"这是webservice中定义的方法名，
				 request.addProperty("request", paramsString);
				 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						 SoapEnvelope.VER10);
				 envelope.bodyOut = request;
				 envelope.dotNet = true;
				 envelope.setOutputSoapObject(request);
				 HttpTransportSE aht = new HttpTransportSE(FinalData.endPoint);
				 aht.call("http://tempuri.org/GetData", envelope);
				 // The reply body's first property holds the JSON text of a DataPackage.
				 SoapObject result = (SoapObject) envelope.bodyIn;
				 if (result != null) {
					 String resultsString = result.getProperty(0).toString();
					 if (resultsString != null){
						 DataPackage dataPackage = gson.fromJson(resultsString,
								 DataPackage.class);
						 // Only a status 0 reply resets the idle counter; any other status is
						 // ignored.
						 if(dataPackage.getStatus() == 0){
							 status = dataPackage.getStatus();
							 MyApplication.getMyApplication().idleSecondsZero();
						 }
					 }
				 }
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private String linkTest() {
		String session = MyApplication.getMyApplication().getSessionId();
		DataPackage pdp = new DataPackage(3, 0,
				session, 0, "", "", ""); 

		String sendString = gson.toJson(pdp);
              
		return sendString;
	}
	
	/**
	 * Set when the service is constructed, before any timer tick can post a message, so linkTest
	 * and the request thread always find it ready.
	 */
	private Gson gson = new Gson();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated startService calls reach here too; the null check keeps a single timer running.
		if (timer == null && timerTask == null) {
			timer = new Timer();
			timerTask = new TimerTask() {// 定时器线程中每秒计数一次
				@Override
				public void run() {
					MyApplication.getMyApplication().addIdleSeconds();
					// Equality, not >=, so the message is posted only on the tick where the count
					// becomes exactly 300.
					if (MyApplication.getMyApplication().getIdleSeconds() == 300) {
						if(!haveRequest){
							handler.sendEmptyMessage(0);
						}
					}
				}
			};
			// 每1000毫秒执行一次，也就是1s执行一次
			timer.schedule(timerTask, 1000, 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are cleared so a later start builds a fresh timer through the null check in
		// onStartCommand.
		this.timerTask.cancel();
		timerTask = null;
		timer.cancel();
		timer = null;
	}
}

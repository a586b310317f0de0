/*
 * Runs one SOAP GetData call carrying params to FinalData.endPoint and parses the reply JSON into
 * a DataPackage. It posts the result to the handler with message.what set to the request type. A
 * reply whose key is longer than two characters goes through DealData first; otherwise the raw
 * data is posted. Any failure, including no reply at all, posts a message with only status and
 * type. Types absent from the switch post nothing.
 */
package com.melsaria.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDataThread implements Runnable {

	private String params;
	private int type;
	private Handler handler;
	int status = -1;// stays non-zero when no reply arrives, so a failed request is no success
	private Gson gson;
	DataPackage datap;

	public GetDataThread(int type, String params, Handler handler) {
		super();
		this.type = type;
		this.params = params;
		gson = new Gson();
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			String result = initTask();
			// If initTask returned null, Gson returns null and getStatus throws, so control
			// reaches the catch with status still -1.
			datap = gson.fromJson(result, DataPackage.class);
			status = datap.getStatus();
			switch (type) {
			case FinalData.PAYDES:
				sendData(datap, status, FinalData.PAYDES);
				break;
			case FinalData.GETCODE:
				sendData(datap, status, FinalData.GETCODE);
				break;

			case FinalData.UPLOADHEAD:
				sendData(datap, status, FinalData.UPLOADHEAD);
				break;
			case FinalData.CANCELORDER:
				sendData(datap, status, FinalData.CANCELORDER);
				break;
			case FinalData.ISHAVECAR:
				sendData(datap, status, FinalData.ISHAVECAR);
				break;
			case FinalData.CARORDERLIST:
				sendData(datap, status, FinalData.CARORDERLIST);
				break;
			case FinalData.CARORDERCOUNT:
				sendData(datap, status, FinalData.CARORDERCOUNT);
				break;
			case FinalData.CARAPPOINT:
				sendData(datap, status, FinalData.CARAPPOINT);
				break;
			case FinalData.TimerLIST:
				sendData(datap, status, FinalData.TimerLIST);
				break;
			case FinalData.CHECKSTATIONLIST:
				sendData(datap, status, FinalData.CHECKSTATIONLIST);
				break;
			// Both address types use the two-argument overload, so arg1 keeps the Message default
			// of 0 instead of the server status.
			case FinalData.ADDRESSLISTSELLER:
				sendData(datap, FinalData.ADDRESSLISTSELLER);

				break;
			case FinalData.ADDRESSLIST:
				sendData(datap, FinalData.ADDRESSLIST);
				break;
			case FinalData.PLAT:
				sendData(datap, status, FinalData.PLAT);
				break;

			case FinalData.CHECKCODE:

				sendData(datap, status, FinalData.CHECKCODE);
				break;
			case FinalData.COUPONTOROB:

				sendData(datap, status, FinalData.COUPONTOROB);
				break;
			case FinalData.COUPONLIST:

				sendData(datap, status, FinalData.COUPONLIST);
				break;
			case FinalData.BRANCHLIST:
				sendData(datap, status, FinalData.BRANCHLIST);
				break;
			case FinalData.INSAPPORDER:
				sendData(datap, status, FinalData.INSAPPORDER);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendErrorInfo(status, type);
		}
	}

	private void sendData(final DataPackage dataPackage, final int mtype) {
		String reponse;
		// A key of length two or less, such as "ab", counts as no key and the data is posted
		// unchanged.
		if (dataPackage.getKey() != null && dataPackage.getKey().length() > 2) {
			reponse = new DealData().getData(dataPackage);

		} else {
			reponse = dataPackage.getData();
		}
		Message message = new Message();
		message.obj = reponse;
		message.what = mtype;
		handler.sendMessage(message);

	}

	private void sendData(final DataPackage dataPackage, final int stautus,
			final int mtype) {
		String reponse = "";
		if (dataPackage.getKey() != null
				&& dataPackage.getKey().length() > 2) {
			reponse = new DealData().getData(dataPackage);

		} else {
			reponse = dataPackage.getData();
		}
		Message message = new Message();
		message.arg1 = stautus;
		message.obj = reponse;
		message.what = mtype;

		handler.sendMessage(message);

	}

	/**
	 * Error messages carry no obj, so receivers must check for it. arg1 is -1 if the failure came
	 * before the status was read, and the server status otherwise.
	 */
	private void sendErrorInfo(final int stautus, final int mtype) {
		Message message = new Message();
		message.arg1 = stautus;
		message.what = mtype;
		handler.sendMessage(message);
	}

	private void sendWaitHandler(final int stautus, final int mtype) {
		Message message = new Message();
		message.arg1 = stautus;
		message.what = mtype;
		handler.sendMessage(message);
	}

	private String initTask() {
		String reponseString = null;
		try {
			SoapObject request = new SoapObject(FinalData.nameSpace,
					FinalData.methodName);
			// The whole params string travels as the single "request" property; dotNet = true
			// makes ksoap2 format the envelope for a .NET service.
			request.addProperty("request", params);

			SoapSerializationEnvelope envelopr = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelopr.bodyOut = request;
			envelopr.dotNet = true;
			envelopr.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);

			ht.call(FinalData.soapAction, envelopr);
			SoapObject reponse = (SoapObject) envelopr.bodyIn;
			// The first body property is taken as the reply text; any exception here, such as a
			// network error or failed cast, yields null.
			reponseString = reponse.getProperty(0).toString();
		} catch (Exception e) {
			e.getMessage();
			reponseString = null;
		}
		return reponseString;
	}

	
}

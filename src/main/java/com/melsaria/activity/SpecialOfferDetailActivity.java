/*
 * Shows the details of one offer. The id from the launching intent is sent in a code-507 package
 * to the SOAP GetData action on a worker thread. When the reply status is 0, the worker copies the
 * title, dates and content into fields and sends an empty message. The handler then writes those
 * fields into the views on the main thread. Any other status, or an exception, leaves the views
 * unfilled.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SpecailOfferDetailReponseData;
import com.melsaria.obj.SpecialOfferDetailRequestData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SpecialOfferDetailActivity extends Activity {
	private TextView titleTextView;
	private ImageButton priousButton,homeButton;
	private TextView titilename,displayTime,starttime,endtime,content;
	private String activityid,titleString,displaytimesString,starttimeString,endtimesString,contentString;
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialofferdetail);
		ActivityManager.getScreenManager().pushActivity(SpecialOfferDetailActivity.this);
		gson = new Gson();
		activityid=getIntent().getStringExtra("id");
		titleTextView=(TextView)findViewById(R.id.titlename);
		titleTextView.setText("商家优惠活动");
		priousButton=(ImageButton)findViewById(R.id.previous);
		homeButton=(ImageButton)findViewById(R.id.homebutton);
		displayTime=(TextView)findViewById(R.id.displaytime);
		titilename=(TextView)findViewById(R.id.name);
		starttime=(TextView)findViewById(R.id.starttime);
		endtime=(TextView)findViewById(R.id.endtime);
		content=(TextView)findViewById(R.id.content);
		
		priousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpecialOfferDetailActivity.this.finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(SpecialOfferDetailActivity.this, MainActivity.class);
			}
		});
		// The request starts only after every view is bound, since the handler writes to all of
		// them.
		new Thread(new RequestRunnable(specailofferdetail())).start();
	}
	private String specailofferdetail() {
		SpecialOfferDetailRequestData specialOfferDetailRequestData=new SpecialOfferDetailRequestData(activityid);
		String requestJson = gson.toJson(specialOfferDetailRequestData);
		// The session field is an empty string, so this request carries no session id, unlike the
		// sign-record requests.
		DataPackage dataPackag = new DataPackage(507, 0, "", 0, "", "", requestJson);
		String datapackageJson = gson.toJson(dataPackag);
		return datapackageJson;
	}
	
	/**
	 * Ignores msg.what and reads the string fields the worker filled just before sending the
	 * message.
	 */
	Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		titilename.setText(titleString);
		displayTime.setText("发布时间："+displaytimesString);
		starttime.setText("开始时间："+starttimeString);
		endtime.setText("结束时间："+endtimesString);
		// The scrolling movement method lets long content scroll inside the TextView.
		// Html.fromHtml renders tags in the content as formatting instead of showing them as text.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setText(Html.fromHtml(contentString));
	};
	};
public class RequestRunnable implements Runnable {
	private String paramsString;

	public RequestRunnable(String paramsString) {
		this.paramsString = paramsString;
	}

	@Override
	public void run() {
		try {
			// Uses the same GetData namespace, action and endpoint as the sign-record screen, but
			// with a single request stage.
			SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetData");
			soapObject.addProperty("request", paramsString);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut=soapObject;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTranstSE = new HttpTransportSE(FinalData.endPoint);
			httpTranstSE.call("http://tempuri.org/GetData", envelope);
			SoapObject object = (SoapObject)envelope.bodyIn;
			if (object != null) {
				String result = object.getProperty(0).toString();
				if (result != null) {
					DataPackage dataPackage = gson.fromJson(result, DataPackage.class);
					// Only status 0 is treated as a result. For any other status no message is
					// sent, so the labels stay as the layout set them.
					if (0 == dataPackage.getStatus()) {
						String sjson = dataPackage.getData();
						SpecailOfferDetailReponseData specailOfferDetailReponseData = gson.fromJson(sjson, SpecailOfferDetailReponseData.class);
						titleString=specailOfferDetailReponseData.getTitle();
						// Both the publish-time label and the start-time label are filled from
						// getStartDate.
						displaytimesString=specailOfferDetailReponseData.getStartDate();
						starttimeString=specailOfferDetailReponseData.getStartDate();
						endtimesString=specailOfferDetailReponseData.getEndDate();
						contentString=specailOfferDetailReponseData.getContent();
						handler.sendEmptyMessage(0);
					}	
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
/**
 * Every close of this screen plays the slide-right animation.
 */
@Override
public void finish() {
	super.finish();
	overridePendingTransition(R.anim.push_right_in,
			R.anim.push_right_out);
}
}

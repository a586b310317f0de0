/*
 * Runs the member "my service" screen: it shows the logged-in account number and avatar, opens
 * other screens from its buttons, and handles sign-in and payment-history lookups against a SOAP
 * service. Each request is a JSON DataPackage built by a helper method and sent on a background
 * thread by RequestRunnable. Its flag picks how the reply is parsed: a reply either starts an
 * activity directly or posts a code to handler, which updates the UI on the main thread. Payment
 * lookup takes two calls: a count request, then handler case 1 sends a list request sized by that
 * count. A broadcast with action "mytrain.activity.finish" closes the screen; its receiver is
 * registered in onCreate and must be unregistered in onDestroy.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaria.application.MyApplication;
import com.melsaria.coupon.couponFramentActivity;
import com.melsaria.coustomview.CircleImageView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.JudgeHaveSignReponseData;
import com.melsaria.obj.PaySearchCountReponse;
import com.melsaria.obj.PaySearchReponseData;
import com.melsaria.obj.PaySearchRequestData;
import com.melsaria.obj.PointSearchReponseData;
import com.melsaria.obj.SignReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ImageLoaderUtil;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.SureDialog;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyTrainPassActivity extends Activity implements View.OnClickListener {
	private TextView titleTextView;
	private ImageButton privousButton;
	private ImageButton pointSearchButton;
	private ImageButton paySearchButton;
	private ImageButton signButton;
	private ImageButton payButton;// 充值
	private ImageButton payRecordButton;// 查看充值
	private ImageButton signRecordButton;// 查看签到记录
	private ImageButton yancheImageButton;// 预约验车
	private ImageButton ordercarButton;// 车辆预约记录
	private CircleImageView headImageButton;
	private TextView accountTextView;
	private ImageButton couponButton;
	private ImageButton violationButton;
	/**
	 * Holds the reply most recently parsed by any RequestRunnable, and each request overwrites it,
	 * so two requests running at once share this one field.
	 */
	private DataPackage dataPackage;
	private Gson gson;
	/**
	 * Filled only by the startup sign-status check; the sign-in result is kept separately in
	 * signdays.
	 */
	private int signDays;// 签到次数
	private int givePoint;// 赠送积分
	private int isHaveSign;// 是否签到过
	/**
	 * Written by the worker thread just before it posts message 2, so the dialog text in case 2
	 * reads the value from this sign-in reply.
	 */
	private int signdays;
	FinishActivity fActivity;
	/**
	 * Runs on the main thread. Workers post here, and each "what" is either a step code below or a
	 * server status passed through unchanged (361, 332, 333, 334).
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Second step of the payment lookup: arg1 carries the record count from the count
			// reply, and the loading dialog from onClick stays open until the list reply dismisses
			// it.
			case 1:
				int count = msg.arg1;
				new Thread(new RequestRunnable(paysearchParams(count),
						FinalData.PAYSEARCHVALUE)).start();
				break;
			// Posted by a flag-1 reply whose status is 0.
			case 0:
				dialog.dismiss();
				Toast.makeText(MyTrainPassActivity.this, "充值成功", 1000).show();
				break;
			case 334:
				dialog.dismiss();
				SureDialog.createDialog(MyTrainPassActivity.this, "当前会员已脱保!");
				break;
			case 333:
				dialog.dismiss();
				SureDialog.createDialog(MyTrainPassActivity.this, "非当前地区会员!");
				break;
			// signdays and givePoint were set by the worker before this message was sent; the
			// button is then shown in its signed state.
			case 2:
				dialog.dismiss();
				sleep(1000);
				SureDialog.createDialog(MyTrainPassActivity.this, "您已连续签到"
						+ signdays + "天\n本次签到赠送" + givePoint + "积分");
				signButton.setBackgroundResource(R.drawable.sign_seal_normal);
				break;
			case 361:
				dialog.dismiss();
				SureDialog.createDialog(MyTrainPassActivity.this,
						"亲，今天您已签到，不能重复签到哦！");
				break;
			case 332:
				dialog.dismiss();
				SureDialog.createDialog(MyTrainPassActivity.this, "非人保用户不能签到!");
				break;
			case 3:
				dialog.dismiss();
				SureDialog.createDialog(MyTrainPassActivity.this, "您当前还没有消费记录！");
				break;
			// A sign-in or payment search that got no usable reply.
			case 4:
				dialog.dismiss();
				Toast.makeText(MyTrainPassActivity.this, "网络异常", 1000).show();
				break;
			// Sent by the startup check when the server reports the user already signed in today,
			// so the button is disabled before the user can tap it.
			case 66:
				signButton.setEnabled(false);
				signButton.setBackgroundResource(R.drawable.sign_seal_normal);
				break;

			}
		};
	};
	/**
	 * Set in onClick for the payment and sign-in requests and dismissed by the handler or the list
	 * reply; the startup check never creates or touches it.
	 */
	Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytrainpass);
		ActivityManager.getScreenManager().pushActivity(this);
		initData();
		initViews();
		initListener();
		fActivity = new FinishActivity();
		IntentFilter intentFilter = new IntentFilter();
		// High priority puts this receiver early in the order for ordered broadcasts of the finish
		// action.
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		intentFilter.addAction("mytrain.activity.finish");
		registerReceiver(fActivity, intentFilter);
		// Asks at startup whether the user has signed in today; no dialog is shown, and failures
		// are only logged.
		new Thread(new RequestRunnable(judgeSignParam(),
				FinalData.JUDGE_SIGN)).start();
	}

	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText("我的车务通");
		privousButton = (ImageButton) findViewById(R.id.previous);
		pointSearchButton = (ImageButton) findViewById(R.id.pointsearch);
		paySearchButton = (ImageButton) findViewById(R.id.paysearch);
		signButton = (ImageButton) findViewById(R.id.sign);
		payButton = (ImageButton) findViewById(R.id.paybutton);
		payRecordButton = (ImageButton) findViewById(R.id.recharge_record_ibtn);
		signRecordButton = (ImageButton) findViewById(R.id.sign_record_ibtn);
		yancheImageButton = (ImageButton) findViewById(R.id.appointment_ibtn);
		ordercarButton = (ImageButton) findViewById(R.id.appointment_record_ibtn);
		couponButton = (ImageButton) findViewById(R.id.coupon_ibtn);
		headImageButton = (CircleImageView) findViewById(R.id.circle_head);
		accountTextView = (TextView) findViewById(R.id.account);
		accountTextView.setText(MyApplication.getMyApplication().getUserNum()
				.toString());

	}

	private void initListener() {
		privousButton.setOnClickListener(this);
		pointSearchButton.setOnClickListener(this);
		paySearchButton.setOnClickListener(this);
		signButton.setOnClickListener(this);
		headImageButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		payRecordButton.setOnClickListener(this);
		signRecordButton.setOnClickListener(this);
		yancheImageButton.setOnClickListener(this);
		ordercarButton.setOnClickListener(this);
		couponButton.setOnClickListener(this);
	}

	private void initData() {
		gson = new Gson();
	}

	/**
	 * Blocks the calling thread; from case 2 this is the main thread, for one second before the
	 * result dialog appears.
	 */
	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_head:
			IntentUtil.start_activity(this, AccountDetailActivity.class);
			break;
		case R.id.previous:
			finish();
			break;
		case R.id.pointsearch:
			IntentUtil.start_activity(this, ShowPointsActivity.class);
			break;
		// Starts with the count request; the list request follows only once case 1 of handler
		// runs.
		case R.id.paysearch:
			dialog = CreatDialog.createLoadingDialog(this, "正在查询，请稍候");
			dialog.show();
			new Thread(new RequestRunnable(paysearchCount(),
					FinalData.PAYSEARCHVALUECOUNT)).start();
			break;
		// The reply status decides which handler message ends the wait, as listed in the SIGN
		// branch of RequestRunnable.
		case R.id.sign:
			dialog = CreatDialog.createLoadingDialog(this, "正在签到，请稍候");
			dialog.show();
			new Thread(new RequestRunnable(signParams(),
					FinalData.SIGN)).start();
			break;
		case R.id.paybutton:
			IntentUtil.start_activity(this, PayActivity.class);
			break;
		case R.id.recharge_record_ibtn:
			IntentUtil.start_activity(this, PayListRecordsActivity.class);
			break;
		case R.id.sign_record_ibtn:
			IntentUtil.start_activity(this, SignRecordsActivity.class);
			break;
		case R.id.appointment_ibtn:
			IntentUtil.start_activity(this, OrderCheckCarActivity.class);
			break;
		case R.id.appointment_record_ibtn:
			IntentUtil.start_activity(this, OrderCarListActivity.class);
			break;
		case R.id.coupon_ibtn:
			IntentUtil.start_activity(this, couponFramentActivity.class);
			break;
		default:
			break;
		}
	}

	private String pointSearchJsonstr() {
		String sessionId = MyApplication.getMyApplication().getSessionId();
		DataPackage dataPackage = new DataPackage(
				303, 2,
				sessionId, 0, "", "", "");

		String jsonstr = gson.toJson(dataPackage);
		return jsonstr;
	}

	/**
	 * Drops the first and last characters, so "xABCy" becomes "ABC"; input shorter than two
	 * characters throws StringIndexOutOfBoundsException, which the caller's catch turns into
	 * message 4.
	 */
	private String formatString(StringBuffer sb) {
		sb.deleteCharAt(0);
		sb.deleteCharAt((sb.length() - 1));
		return sb.toString();
	}

	/**
	 * Builds the request sent with flag PAYSEARCHVALUECOUNT; its reply is read as
	 * PaySearchCountReponse.
	 */
	private String paysearchCount() {
		String sessionId = MyApplication.getMyApplication().getSessionId();
		DataPackage dataPackage = new DataPackage(304,
				0, sessionId,
				0, "", "", "");
		String jsonString = gson.toJson(dataPackage);
		return jsonString;
	}

	/**
	 * The count from the first step is passed twice into the request data, so a count of 7 gives
	 * PaySearchRequestData(1, 7, 7); that JSON is then nested as a string inside the DataPackage.
	 */
	private String paysearchParams(int length) {
		String sessionId = MyApplication.getMyApplication().getSessionId();
		PaySearchRequestData paySearchRequestData = new PaySearchRequestData(
				1, length, length);
		String data = gson.toJson(paySearchRequestData);
		DataPackage dataPackage = new DataPackage(
				305,
				0, sessionId,
				0, "", "", data);
		String jsonString = gson.toJson(dataPackage);
		return jsonString;
	}

	private String signParams() {
		String sessionId = MyApplication.getMyApplication().getSessionId();
		DataPackage dataPackage = new DataPackage(
				329, 0,
				sessionId, 0, "", "", "");
		String jsonString = gson.toJson(dataPackage);
		return jsonString;
	}

	/**
	 * Builds the request sent with flag JUDGE_SIGN, whose reply is read as
	 * JudgeHaveSignReponseData.
	 */
	private String judgeSignParam() {
		String sessionId = MyApplication.getMyApplication().getSessionId();
		DataPackage dataPackage = new DataPackage(
				333,
				0, sessionId,
				0, "", "", "");
		String jsonString = gson.toJson(dataPackage);
		return jsonString;
	}

	/**
	 * One instance per request: the JSON is sent as the "request" parameter of GetData, and flag
	 * selects which branch parses the reply.
	 */
	public class RequestRunnable implements Runnable {
		private String paramsString;
		private int flag;

		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag = flag;
		}

		/**
		 * Nothing is posted when bodyIn, the first property or the parsed package is null, so a
		 * dialog opened for the request then stays showing.
		 */
		public void run() {
			try {
				SoapObject request = new SoapObject("http://tempuri.org/",
						"GetData");
				request.addProperty("request", paramsString);
				// dotNet = true selects the encoding a .NET
				// service expects.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;// 由于是发送请求，所以是设置bodyOut
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transport = new HttpTransportSE(
						FinalData.endPoint);
				transport.call("http://tempuri.org/GetData", envelope);
				// The service returns one string property holding a JSON DataPackage whose data
				// field is itself JSON for the specific reply type.
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					String resultString = result.getProperty(0).toString();
					if (resultString != null) {
						dataPackage = gson.fromJson(resultString,
								DataPackage.class);
						if (dataPackage != null) {
							String reponse = dataPackage.getData();
							// Strips the outer characters of the data string before parsing, then
							// opens ShowPointsActivity straight from this worker thread without
							// using the handler.
							if (FinalData.POINTSEARCHVALUE == flag) {
								StringBuffer sb = new StringBuffer(reponse);
								String afterreponse = formatString(sb);
								PointSearchReponseData data = gson.fromJson(
										afterreponse,
										PointSearchReponseData.class);
								String giverName = data.getGiverName();
								int pointString = data.getPoints();
								Intent intent = new Intent(
										MyTrainPassActivity.this,
										ShowPointsActivity.class);
								intent.putExtra("drivername", giverName);
								intent.putExtra("value", pointString);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (1 == flag) {
								if (dataPackage.getStatus() == 0) {
									handler.sendEmptyMessage(0);
								}
							} else if (FinalData.PAYSEARCHVALUECOUNT == flag) {
								PaySearchCountReponse paySearchCountReponse = gson
										.fromJson(reponse,
												PaySearchCountReponse.class);
								int recordCount = paySearchCountReponse
										.getRecordCount();
								// Zero or a negative count ends the lookup with message 3; a count
								// of 5 posts what=1 with arg1=5, which sends a list request built
								// by paysearchParams(5).
								if (recordCount <= 0) {
									handler.sendEmptyMessage(3);
								} else {
									Message message = new Message();
									message.arg1 = recordCount;
									message.what = 1;
									handler.sendMessage(message);
								}
							} else if (FinalData.PAYSEARCHVALUE == flag) {
								// The list is passed through the intent as Serializable, and the
								// dialog from the payment click is dismissed here before
								// ShowPayHistory starts.
								List<PaySearchReponseData> list = gson.fromJson(
										reponse,
										new TypeToken<List<PaySearchReponseData>>() {
										}.getType());
								Intent intent = new Intent(
										MyTrainPassActivity.this,
										ShowPayHistory.class);
								intent.putExtra("list", (Serializable) list);
								dialog.dismiss();
								startActivity(intent);
							} else if (FinalData.SIGN == flag) {
								// 333 and 334 have their own messages; any other status ends as message 4.
								if (dataPackage.getStatus() == 0) {
									SignReponseData signReponseData = gson
											.fromJson(reponse,
													SignReponseData.class);
									signdays = signReponseData.getSignDays();
									givePoint = signReponseData.getPoints();
									handler.sendEmptyMessage(2);
								} else if (dataPackage.getStatus() == 361) {
									handler.sendEmptyMessage(361);
								} else if (dataPackage.getStatus() == 332) {
									handler.sendEmptyMessage(332);
								} else if (dataPackage.getStatus() == 333) {
									handler.sendEmptyMessage(333);
								} else if (dataPackage.getStatus() == 334) {
									handler.sendEmptyMessage(334);
								} else {
									handler.sendEmptyMessage(4);
								}

							} else if (flag == FinalData.JUDGE_SIGN) {
								if (dataPackage.getStatus() == 0) {
									JudgeHaveSignReponseData judgeHaveSignReponseData = gson
											.fromJson(
													reponse,
													JudgeHaveSignReponseData.class);
									isHaveSign = judgeHaveSignReponseData
											.getSignIn();
									if (isHaveSign == 1) {
										handler.sendEmptyMessage(66);
									}
									signDays = judgeHaveSignReponseData
											.getSignDays();
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// Every failure lands here, including network errors, malformed JSON and a null
				// parsed reply object.
				e.printStackTrace();
				// The startup check (flag 28) shows no dialog; every other request ends its wait.
				if (flag != FinalData.JUDGE_SIGN) {
					handler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * Runs on each return to the screen, so the avatar is reloaded from the current head URL in
	 * MyApplication.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getMyApplication().getHeadurl();
		ImageLoader.getInstance().displayImage(
				MyApplication.getMyApplication().getHeadurl(), headImageButton,
				ImageLoaderUtil.setOptions(), null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; leaving it out leaks the receiver when the
		// activity is destroyed.
		unregisterReceiver(fActivity);
	}

	/**
	 * Finishes this screen when the finish action is broadcast, so another screen can close it.
	 */
	private class FinishActivity extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	/**
	 * Every close, whether from the back button, the previous button or the broadcast, goes
	 * through here and gets the slide-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}

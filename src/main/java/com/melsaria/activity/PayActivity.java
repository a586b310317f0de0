/*
 * Lets the user pick a top-up amount, pay it through the Alipay SDK, and report the outcome to a
 * SOAP service. On start, a description request goes to a thread pool, and its reply fills the
 * text under the buttons. Confirming the pay button runs a TaskRunnable with flag 33, which asks
 * the server for an order and stores orderNo and signcontent; pay then hands signcontent to
 * PayTask on a separate thread. The payment result comes back to mHandler, which starts a flag-34
 * TaskRunnable that reports status 1 on success or 2 otherwise. Worker threads reach the UI only
 * through mHandler messages.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.PayDescriptionReponseData;
import com.melsaria.obj.PayReponseData;
import com.melsaria.obj.PayRequestData;
import com.melsaria.obj.SaveStuatusRequestData;
import com.melsaria.pay.Result;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.SureAndCancelDialog;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.ThreadPoolManager;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**支付类
 * @ClassName: PayActivity
 */
public class PayActivity extends Activity implements View.OnClickListener {
	public TextView titleTextView;
	public ImageButton backBtn, homeButton; 	
	private Button choseButton,payButton;
	private DealData dealData;
	private Gson gson;
	String sessionid,paydes;
	/**
	 * Index 0 to 3 of the chosen amount; createDialog pre-checks the box at this index, and
	 * message 0 updates it.
	 */
	private int num = 0;
	private Dialog processDialog;
	private TextView desTextView;
	/**
	 * It is parsed with Double.parseDouble when the pay button is tapped, so it must hold a number
	 * string such as "300.00".
	 */
	private String choseMoney = "100.00"; // 充值价格，默认100；保留两位小数
	/**
	 * The worker thread sets both fields from a successful order reply before it posts message 4.
	 * The handler then reads signcontent to pay and orderNo for the status report, so they only
	 * hold the current order after that message.
	 */
	private String orderNo, signcontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		gson = new Gson();
		dealData = new DealData();
		sessionid = MyApplication.getMyApplication().getSessionId();
		initViews();
		setLitener();
		// mHandler's FinalData.PAYDES case reads arg1 as the status and obj as the reply JSON.
		GetDataThread task = new GetDataThread(FinalData.PAYDES, paydesparams(), mHandler);
		ThreadPoolManager.getInstance().addTask(task);
	}

	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.titlename);
		backBtn = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		titleTextView.setText("充  值");
		choseButton = (Button) findViewById(R.id.showpay);
		choseButton.setText("100.00"+"  元");
		payButton = (Button) findViewById(R.id.paybtn);
		// Created once and reused: message 5 shows it, and messages 4, 6, 344, 485 and 486 dismiss
		// it. Outside taps cannot close it.
		processDialog=CreatDialog.createLoadingDialog(this, "正在充值，请稍候");
		processDialog.setCanceledOnTouchOutside(false);
		desTextView = (TextView) findViewById(R.id.paydes);
	}

	private void setLitener() {
		backBtn.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		choseButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	/**充值请求参数
	 * @param giverid
	 * @param money
	 * @return
	 */
	private String payMoneyparams(int giverid,double money) {
		PayRequestData data = new PayRequestData(giverid, money);
		String datajson = gson.toJson(data);
		DataPackage p = new DataPackage(348, 0, sessionid, 0, "", "", datajson);
		String encrydata = dealData.sendData(p);
		return encrydata;
	}

	/**充值反馈
	 * @param orderno
	 * @param stautus
	 * @return
	 */
	private String saveStautusParams(String orderno, int stautus) {
		SaveStuatusRequestData data = new SaveStuatusRequestData(orderno,
				stautus);
		String json = gson.toJson(data);
		DataPackage dPackage = new DataPackage(349, 0, sessionid, 0, "", "",
				json);
		String encryData = dealData.sendData(dPackage);
		return encryData;
	}
	// 充值描述
	private String paydesparams() {
		DataPackage dPackage = new DataPackage(355, 0, sessionid, 0, "", "", "");
		String json = gson.toJson(dPackage);
		return json;
	}

	@Override
	public void onClick(View v) {
		double money;
		switch (v.getId()) {
		case R.id.showpay:
			createDialog(this);
			break;
		case R.id.paybtn:
			// For example, choseMoney "200.00" gives 200.0. The request string is built here at
			// tap time, so changing the amount later does not alter it. Flag 33 makes the runnable
			// drive the loading dialog and the order flow.
			money = Double.parseDouble(choseMoney);
			SureAndCancelDialog.createDialog(this, "是否进行充值？",new TaskRunnable(payMoneyparams(100,money), 33));
			break;

		case R.id.previous:
			finish();
			break;
		case R.id.homebutton:
			IntentUtil.start_activity(this, MainActivity.class);
			break;
		default:
			break;
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Calls PayTask.pay on its own thread and posts the returned result string to mHandler as
	 * SDK_PAY_FLAG. If the call throws, only the stack trace is printed and no message is sent, so
	 * no status report follows.
	 */
	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					PayTask alipay = new PayTask(PayActivity.this);
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Message handler
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the amount picker with the box index in arg1. For example, arg1 3 sets
			// choseMoney to "500.00" and the button text to "500.00  元".
			case 0: {
				// 选择充值金额
				num = msg.arg1;
				choseMoney = returnMoney(num);
				choseButton.setText(choseMoney + "  元");
				break;
			}
			case SDK_PAY_FLAG: {
				// Only resultStatus picks the branch: "9000" counts as paid. Every other value,
				// listed below or not, shows a dialog and reports status 2.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					// With flag 34, TaskRunnable posts nothing back, so the report runs without
					// any UI feedback.
					TaskRunnable saveresult = new TaskRunnable(saveStautusParams(
							orderNo, 1), 34);
					new Thread(saveresult).start();
				} else {
					String tipStr = "提交失败！";
					if (TextUtils.equals(resultStatus, "4000")) {
						tipStr = "订单支付失败";
					} else if (TextUtils.equals(resultStatus, "6002")) {
						tipStr = "网络连接错误";
					} else if (TextUtils.equals(resultStatus, "6001")) {
						tipStr = "用户中途取消";
					}
					SureDialog.createDialog(PayActivity.this, tipStr);
					// 失败状态上传
					TaskRunnable saveresult = new TaskRunnable(saveStautusParams(
							orderNo, 2), 34);
					new Thread(saveresult).start();

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// On a nonzero status, paydes keeps its previous value, which is null on the first
			// load.
			case FinalData.PAYDES:
				int status = msg.arg1;
				if (0==status) {
					String json = (String) msg.obj;
					PayDescriptionReponseData data = gson.fromJson(json, PayDescriptionReponseData.class);
					paydes = data.getContent();
				}
				desTextView.setText(paydes);
				break;
			// Sent only after orderNo and signcontent are set, so payment starts with the order
			// string just received.
			case 4:
				processDialog.dismiss();
				pay(signcontent);
				break;
			case 5:
				processDialog.show();
				break;
			case 6:
				// The order request got no reply, or a status with no message of its own.
				processDialog.dismiss();
				Toast.makeText(PayActivity.this, "网络异常", 1000).show();
				break;
			
			/*************************提示信息**************************/
			case 344:
				processDialog.dismiss();
				Toast.makeText(PayActivity.this, "积分赠送人标识无效", 1000).show();
				break;
				case 485:
					processDialog.dismiss();
					Toast.makeText(PayActivity.this, "解析充值请求包时发生错误", 1000).show();
					break;
				case 486:
					processDialog.dismiss();
					Toast.makeText(PayActivity.this, "充值金额无效，必须是整数", 1000).show();
					break;
			default:
				break;
			}

		};
	};

	// 支付任务
	private class TaskRunnable implements Runnable {
		private String params;
		private int flag;

		public TaskRunnable(String params, int flag) {
			this.params = params;
			this.flag = flag;
		}

		@Override
		public void run() {
			if (flag == 33) {
				mHandler.sendEmptyMessage(5);
			}
			try {
				SoapObject rpc = new SoapObject(
						"http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", params);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);

				envelope.bodyOut = rpc;
				// dotNet set to true makes ksoap2 encode the call in the form ASP.NET services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE se = new HttpTransportSE(FinalData.endPoint);

				// A failed call is only logged here; bodyIn then stays null, and an order request
				// ends as message 6.
				try {
					se.call("http://tempuri.org/GetData", envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					// The first property of the reply body is a DataPackage JSON, and its status
					// field drives every branch below.
					String result = object.getProperty(0).toString();

					DataPackage dp = gson.fromJson(result, DataPackage.class);
					int status = dp.getStatus();
					// Only a success reply is read, so only it is decrypted; a refusal may come without a key.
					String json = 0 == status ? dealData.getData(dp) : null;

					if (flag == 33) {
						if (0 == status) {
							PayReponseData data = gson.fromJson(json,
									PayReponseData.class);

							// Both fields are written before message 4 is posted; the handler
							// depends on this order.
							orderNo = data.getOrderNo();
							signcontent = data.getContent();// 用于支付的字符串
							mHandler.sendEmptyMessage(4);
						} else if (344 == status) {
							mHandler.sendEmptyMessage(344);
						} else if (485 == status) {
							mHandler.sendEmptyMessage(485);
						} else if (486 == status) {
							mHandler.sendEmptyMessage(486);
						} else {
							mHandler.sendEmptyMessage(6);
						}
					} 
				} else if (flag == 33) {
					mHandler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (flag == 33) {
					mHandler.sendEmptyMessage(6);
				}
			}

		}
	}

	/**
	 * Shows the four-amount picker with the box at index num pre-checked. Tapping a box checks it,
	 * posts message 0 with its index, unchecks the other three and dismisses the dialog. For
	 * example, tapping ch2 posts arg1 1, which selects "200.00".
	 */
	public void createDialog(final Context context) {

		final View v = LayoutInflater.from(context).inflate(
				R.layout.chosetype_dialog, null);
		RelativeLayout rLayout = (RelativeLayout) v
				.findViewById(R.id.relative);
		CheckBox ch1 = (CheckBox) v.findViewById(R.id.ch1);
		CheckBox ch2 = (CheckBox) v.findViewById(R.id.ch2);
		CheckBox ch3 = (CheckBox) v.findViewById(R.id.ch3);
		CheckBox ch4 = (CheckBox) v.findViewById(R.id.ch4);
		final CheckBox boxs2[] = { ch1, ch2, ch3, ch4 };
		final CheckBox boxs[] = new CheckBox[4];
		for (int i = 0; i < 4; i++) {
			if(i == num){
				boxs2[i].setChecked(true);
			}else{
				boxs2[i].setChecked(false);
			}
		}
		final int boxid[] = { R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4 };

		final Dialog sureAndcancelDialog = new Dialog(this,
				R.style.activitydialog);
		// The dialog shows the RelativeLayout found inside the inflated view, so the checkboxes
		// looked up from v are the ones on screen.
		sureAndcancelDialog.setContentView(rLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		for (int i = 0; i < 4; i++) {
			boxs[i] = (CheckBox) v.findViewById(boxid[i]);
			boxs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int tempid = view.getId();
					for (int i = 0; i < 4; i++) {
						if (boxid[i] == tempid) {
							boxs[i].setChecked(true);
							Message message = new Message();
							message.arg1 = i;
							message.what = 0;
							mHandler.sendMessage(message);
						} else {
							boxs[i] = (CheckBox) v.findViewById(boxid[i]);
							boxs[i].setChecked(false);
							sureAndcancelDialog.dismiss();
						}
					}

				}

			});
		}
		sureAndcancelDialog.show();
	}

	/**
	 * Maps index 0 to "100.00", 1 to "200.00", 2 to "300.00" and 3 to "500.00"; any other index
	 * gives an empty string.
	 */
	private String returnMoney(int position) {
		String temp = "";
		if (position == 0) {
			temp = "100.00";
		} else if (position == 1) {
			temp = "200.00";
		} else if (position == 2) {
			temp = "300.00";
		} else if (position == 3) {
			temp = "500.00";
		}
		return temp;
	}

	@Override
	public void finish() {
		// The slide animation is applied right after finishing, so the back button and every other
		// finish call use it.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

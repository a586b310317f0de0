/*
 * Drives a two-step password reset: the first panel requests an SMS code for a phone number and
 * checks the code the user enters, and the second panel sends a new password for the account. Each
 * server call builds a JSON DataPackage and runs it on a new thread through LoadRunnable as a SOAP
 * GetData request. The result comes back only as message codes posted to the handler, which
 * updates views on the main thread. A Timer counts the code's validity down from 180 seconds; it
 * is stopped on pause, restarted on resume and cancelled on destroy. An SMS receiver registered in
 * onCreate copies a six-digit code from one sender's messages into the code field.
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
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.obj.CheckCodeRequestData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.ForgetRequestData;
import com.melsaria.obj.GetCodeRequestData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.MD5;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.Sha;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.UtilBase64;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 找回或重设密码
 */
public class ForgetPassActivity extends Activity implements View.OnClickListener{

	String newpass;
	String sureString;
	private Dialog dialog;
	String accountString;
	private TextView titleTextView;
	private ImageButton privousButton,homeButton;
	private LinearLayout linearLayout1,linearLayout2;
	private SMSBroadcastRecier sBroadcastRecier;//短信拦截广播实例
	private EditText phoneEditText,codeEditText,surEditText,newEditText,accountEditText;
	private Button codeButton,nextButton,modifyButton;
	private Timer mytimer;
	private TimerTask mytimerTask;
	/**
	 * Seconds left on the countdown, decremented on the timer thread. finishTimer does not reset
	 * it, so a timer restarted in onResume continues from the stopped value; only reaching 0 sets
	 * it back to 180.
	 */
	private int timeValue = 180;
	/**
	 * Set in onPause to whether a timer existed, so that onResume restarts only a countdown that
	 * was actually running.
	 */
	private boolean timerPaused;//离开页面时计时器是否在运行
	private ProgressBar progressBar;
	private Sha sha256;
	private Gson gson;
	private String phoneString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass);
		ActivityManager.getScreenManager().pushActivity(this);
		finishTimer();
		gson = new Gson();
		sha256 = new Sha();
		initViews();
		initListener();
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		sBroadcastRecier = new SMSBroadcastRecier();
		IntentFilter intentFilter = new IntentFilter();
		/*设置优先级为高优先级*/
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(sBroadcastRecier, intentFilter);
	}
	/**
	 * 短信拦截广播
	 */
	public class SMSBroadcastRecier extends BroadcastReceiver {
		/**
		 * Matches exactly six digits with no digit on either side, so "code 123456." yields 123456
		 * while "1234567" yields no match.
		 */
		String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
		@Override
		public void onReceive(Context arg0, Intent intent) 
		{
			
			// Each element of the pdus extra is the raw bytes of one SMS part, decoded separately
			// below.
			Object [] objs = (Object[]) intent.getExtras().get("pdus");
			for(Object obj : objs)
			{
				byte [] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				// 短信内容
				String message = sms.getMessageBody();
				// 取出发送方电话号码
				String from = sms.getOriginatingAddress();
				Log.d("短信来源", "from ："+ from);
				if(!TextUtils.isEmpty(from))
				{
				// 判断是否为验证短信
					if (from.equals("10690333295518"))
					{
						// 把正则表达式编译成正则表达式对象
						Pattern p = Pattern.compile(patternCoder);
						// 通过正则表达式对象的matcher方法创建一个matcher对象，取出短信中的六位验证码
						Matcher m = p.matcher(message.toString());
						// find takes only the first six-digit run in the body; with no match the
						// code is empty and nothing is filled in.
						String code = m.find() ? m.group() : "";
						if(!TextUtils.isEmpty(code))
						{
							codeEditText.setText(code);//自动填入验证码
							// Message 5 hides the progress bar and starts the countdown; initData
							// ignores it if a timer already runs, so the SMS and the server reply
							// can both send it safely.
							handler.sendEmptyMessage(5);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		this.titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText("重置密码");
		this.privousButton = (ImageButton) findViewById(R.id.previous);
		this.homeButton = (ImageButton) findViewById(R.id.homebutton);
		
		this.linearLayout1 = (LinearLayout) findViewById(R.id.linear1);
		this.phoneEditText = (EditText) findViewById(R.id.phonenumber);
		this.codeEditText = (EditText) findViewById(R.id.codeEdit);
		this.codeButton = (Button) findViewById(R.id.yanzhengButton);
		this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
		this.nextButton = (Button) findViewById(R.id.next);
		
		this.linearLayout2 = (LinearLayout) findViewById(R.id.linear2);
		this.accountEditText = (EditText) findViewById(R.id.account);
		this.newEditText = (EditText) findViewById(R.id.newpass);
		this.surEditText = (EditText) findViewById(R.id.surepass);
		this.modifyButton = (Button) findViewById(R.id.modifypass);

	}
	
	/**
	 * 添加监听
	 */
	private void initListener() {
		codeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		privousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
	}
	
	/**
	 * 定时器
	 * 
	 */
	private void initData() {
		// Only one timer may exist at a time; finishTimer nulls both fields so a later call can
		// create a fresh pair.
		if (mytimer == null && mytimerTask == null) {
			mytimer = new Timer();
			mytimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so view changes are posted to the handler instead
					// of made here.
					--timeValue;
					handler.sendEmptyMessage(999);
					handler.sendEmptyMessage(20);
					// On the 180th tick the value reaches 0: message 20 shows 0 seconds, then 111
					// stops the timer and restores the button, and the value is reset for the next
					// request.
					if (timeValue <= 0) {
						handler.sendEmptyMessage(111);
						timeValue = 180;
					}
				}
			};
			// First tick after one second, then one per second.
			mytimer.schedule(mytimerTask, 1 * 1000, 1 * 1000);
		}
	}

	
	/**
	 * 获取验证码
	 */
	private String getCode() {
		GetCodeRequestData getCodeRequestData = new GetCodeRequestData(phoneEditText.getText().toString(),2);
		// The request object is serialized to JSON and then embedded as a string inside the
		// DataPackage JSON, so the server receives JSON nested within JSON.
		String params = gson.toJson(getCodeRequestData);
		DataPackage dataPackage = new DataPackage(5,
				0, "", 0, "", "", params);
		String pars = gson.toJson(dataPackage);
		return pars;
	}

	/**
	 * 检测验证码
	 */
	private String CheckCodeParams() {
		// Kept in a field so the success case 9 can prefill the account field of the second panel
		// with the verified number.
		phoneString = phoneEditText.getText().toString();
		CheckCodeRequestData checkCodeRequestData = new CheckCodeRequestData(phoneString,codeEditText.getText().toString());
		String params = gson.toJson(checkCodeRequestData);
		DataPackage dataPackage = new DataPackage(11,
				0, "", 0, "", "", params);
		String pars = gson.toJson(dataPackage);
		return pars;
	}
	
	/**
	 * 重设密码
	 */
	private String forgetpassparams() {
		// The new password is sent as the Base64 encoding of its MD5 digest, never as plain text.
		byte[] md5 = MD5.enmd5(newpass);
		String pass = UtilBase64.getenBASE64inCodec(md5);
		ForgetRequestData forgetRequestData = new ForgetRequestData(accountString,pass);
		String params = gson.toJson(forgetRequestData);
		DataPackage dataPackage = new DataPackage(
				330, 0, "", 0, "", "", params);
		String pars = gson.toJson(dataPackage);
		return pars;	
	}

	/**
	 * Created on the main thread, so messages from worker and timer threads are handled there. The
	 * cases that dismiss the dialog rely on onClick having created and shown it before starting
	 * the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:		//按钮上显示验证码有效时间，有效时间设为180s
				codeButton.setText("有效时间" + timeValue + "秒");
				break;
			case 111:	//计时完毕后，按钮可重新点击，发送验证码
				// Also the failure message for a code request, so it restores the listener that
				// onClick removed and lets the user request again.
				finishTimer();
				progressBar.setVisibility(View.GONE);
				codeButton.setText("获取验证码");
				codeButton.setOnClickListener(ForgetPassActivity.this);
				break;
			case 5:			//自动输入验证码
				progressBar.setVisibility(View.GONE);
				initData();
				break;
			case 9:			//验证通过，进入第二步
				dialog.dismiss();
				// Verification ends the countdown before the second panel replaces the first.
				finishTimer();
				linearLayout1.setVisibility(View.GONE);
				linearLayout2.setVisibility(View.VISIBLE);
				accountEditText.setText(phoneString);
				break;
			case 10:			//手机号未绑定
				dialog.dismiss();
				SureDialog.createDialog(ForgetPassActivity.this,"手机号未绑定");
				break;
			case 15:			//验证码错误
				dialog.dismiss();
				SureDialog.createDialog(ForgetPassActivity.this,"验证码错误");
				break;
			case 14:		//验证码失效
				dialog.dismiss();
				SureDialog.createDialog(ForgetPassActivity.this,"验证码已过期");
				break;
			case 11:	//重设密码成功
				dialog.dismiss();
				Toast.makeText(ForgetPassActivity.this, "密码修改成功", 1500).show();
				IntentUtil.start_activity(ForgetPassActivity.this, UserActivity.class);
				break;
			case 13:			//重设密码失败
				dialog.dismiss();
				SureDialog.createDialog(ForgetPassActivity.this,"重置密码失败");
				break;
			case 12:			//密码每天重设3次
				dialog.dismiss();
				SureDialog.createDialog(ForgetPassActivity.this,"每天只可重置密码3次");
				break;
			case 16:			//验证请求失败
				dialog.dismiss();
				Toast.makeText(ForgetPassActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous: //返回箭头
			this.finish();
			break;
		case R.id.homebutton://返回首页
			IntentUtil.start_activity(ForgetPassActivity.this, MainActivity.class);
			break;
		case R.id.yanzhengButton://发送验证码
			// Clears any earlier code so a stale one cannot be submitted with the new request.
			codeEditText.setText("");
			if (phoneEditText.getText().toString().equals("")) {
				Toast.makeText(this, "请输入手机号", 1000).show();
			} else if (!PhoneUtils.isMobileNO(phoneEditText.getText().toString())) {
				Toast.makeText(this, "号码格式不正确", 1000).show();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				codeButton.setText("正在获取...");
				// The listener is removed so repeated taps cannot start parallel requests; message
				// 111 puts it back.
				codeButton.setOnClickListener(null);
				Thread thread = new Thread(new LoadRunnable(getCode(),
						FinalData.FORGETPASS_GETCODE));
				thread.start();
			}
			break;

		case R.id.next://验证验证码
			if (phoneEditText.getText().toString().equals("")) {
				Toast.makeText(this, "号码不能为空", 1000).show();
			} else if (!PhoneUtils.isMobileNO(phoneEditText.getText().toString())) {
				Toast.makeText(this, "号码格式不正确", 1000).show();
			}else if (codeEditText.getText().toString().equals("")) {
				Toast.makeText(this, "验证码不能为空", 1000).show();
			} else {
				// Stored in the field because the handler dismisses it when the worker reports
				// back.
				dialog = CreatDialog.createLoadingDialog(this, "正在验证，请稍候");
				dialog.show();
				Thread thread = new Thread(new LoadRunnable(CheckCodeParams(),
						FinalData.CHECKCODE));
				thread.start();
			}
			break;
			
		case R.id.modifypass://重设密码
			accountString=accountEditText .getText().toString();
			newpass=newEditText.getText().toString();
			sureString=surEditText .getText().toString();
			// All three conditions must hold to send. Otherwise a bad account number shows the
			// format toast; any other failure, including both password fields empty, shows the
			// mismatch toast.
			if (PhoneUtils.isMobileNO(accountString)&&newpass.toString().equals(sureString)
					&&!newpass.equals("")) {
				dialog = CreatDialog.createLoadingDialog(this, "正在修改，请稍候");
				dialog.show();
			    Thread thread=new Thread(new LoadRunnable(forgetpassparams(),FinalData.FORGETPASS_MODIFYPASS));
				thread.start();
			}else if(!PhoneUtils.isMobileNO(accountString)){
				Toast.makeText(ForgetPassActivity.this, "手机号码格式有误", 1000).show();
			}
			else {
				Toast.makeText(this, "密码不一致", 1000).show();
			}
			break;
		default:
			break;
		}

	}

	public class LoadRunnable implements Runnable {
		private String params;
		private int flag;
		private DataPackage temDataPackage;

		public LoadRunnable(String params, int flag) {
			this.params = params;
			this.flag = flag;
		}

		@Override
		public void run() {
			// 请求失败时结束等待的消息
			int fail = flag == FinalData.FORGETPASS_GETCODE ? 111 : flag == FinalData.CHECKCODE ? 16 : 13;
			try {
				SoapObject result = null;
				SoapObject rpc = new SoapObject("http://tempuri.org/","GetData");
				rpc.addProperty("request", params);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE transportSE = new HttpTransportSE(
						FinalData.endPoint);
				// Blocking network call, which is why LoadRunnable runs on its own thread.
				transportSE.call("http://tempuri.org/GetData",envelope);
				result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					// The first property of the response body holds the JSON string of the reply
					// DataPackage.
					String resultJson = result.getProperty(0).toString();
					temDataPackage = gson.fromJson(resultJson, DataPackage.class);
					int status = temDataPackage.getStatus();
					String reponse = temDataPackage.getData();
					// 获取验证码成功后开始计时，失败时按钮可重新点击
					if (flag == FinalData.FORGETPASS_GETCODE) {
						// For a code request only the status matters: 0 starts the countdown, any
						// other value restores the button.
						handler.sendEmptyMessage(status == 0 ? 5 : 111);
					} else if (reponse != null && reponse.equals("")) {
						if (flag == FinalData.CHECKCODE) {//短信验证码处理

							// Status 0 means verified, 353 expired code, 359 wrong code, 330
							// unbound number; any other value shows the network toast.
							if (status == 0) {
								handler.sendEmptyMessage(9);
							}
							else if (status == 353) {
								handler.sendEmptyMessage(14);
							}else if (status == 359) {
								handler.sendEmptyMessage(15);
							}
							else if (status == 330) {
								handler.sendEmptyMessage(10);	
							} else {
								handler.sendEmptyMessage(fail);
							}
						} else if (flag == FinalData.FORGETPASS_MODIFYPASS){//修改密码
							
                               // Status 0 means reset done, 307 the daily limit, and anything else
                               // a failed reset.
                               if (status == 0)
                            	   handler.sendEmptyMessage(11);
                               else if (status == 307)
                            	   handler.sendEmptyMessage(12);
                               else 
                            	   handler.sendEmptyMessage(13);
						}
					} else {
						handler.sendEmptyMessage(fail);
					}
				} else {
					handler.sendEmptyMessage(fail);
				}

			} catch (Exception e) {
				// Any exception, whether network or parsing, still posts the failure message so
				// the dialog closes or the button is restored.
				e.printStackTrace();
				handler.sendEmptyMessage(fail);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (timerPaused) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records whether a countdown was running before stopping it, since the timer would
		// otherwise keep posting while the page is hidden.
		timerPaused = mytimer != null;
		finishTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishTimer();
		// Pairs with the registration in onCreate.
		unregisterReceiver(sBroadcastRecier);
	}

	/**
	 * Cancels the task and then the timer, purges cancelled tasks, and nulls both so initData can
	 * start a new countdown.
	 */
	public void finishTimer() {
		if (mytimerTask != null) {
			mytimerTask.cancel();
			mytimerTask = null;
		}
		if (mytimer != null) {
			mytimer.cancel();
			mytimer.purge();
			mytimer = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after every finish call, including the back arrow, to play the slide-right
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

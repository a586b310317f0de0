/*
 * Lets a signed-in user change their password. onClick checks the form, then modifyParams encodes
 * both passwords and packs them into a JSON DataPackage on the UI thread. RequestRunnable sends
 * that string on a new thread as the "request" argument of a SOAP GetData call to
 * FinalData.endPoint. It posts the reply's status to handler, which shows a success or
 * wrong-old-password dialog. gson must exist before any click, since both modifyParams and the
 * worker thread use it.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.ModifyPassRequestData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.MD5;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.UtilBase64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AcounntAndSafeActivity extends Activity implements OnClickListener{

	private EditText oldEditText;
	private EditText newEditText;
	private Button modifyButton;
	private TextView titleTextView;
	private ImageButton homeButton;
	private ImageButton privousButton;
	private EditText sureEditText;
	private String oldPassString;
	private String newPassString;
	
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountandsafe);
		ActivityManager.getScreenManager().pushActivity(this);
		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		oldEditText=(EditText) findViewById(R.id.oldpass);
		newEditText=(EditText) findViewById(R.id.newpass);
		modifyButton=(Button) findViewById(R.id.modifybutton);
		titleTextView=(TextView) findViewById(R.id.titlename);
		titleTextView.setText("账号与安全");
		homeButton=(ImageButton) findViewById(R.id.homebutton);
		privousButton=(ImageButton) findViewById(R.id.previous);
		sureEditText=(EditText) findViewById(R.id.surepass);
	}
	private void initListener() {
		modifyButton.setOnClickListener(this);
		privousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifybutton:
			if(returnBoolean()){
				new Thread(new RequestRunnable(modifyParams())).start();
			}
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
	/**
	 * Returns false with a toast when the old password is empty, or when the new and confirmation
	 * entries differ; otherwise returns true. The new password itself may be empty, since ""
	 * equals "" and passes.
	 */
	private boolean returnBoolean() {
		if(oldEditText.getText().toString().equals("")){
			Toast.makeText(this, "旧密码不能为空", 1000).show();
			return false;
		}
		if(!newEditText.getText().toString().equals(sureEditText.getText().toString())){
			Toast.makeText(this, "新、旧密码不一致", 1000).show();
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Also stores the raw entries in oldPassString and newPassString. Old and new values go
	 * through the same MD5.enmd5 and then Base64 step. The two encoded strings are wrapped in
	 * ModifyPassRequestData and turned into JSON. That JSON is placed in a DataPackage with code
	 * 302 and the current session id, then passed through DealData.sendData to give the final
	 * request string.
	 */
	private String modifyParams() {
		oldPassString=oldEditText.getText().toString();
		newPassString=newEditText.getText().toString();
		byte[] oldbytes=MD5.enmd5(oldPassString);
		String old=UtilBase64.getenBASE64inCodec(oldbytes);
		byte[] newbytes=MD5.enmd5(newPassString);
		String newpass=UtilBase64.getenBASE64inCodec(newbytes);
		String sessionid=MyApplication.getMyApplication().getSessionId();
		ModifyPassRequestData data=new ModifyPassRequestData(old, newpass);
		String jsonString=gson.toJson(data);
		DataPackage dataPackag=new DataPackage(302, 0, sessionid, 0, "", "", jsonString);
		String datapackageJson=new DealData().sendData(dataPackag);
		return datapackageJson;
	}

	private void initData() {
		gson=new Gson();
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there even though RequestRunnable sends the messages. msg.what is the reply's status. Status
	 * 0 also resets the application's idle seconds, and any status other than 0 or 305 shows
	 * nothing.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyApplication.getMyApplication().idleSecondsZero();
				SureDialog.createDialog(AcounntAndSafeActivity.this,"密码修改成功！");
				break;
			case 305:
				SureDialog.createDialog(AcounntAndSafeActivity.this,"旧密码不正确！");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	public  class RequestRunnable implements Runnable {
		
		private String paramsString;
		public RequestRunnable(String paramsString){
			this.paramsString=paramsString;
		}
		@Override
		public void run() {

			try {
				SoapObject rpc = new SoapObject("http://tempuri.org/", "GetData");
				rpc.addProperty("request", paramsString);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut= rpc;
				envelope.dotNet = true;// 是.net开发的要加上此行
				envelope.setOutputSoapObject(rpc);
				// 创建HttpTransportSE对象，传递WebService服务器地址
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				// 调用WebService
				ht.call("http://tempuri.org/GetData", envelope);
				// The first property of the response body holds the reply JSON. Each null check
				// stops silently, as does any exception below, so the user then sees no dialog.
				SoapObject object = (SoapObject) envelope.bodyIn;
				if(object!=null){
					String resultString=object.getProperty(0).toString();
					if(resultString!=null){
						DataPackage dataPackage=gson.fromJson(resultString, DataPackage.class);
						if(dataPackage!=null){
							handler.sendEmptyMessage(dataPackage.getStatus());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	
}

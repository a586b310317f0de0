/*
 * Shows a member's stored profile and lets the member change their mobile number or replace their
 * avatar. Profile text comes from the "persondetail" shared preferences, and the avatar is loaded
 * from the URL held by MyApplication. Both changes build their request with modifyPhoneParams and
 * send it on a background thread: the phone change uses RequestRunnable, and the avatar upload
 * uses GetDataThread. Results return to the main thread through handler: what 0 or 1 for the phone
 * change, and FinalData.UPLOADHEAD, carrying a status in arg1, for the avatar. The picture flow
 * chains camera or gallery, then a crop step, through startActivityForResult, and onActivityResult
 * routes the results by request code.
 */
package com.melsaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.CircleImageView;
import com.melsaria.coustomview.SelectPicPopupWindow;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.ModifyPersonDetailRequestData;
import com.melsaria.obj.UpLoadHeadReponseData;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.BitmapUtil;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.ImageLoaderUtil;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.SureDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements View.OnClickListener so one onClick method serves the header, avatar, edit, security,
 * back and home views that initViews wires up.
 */
public class AccountDetailActivity extends Activity implements View.OnClickListener{
	
	private TextView nametTextView;
	private TextView phoneTextView;
	private TextView sexTextView;
	private TextView idcardtTextView;
	private TextView emailtTextView;
	private TextView birthdateTextView;
	private TextView car1tTextView;
	private TextView car2tTextView;
	private RelativeLayout modifyLayout;
	private RelativeLayout headlayout;
	private TextView titleTextView;
	private ImageButton priousButton;
	private ImageButton homeButton;
	private ImageButton modify_detail_btn;
	/**
	 * Loading dialog, created in onCreate for the phone change; showResizeImage replaces it with
	 * an upload dialog, and handler dismisses whichever one is current.
	 */
	private Dialog dialog;
	private Gson gson;
	private CircleImageView head;// 头像
	private SelectPicPopupWindow pop;
	/**
	 * Cropped avatar bitmap taken from the crop result's "data" extra.
	 */
	private Bitmap photo;
	/**
	 * The camera writes to a file of this name in the external storage root, so each new photo
	 * overwrites the previous one.
	 */
	private static final String IMAGE_FILE_NAME = "header.jpg";
	/**
	 * The three request codes tell onActivityResult which step of the picture flow has returned.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	/**
	 * Holds the number last typed in the phone dialog. It is set before validation, and handler
	 * writes it to the "user" preferences after a success.
	 */
	private String tempPhone;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acounntdetail);
		//activity管理
		ActivityManager.getScreenManager().pushActivity(this);
		//页面控件的实例化
		initViews();
		
		// Loads the avatar asynchronously from the URL cached in the application object, using
		// shared display options.
		ImageLoader.getInstance().displayImage(MyApplication.getMyApplication().getHeadurl(), head, ImageLoaderUtil.setOptions(),
				null);
		
		// Must exist before modifyPhoneParams or handler run, and both are reached only after
		// onCreate.
		gson = new Gson();
		
		// Created here so the phone dialog's confirm button can show it without building a new
		// one.
		dialog = CreatDialog.createLoadingDialog(AccountDetailActivity.this, "正在处理，请稍候");
		// 初始化会员信息
		SharedPreferences share = getSharedPreferences("persondetail", MODE_PRIVATE);
		String nameString = share.getString("name", "");
		String phoneString = share.getString("phone", "");
		String idcard = share.getString("idcard", "");
		String sex = share.getString("sex", "");
		String date = share.getString("date", "");
		String email = share.getString("email", "");
		share.getString("head", "");
		Set<String> set = new HashSet<String>();
		// Gets the stored car set, or an empty set if none is saved; the order of iteration over
		// it is not defined.
		Set<String> cars = share.getStringSet("set", set);
		nametTextView.setText(nameString);
		phoneTextView.setText(phoneString);
		idcardtTextView.setText(idcard);
		sexTextView.setText(sex);
		birthdateTextView.setText(date);
		emailtTextView.setText(email);

		// Joins the cars with commas and splits them again; for example {"A-1","B-2"} becomes
		// "A-1,B-2," and then, after trimming, the array ["A-1","B-2"].
		Iterator<String> it = cars.iterator();
		StringBuffer stringBuffer = new StringBuffer();
		while (it.hasNext()) {
			String str = it.next();
			stringBuffer.append(str + ",");
		}
		// 去掉末尾的逗号（没有车辆时为空）
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.toString().length() - 1);
		}

		String resultString = stringBuffer.toString();
		// For an empty set, "".split(",") returns [""], so array has length 1 and car1 is set to
		// an empty string.
		String[] array = resultString.split(",");

		if (array.length > 0) {
			if (array.length > 1) {
				// Only the first two cars are shown; each '-' is replaced with the character whose
				// code is 0, not removed.
				car1tTextView.setText(array[0].replace('-', (char) 00).toString());
				car2tTextView.setText(array[1].replace('-', (char) 00).toString());
			} else {
				car1tTextView.setText(array[0].replace('-', (char) 00).toString());
			}
			
		}
	}

	/**
	 * Must run before the rest of onCreate uses these views, because it assigns every view field
	 * and registers this activity as their click listener.
	 */
	private void initViews() {
		headlayout = (RelativeLayout) findViewById(R.id.headlayout);
		headlayout.setOnClickListener(this);
		
		head = (CircleImageView) findViewById(R.id.head);
		head.setOnClickListener(this);
		
		nametTextView=(TextView) findViewById(R.id.name);
		sexTextView=(TextView) findViewById(R.id.sex);
		idcardtTextView=(TextView) findViewById(R.id.idcard);
		emailtTextView=(TextView) findViewById(R.id.email);
		birthdateTextView=(TextView) findViewById(R.id.birthdate);
		phoneTextView=(TextView) findViewById(R.id.phone);
		car1tTextView=(TextView) findViewById(R.id.car1);
		car2tTextView=(TextView) findViewById(R.id.car2);
		modifyLayout=(RelativeLayout) findViewById(R.id.modifyrelative);
		titleTextView=(TextView) findViewById(R.id.titlename);
		titleTextView.setText("会员信息");
		
		priousButton=(ImageButton) findViewById(R.id.previous);
		homeButton=(ImageButton) findViewById(R.id.homebutton);
		priousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		modify_detail_btn = (ImageButton) findViewById(R.id.modify_detail);
		modify_detail_btn.setOnClickListener(this);
		modifyLayout.setOnClickListener(this);

		// The popup's photo buttons are handled by ItemOnclick, not by this activity's onClick.
		pop = new SelectPicPopupWindow(this, new AccountDetailActivity.ItemOnclick());
	}

	// 弹出手机号码修改框
	public void createDialog() {
		// Builds a new dialog each time it is called; nothing here reuses a previous one.
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_modifyphone, null);
		RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relative);
		final Dialog sureAndcancelDialog = new Dialog(this, R.style.activitydialog);
		sureAndcancelDialog.setContentView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		Button sureButton = (Button) v.findViewById(R.id.surebutton);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		final EditText phone = (EditText) v.findViewById(R.id.phone);
		sureAndcancelDialog.show();
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String phoneString = phone.getText().toString();
				// Recorded even when the input then fails validation; only a successful request
				// leads handler to use it.
				tempPhone =phoneString;
				// A request is sent only for a non-empty number accepted by PhoneUtils.isMobileNO;
				// the two branches below report each way the input can fail.
				if (!"".equals(phoneString) && PhoneUtils.isMobileNO(phoneString)) {
					sureAndcancelDialog.dismiss();
					dialog.show();
					// Sends the number as the mobile field with the other fields empty; the
					// MODIFYPHONE flag lets RequestRunnable accept an empty reply as a valid
					// result.
					new Thread(new RequestRunnable(modifyPhoneParams(phoneString, "", "", ""), FinalData.MODIFYPHONE)).start();
				} else if ("".equals(phoneString)) {
					Toast.makeText(AccountDetailActivity.this, "手机号码不能为空", 1000).show();
				} else if (!"".equals(phoneString) && !PhoneUtils.isMobileNO(phoneString)) {
					Toast.makeText(AccountDetailActivity.this, "手机号码格式不正确", 1000).show();
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sureAndcancelDialog.dismiss();
			}
		});
	
	}
	
    /**
     * Handles the take-photo and pick-photo buttons of the SelectPicPopupWindow created in
     * initViews.
     */
    public class ItemOnclick implements View.OnClickListener {

		@SuppressLint("InlinedApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				// The camera is opened only while external storage is mounted, because its output
				// file lives there.
				if (isSdcardExisting()) { // 有sd卡
					// 打开系统拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定拍照后图片存放的路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
					// 画质
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					// 打开系统拍照的activity，resultcode是拍照后的返回标志
					startActivityForResult(intent, CAMERA_REQUEST_CODE);

				} else {
					Toast.makeText(v.getContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
				}
				break;
			// 从相册中选择
			case R.id.btn_pick_photo:
				// 打开相册
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream.
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	}
    
    // 保存头像的返回结果
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Cancelled or failed results skip every branch, and super is not called for them either.
  		if (resultCode == Activity.RESULT_OK) {
  			switch (requestCode) {
  			case IMAGE_REQUEST_CODE:
  				// The gallery result carries the chosen image's Uri in data.
  				resizeImage(data.getData());
  				break;
  			case CAMERA_REQUEST_CODE:
  				if (isSdcardExisting()) {
  					// Storage is checked again because it may have been unmounted while the camera
  					// was open.
  					resizeImage(getImageUri());
  				} else {
  					Toast.makeText(AccountDetailActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
  				}
  				break;
  			case RESIZE_REQUEST_CODE:
  				if (data != null) {
  					showResizeImage(data);
  				}
  				break;
  			}
  			// Forwards the result to the base class, but only for RESULT_OK results.
  			super.onActivityResult(requestCode, resultCode, data);
  		}
  	}
  	
  	// 判断sdcard是否存在
  	private boolean isSdcardExisting() {
  		final String state = Environment.getExternalStorageState();
  		if (state.equals(Environment.MEDIA_MOUNTED)) {
  			return true;
  		}
  		return false;
  	}

  	// 裁剪图片
  	public void resizeImage(Uri uri) {
  		Intent intent = new Intent("com.android.camera.action.CROP");
  		intent.setDataAndType(uri, "image/*");
  		intent.putExtra("crop", "true");
  		intent.putExtra("aspectX", 1);// 裁剪宽高比例
  		intent.putExtra("aspectY", 1);
  		intent.putExtra("outputX", 150);
  		intent.putExtra("outputY", 150);
  		intent.putExtra("return-data", true);
  		startActivityForResult(intent, RESIZE_REQUEST_CODE);
  	}

  	/**
  	 * When the crop result has no extras, nothing happens: the popup stays open and no upload
  	 * starts.
  	 */
  	private void showResizeImage(Intent data) {
  		Bundle extras = data.getExtras();
  		if (extras != null) {
  			photo = extras.getParcelable("data");

  			//关闭popupwindow
  			pop.dismiss();
  			
  			//请求网络 上传头像
  			String bStr = BitmapUtil.setBitmapToStr(photo);
  			// Reuses the package builder with an empty mobile number, passing the encoded bitmap
  			// as head and "png" as its type.
  			GetDataThread task = new GetDataThread(FinalData.UPLOADHEAD, modifyPhoneParams("", "", bStr, "png"),
  					handler);
  			new Thread(task).start();
  			// Starting the thread before creating this dialog does no harm, because handler
  			// processes messages on the main thread only after this method returns.
  			dialog = CreatDialog.createLoadingDialog(AccountDetailActivity.this, "正在上传头像，请稍候");
  			dialog.show();
  		}
  	}

  	// 设置保存路径
  	private Uri getImageUri() {
  		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
  	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 修改头像
		case R.id.headlayout:
		case R.id.head:
			pop.showAtLocation(findViewById(R.id.accountmain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 修改手机号码
		case R.id.modify_detail:
			createDialog();
			break;
		
		// 账号与安全
		case R.id.modifyrelative:
			IntentUtil.start_activity(AccountDetailActivity.this, AcounntAndSafeActivity.class);
			break;
		
		case R.id.previous:
			finish();
			break;
			
		case R.id.homebutton:
			IntentUtil.start_activity(AccountDetailActivity.this, MainActivity.class);
			break;
		default:
			break;
		}
	}

	// 处理修改手机号码与上传头像的结果
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改成功
			case 0:
				// On success, two broadcasts go out, the application is told to reload its data,
				// and the new number is stored as "name" in the "user" preferences. Then
				// UserActivity opens and this screen finishes.
				Toast.makeText(AccountDetailActivity.this, "会员手机号码更改成功", 3000).show();
				//发送广播
				Intent intent=new Intent();
				intent.setAction("account.finish.timer");
				sendBroadcast(intent);
				
				Intent intent2=new Intent();
				intent2.setAction("mytrain.activity.finish");
				sendBroadcast(intent2);
				
				//是否重新请求数据
				MyApplication.getMyApplication().setHaveLoad(false);
				
				SharedPreferences userPreferences = getSharedPreferences("user", MODE_PRIVATE);
				SharedPreferences.Editor editor = userPreferences.edit();
				editor.putString("name", tempPhone);
				editor.commit();
				
				dialog.dismiss();
				Intent intent3 = new Intent(AccountDetailActivity.this, UserActivity.class);
				startActivity(intent3);
				finish();
				break;

			case 1:
				dialog.dismiss();
				SureDialog.createDialog(AccountDetailActivity.this, "手机号码修改失败,请重试");
				break;
			
			// 上传头像
			case FinalData.UPLOADHEAD:
				// arg1 is the upload status: 0 means success with JSON in obj, 10000 means a
				// timeout, and any other value means failure.
				int bs = msg.arg1;
				if (bs == 0) {
					String json = (String) msg.obj;
					// The returned avatar URL is shown at once and cached in MyApplication, so the
					// next load in onCreate uses it.
					UpLoadHeadReponseData data = gson.fromJson(json, UpLoadHeadReponseData.class);
					String url = data.getHeadPortrait();
					ImageLoader.getInstance().displayImage(url, head, ImageLoaderUtil.setOptions(),
							null);
					MyApplication.getMyApplication().setHeadurl(url);
					dialog.dismiss();
					Toast.makeText(AccountDetailActivity.this, "头像上传成功", 1000).show();
				} else if (bs == 10000) {
					dialog.dismiss();
					Toast.makeText(AccountDetailActivity.this, "请求超时，请重试！", 1000).show();
				} else {
					dialog.dismiss();
					Toast.makeText(AccountDetailActivity.this, "头像上传失败，请重试！", 1000).show();
				}
				break;
			}
		}
	};

	// 修改手机号码参数的组装
	private String modifyPhoneParams(String mobile, String no, String head, String headtype) {

		ModifyPersonDetailRequestData data = new ModifyPersonDetailRequestData(mobile, no, "", "", head, headtype);
		String json = gson.toJson(data);
		String id = MyApplication.getMyApplication().getSessionId();
		DataPackage dataPackage = new DataPackage(301, 0, id, 0, "", "", json);

		String encrydata = new DealData().sendData(dataPackage);
		return encrydata;
	}
	
	// 网络请求
	public class RequestRunnable implements Runnable {
		private int flag;
		private String params;
		private DataPackage temDataPackage;

		public RequestRunnable(String params, int flag) {
			this.params = params;
			this.flag = flag;
		}

		@Override
		public void run() {
			try {

				// Calls GetData in the tempuri.org namespace with a single property, request, that
				// carries the package string.
				SoapObject rpc = new SoapObject("http://tempuri.org/", "GetData");
				rpc.addProperty("request", params);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

				envelope.bodyOut = rpc;
				// dotNet mode makes ksoap2 serialize the call in the form a .NET web service
				// expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE transport = new HttpTransportSE(FinalData.endPoint);

				transport.call("http://tempuri.org/GetData", envelope);

				// 获取返回的数据
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					String result = object.getProperty(0).toString();

					// The first property is the reply package as JSON. If parsing gives null,
					// getStatus throws and the catch reports failure.
					temDataPackage = gson.fromJson(result, DataPackage.class);
					int status = temDataPackage.getStatus();
					String reponse = temDataPackage.getData();

					// Only a reply whose data field is an empty string, for a flag-29 request,
					// can report success. Any other reply, a null body or an exception reports the
					// failure.
					if (reponse != null && reponse.equals("") && flag == FinalData.MODIFYPHONE) {
						if (status == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Every finish of this screen, including the ones from the back button and after a successful
	 * phone change, plays the push_right transition pair.
	 */
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	/**
	 * On destroy, stops LinkTestIntentService and sets the application's idle counter back to 0.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		//停止连接检测服务
		Intent server = new Intent(this, LinkTestIntentService.class);
		stopService(server);
		
		MyApplication.getMyApplication().setIdleSeconds(0);
	}


}

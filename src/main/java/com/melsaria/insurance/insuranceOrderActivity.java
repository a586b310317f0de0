/*
 * A two-step insurance appointment form. In the first step the user verifies a phone number with
 * an SMS code; in the second the user picks a branch, enters a name and plate number, adds two
 * photos and submits. Each server call runs on a GetDataThread, which posts its result to handler
 * under the request constant. The handler updates the views, starts or stops the code countdown
 * and fills the branch spinner. The photo flow goes popup, then camera or gallery, then crop, then
 * showResizeImage. Every step reads the same iPicSel and file name, so those must stay unchanged
 * until the crop result arrives.
 */
package com.melsaria.insurance;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaria.activity.MainActivity;
import com.melsaria.activity.activity_showpic;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.SelectPicPopupWindow;
import com.melsaria.obj.CheckCodeRequestData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.GetCodeRequestData;
import com.melsaria.obj.RQ_600InsuranceAppointment;
import com.melsaria.obj.RS_604BranchList;
import com.melsaria.utils.BitmapUtil;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.ImageLoaderUtil;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.SureDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class insuranceOrderActivity extends Fragment implements View.OnClickListener {

	String title = "预约投保";
	/**
	 * Replaced by the parsed branch-list reply, with a placeholder entry inserted at index 0; case
	 * 11 builds the spinner from it.
	 */
	private List<RS_604BranchList> datas = new ArrayList<RS_604BranchList>();

	private RelativeLayout contentLayout;
	private TextView titleTextView;
	public ImageButton priousButton;
	private ImageButton downBtn;
	private LinearLayout firstLayout;
	private LinearLayout secodLayout;
	private EditText codeEdit;
	private Gson gson;
	private String sessionId;
	private Button codeButton;
	private String Mobile;
	private String dialogtitle = "正在处理，请稍候";
	private Button next1Btn;
	private Button commitButton;
	private Button show1btn;
	private Button show2btn;

	private Spinner branchselectbtn;
	private EditText appnameEdit;
	private EditText appplatenoEdit;
	private ImageButton homeButton;
	private EditText appmobileEdit;
	private TextView appmobile_readonly;

	/**
	 * Seconds left on the code countdown. The timer task lowers it once a second and sets it back
	 * to 180 when it reaches zero; finishTimer does not reset it.
	 */
	private int timeValue = 180;
	/**
	 * Holds arg1 of the last code reply and is set back to 1 after a code check.
	 */
	private int timeStatus = 1;
	View.OnClickListener clickListener = null;

	private Timer mytimer;
	private TimerTask mytimerTask;
	private ProgressBar progressBar;

	/**
	 * The photo fields hold the compressed string form of each cropped bitmap. An empty string
	 * means no photo has been chosen yet, and the submit check tests for that.
	 */
	private String DrivingLicensePhoto;
	private String DrivingLicensePhotoExtension; // 行驶证照片扩展名， 如 jpg,
	private String IDCardPhoto; // 身份证照片
	private String IDCardPhotoExtension; // 身份证照片扩展名， 如 jpg, png,
	private String Name; // 投保人姓名
	private String plateno; // 车牌号码

	private Dialog prodialog;

	private ImageView idcardimage;
	private ImageView platenoimage;

	private String spinnerStr4;

	private String BranchID;

	/**
	 * The crop output of the current pick. imageUri1 and imageUri2 keep the accepted id card and
	 * licence images for the viewer.
	 */
	private Uri imageUri = null;

	private Uri imageUri1 = null;
	private String filename;
	private Bitmap photo;

	/**
	 * Replaced by show1btn and show2btn with a timestamped name before each pick, so each capture
	 * and crop writes to a new file.
	 */
	private String IMAGE_FILE_NAME = "idcardname.jpg";

	private String IMAGE_FILE_NAME2 = "platenoname.jpg";
	private Uri imageUri2 = null;

	/**
	 * 0 selects the id card slot and any other value the licence slot; getImageUri and
	 * showResizeImage both read it.
	 */
	private int iPicSel = 0;

	private SMSBroadcastRecier sBroadcastRecier;
	LayoutInflater inflater1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the spinner adapter's getView, which inflates rows after this method has
		// returned.
		inflater1 = inflater;
		View view = inflater.inflate(R.layout.insuranceappointment_order,
				container, false);

		appmobileEdit = (EditText) view.findViewById(R.id.appmobile);
		codeEdit = (EditText) view.findViewById(R.id.codeEdit);
		appnameEdit = (EditText) view.findViewById(R.id.appnameEdit);
		appplatenoEdit = (EditText) view.findViewById(R.id.appplatenoEdit);
		appmobile_readonly = (TextView) view.findViewById(R.id.appmobile_readonly);
		commitButton = (Button) view.findViewById(R.id.next2btn);
		codeButton = (Button) view.findViewById(R.id.codeButton);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		// Starting from empty strings lets the submit validation treat an untouched field as
		// missing.
		BranchID = "";
		contentLayout = (RelativeLayout) view.findViewById(R.id.contentlayout);
		firstLayout = (LinearLayout) view.findViewById(R.id.firstlayout);
		IDCardPhoto = "";
		Name = "";
		plateno = "";
		DrivingLicensePhoto = "";
		codeEdit = (EditText) view.findViewById(R.id.codeEdit);
		downBtn = (ImageButton) view.findViewById(R.id.pulldownbtn);
		next1Btn = (Button) view.findViewById(R.id.next1btn);

		show1btn = (Button) view.findViewById(R.id.show1btn);
		show2btn = (Button) view.findViewById(R.id.show2btn);

		idcardimage = (ImageView) view.findViewById(R.id.idcardimage);
		platenoimage = (ImageView) view.findViewById(R.id.platenoimage);

		imageUri1 = null;
		imageUri2 = null;

		secodLayout = (LinearLayout) view.findViewById(R.id.secondlayout);

		branchselectbtn = (Spinner) view.findViewById(R.id.branchselectbtn);

		appnameEdit = (EditText) view.findViewById(R.id.appnameEdit);
		appplatenoEdit = (EditText) view.findViewById(R.id.appplatenoEdit);
		appmobile_readonly = (TextView) view.findViewById(R.id.appmobile_readonly);
		titleTextView = (TextView) view.findViewById(R.id.titlename);
		titleTextView.setText(title);

		priousButton = (ImageButton) view.findViewById(R.id.previous);

		// The receiver stays registered while the view exists and is removed in onDestroyView. The
		// high priority lets it see incoming SMS early so it can fill the code field.
		sBroadcastRecier = new SMSBroadcastRecier();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		getActivity().registerReceiver(sBroadcastRecier, intentFilter);

		gson = new Gson();
		// sessionId is read once here; Requestparams and appointParams both send it.
		sessionId = MyApplication.getMyApplication().getSessionId();
		// getCarNum also sets Mobile from preferences, so it must run before Mobile is copied into
		// the phone field.
		appplatenoEdit.setText(getCarNum());
		appmobileEdit.setText(Mobile);
		appmobileEdit.setSelection(appmobileEdit.getText().toString().length());

		// Requests the branch list at once. The reply comes back as FinalData.BRANCHLIST, and that
		// case then sends 11 to fill the spinner.
		GetDataThread task = new GetDataThread(FinalData.BRANCHLIST, Requestparams(), handler);
		new Thread(task).start();

		// The popup's camera and gallery buttons are handled by ItemOnclick.
		pop = new SelectPicPopupWindow(getActivity(), new ItemOnclick());
		return view;
	}

	/**
	 * Left empty; the buttons use clickListener, which is built in onActivityCreated.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * The first three codes tag gallery, camera and crop launches and select the branch in
	 * onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	public static final int CAMERA_RESULT = 777;
	public static final int CAMERA_RESULT_CUT = 888;
	public static final int CAMERA_RESULT_CUT_OVER = 999;
	private SelectPicPopupWindow pop;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop returns early, so the earlier photo fields and images stay as
		// they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// The gallery URI goes to the crop screen, which writes its result to getImageUri(),
			// as for the camera, and leaves the picked image as it is.
			resizeImage(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			// The camera wrote its picture to getImageUri() on external storage, so cropping runs
			// only while that storage is mounted.
			if (!isSdcardExisting()) {
				SureDialog.createDialog(getActivity(), "未找到存储卡，无法存储照片！");
				break;
			}
			resizeImage(getImageUri());
			break;
		case RESIZE_REQUEST_CODE:
			// The crop wrote to imageUri; the intent only needs to be non-null for showResizeImage
			// to read that file.
			if (data != null) {
				showResizeImage(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True only for the MEDIA_MOUNTED state; a read-only mount gives a different state string and
	 * so returns false.
	 */
	private boolean isSdcardExisting() {
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Launches the crop screen with its output sent to getImageUri(). It saves that URI in
	 * imageUri for showResizeImage, and return-data false keeps the bitmap out of the result
	 * intent.
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 600);
		imageUri = getImageUri();
		intent.putExtra("output", imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	/**
	 * Gives fourteen timestamp digits followed by ".png". The names are unique only to the second,
	 * so two picks in the same second reuse a file.
	 */
	private String GetImageFileName() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date) + ".png";
	}

	/**
	 * Returns null when the URI cannot be opened; decodeStream can also return null for content it
	 * cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getActivity()
					.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Reads the cropped file from imageUri, not from the intent. It shows the file in the view for
	 * the current slot, stores its URI and compressed string in that slot's fields, then closes
	 * the popup.
	 */
	private void showResizeImage(Intent data) {

		if (imageUri != null) {

			Bitmap bitmap = decodeUriAsBitmap(imageUri); // 解析内容
			String newUriString = imageUri.toString();
			/************** 身份证照片 **************/
			if (iPicSel == 0) {
				super.onResume();
				ImageLoader.getInstance().displayImage(newUriString,
						idcardimage, ImageLoaderUtil.setOptions(), null);

				imageUri1 = imageUri;
				IDCardPhoto = BitmapUtil.setBitmapToStrcompress(bitmap);
				pop.dismiss();
			} else {

				/************** 行驶证照片 **************/
				super.onResume();
				imageUri2 = imageUri;
				ImageLoader.getInstance().displayImage(newUriString,
						platenoimage, ImageLoaderUtil.setOptions(), null);

				DrivingLicensePhoto = BitmapUtil.setBitmapToStrcompress(bitmap);

				pop.dismiss();
			}
		}
	}

	/**
	 * The path depends on iPicSel and the current file name. The camera intent, the camera result
	 * and resizeImage all call it, so both values must be the same at each of those calls.
	 */
	private Uri getImageUri() {

		if (iPicSel == 0) {
			return Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), IMAGE_FILE_NAME));
		} else {
			return Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), IMAGE_FILE_NAME2));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(sBroadcastRecier);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A single listener serves every button. It is also attached to codeButton again after a
		// code request ends, because codeButton is detached while a request is pending.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				Bundle bundle;
				switch (v.getId()) {
				case R.id.next1btn: {
					// Step one checks that the phone is non-empty, well formed and that a code was
					// typed, in that order, before sending the check.
					if (appmobileEdit.getText().toString().equals("")) {
						SureDialog.createDialog(getActivity(), "请输入手机号！");
					} else {
						if (!PhoneUtils.isMobileNO(appmobileEdit.getText()
								.toString())) {
							SureDialog
									.createDialog(getActivity(), "号码格式不正确！");
						} else {
							if (codeEdit.getText().toString().equals("")) {
								SureDialog.createDialog(getActivity(),
										"请输验证码！");
							} else {
								GetDataThread task = new GetDataThread(FinalData.CHECKCODE,
										CheckCodeParams(), handler);
								new Thread(task).start();
							}
						}
					}

				}
					break;
				case R.id.next2btn:
					// Submit checks branch, name, plate, id card photo and licence photo in that
					// order and shows only the first one missing.
					Name = appnameEdit.getText().toString();
					plateno = appplatenoEdit.getText().toString();
					// Both extensions are fixed to png to match the crop outputFormat.
					IDCardPhotoExtension = "png";
					DrivingLicensePhotoExtension = "png";
					if (BranchID.equals("") || BranchID == null) {
						SureDialog.createDialog(getActivity(), "请选择网点！");
					} else if (Name.equals("") || Name == null) {
						SureDialog.createDialog(getActivity(), "请填写姓名！");
					} else if (plateno.equals("") || plateno == null) {
						SureDialog.createDialog(getActivity(), "请填写车牌号！");
					} else if (IDCardPhoto.equals("") || IDCardPhoto == null) {
						SureDialog.createDialog(getActivity(), "请选择身份证照片！");
					} else if (DrivingLicensePhoto.equals("")
							|| DrivingLicensePhoto == null) {
						SureDialog.createDialog(getActivity(), "请选择行驶证照片！");
					} else {
						// This dialog is dismissed in the FinalData.INSAPPORDER case of the
						// handler.
						prodialog = CreatDialog.createLoadingDialog(
								getActivity(), "正在提交...请稍候");
						prodialog.show();

						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {

						}

						GetDataThread taskc = new GetDataThread(FinalData.INSAPPORDER,
								appointParams(), handler);
						new Thread(taskc).start();

					}
					break;
				case R.id.codeButton:
					// 获取验证码
					codeEdit.setText("");
					if (appmobileEdit.getText().toString().equals("")) {
						SureDialog.createDialog(getActivity(), "请输入手机号！");
					} else {
						if (!PhoneUtils.isMobileNO(appmobileEdit.getText()
								.toString())) {
							SureDialog
									.createDialog(getActivity(), "号码格式不正确！");
						} else {
							progressBar.setVisibility(View.VISIBLE);
							codeButton.setText("正在获取...");
							// Removing the listener blocks repeat requests until case 111 or the
							// code-check reply puts it back.
							codeButton.setOnClickListener(null);

							GetDataThread task = new GetDataThread(FinalData.GETCODE,
									getCode(), handler);
							new Thread(task).start();
						}
					}

					break;

				case R.id.idcardimage:
					if (imageUri1 != null) {

						// The viewer receives the URI string under key "data" inside a bundle
						// stored as extra "bundle".
						intent = new Intent(getActivity(), activity_showpic.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						bundle = new Bundle();
						bundle.putString("data", imageUri1.toString());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
					break;

				case R.id.platenoimage:
					if (imageUri2 != null) {

						intent = new Intent(getActivity(), activity_showpic.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						bundle = new Bundle();
						bundle.putString("data", imageUri2.toString());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}

					break;
				case R.id.show1btn:
					// Sets the slot and a fresh file name before the popup opens, because
					// getImageUri depends on both.
					iPicSel = 0;
					IMAGE_FILE_NAME = "idcard" + GetImageFileName();
					pop.showAtLocation(getActivity().findViewById(
							R.id.accountmain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				case R.id.show2btn:
					iPicSel = 1;
					IMAGE_FILE_NAME2 = "idcard" + GetImageFileName();
					pop.showAtLocation(getActivity().findViewById(
							R.id.accountmain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.previous:
					// Acts only while the second step is visible and returns to the first; on the
					// first step it does nothing.
					setBackLayoutType();
					break;
				case R.id.homebutton:
					IntentUtil.start_activity(getActivity(), MainActivity.class);
					break;
				default:
					break;

				}
			}
		};
		// The home button is looked up in the activity's layout, not in this fragment's view.
		homeButton = (ImageButton) getActivity().findViewById(R.id.homebutton);
		commitButton.setOnClickListener(clickListener);
		codeButton.setOnClickListener(clickListener);
		next1Btn.setOnClickListener(clickListener);
		priousButton.setOnClickListener(clickListener);
		homeButton.setOnClickListener(clickListener);
		downBtn.setOnClickListener(clickListener);

		idcardimage.setOnClickListener(clickListener);
		platenoimage.setOnClickListener(clickListener);
		show1btn.setOnClickListener(clickListener);
		show2btn.setOnClickListener(clickListener);

	}

	/**
	 * Records Mobile at request time. The code request is serialized first and then nested as a
	 * string in a DataPackage, so the body is JSON within JSON.
	 */
	private String getCode() {

		GetCodeRequestData getCodeRequestData = new GetCodeRequestData(
				appmobileEdit.getText().toString(), 0);
		Mobile = appmobileEdit.getText().toString();
		String jsondata = gson.toJson(getCodeRequestData);

		DataPackage dataPackage = new DataPackage(5, 0, "", 0, "", "", jsondata);
		String json = gson.toJson(dataPackage);
		return json;
	}

	/**
	 * Clears the second step after a successful submit. The empty URI clears both image views, and
	 * the photo strings go back to empty so the next submit asks for photos again.
	 */
	private void SetNullValue() {
		codeEdit.setText("");
		appmobile_readonly.setText("");
		appplatenoEdit.setText("冀J");
		ImageLoader.getInstance().displayImage("", idcardimage,
				ImageLoaderUtil.setOptions(), null);
		ImageLoader.getInstance().displayImage("", platenoimage,
				ImageLoaderUtil.setOptions(), null);
		IDCardPhoto = "";
		DrivingLicensePhoto = "";
		imageUri1 = null;
		imageUri2 = null;

	}

	/**
	 * Uses the same nested envelope as getCode, carrying the phone and the typed code.
	 */
	private String CheckCodeParams() {

		Mobile = appmobileEdit.getText().toString();
		CheckCodeRequestData checkCodeRequestData = new CheckCodeRequestData(
				Mobile, codeEdit.getText().toString());
		String jsondata = gson.toJson(checkCodeRequestData);

		DataPackage dataPackage = new DataPackage(11, 0, "", 0, "", "", jsondata);
		String json = gson.toJson(dataPackage);
		return json;
	}

	/**
	 * Built with the looper of the thread that constructs the fragment. Worker replies and timer
	 * ticks are posted here, so view changes happen on that thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			String result;
			int status;
			switch (msg.what) {
			case 555:
				progressBar.setVisibility(View.GONE);
				initData();
				break;
			case FinalData.GETCODE:
				// A zero arg1 starts the countdown through initData; any other ends the wait as
				// case 111 does.
				timeStatus = msg.arg1;
				if (timeStatus == 0) {
					progressBar.setVisibility(View.GONE);
					initData();

				} else {
					handler.sendEmptyMessage(111);
				}
				break;
			// Sent on every tick and handled as a no-op.
			case 999:
				break;
			case 9:
				finishTimer();
				break;
			// Shows the remaining seconds on the code button after each tick.
			case 20:
				codeButton.setText("有效时间" + timeValue + "秒");
				break;
			// Sent when the countdown reaches zero or a code request fails. It stops the timer and
			// lets the user request a new code.
			case 111:
				finishTimer();
				progressBar.setVisibility(View.GONE);
				codeButton.setText("获取验证码");
				codeButton.setOnClickListener(clickListener);
				break;
			case 12:
				getActivity().finish();
				break;
			case FinalData.CHECKCODE:

				// On status 0 the verified phone is copied to the read-only field and step two is
				// shown. In both outcomes the countdown stops and the code button works again.
				status = msg.arg1;
				if (status == 0) {
					appmobile_readonly.setText(Mobile);

					setLayoutVisiable(R.id.next2btn);
				} else {
					SureDialog.createDialog(getActivity(), "验证码无效");
				}
				finishTimer();
				codeButton.setText("获取验证码");
				codeButton.setOnClickListener(clickListener);
				timeStatus = 1;

				break;
			case FinalData.BRANCHLIST:
				status = msg.arg1;
				if (status == 0) {
					// Only status 0 replaces datas. The placeholder gets an empty BranchID, so
					// leaving it selected keeps BranchID empty and the submit check rejects it.
					result = (String) msg.obj;
					datas = gson.fromJson(result,
							new TypeToken<List<RS_604BranchList>>() {
							}.getType());
					RS_604BranchList placeholder = new RS_604BranchList();
					placeholder.setBranchID("");
					placeholder.setBranchName("请选择投保网点");
					placeholder.setAreaName("");
					datas.add(0, placeholder);
					handler.sendEmptyMessage(11);

				}
				break;
			case FinalData.INSAPPORDER:
				result = (String) msg.obj;
				status = msg.arg1;
				// The loading dialog closes before any result message is shown.
				prodialog.dismiss();
				// Status 0 returns to step one and clears the form. Known server statuses map to
				// specific messages and any other status gives the generic retry message.
				if (status == 0) {
					SureDialog.createDialog(getActivity(), "预约投保成功,请等待业务专员的稍后联系！");
					setLayoutVisiable(R.id.next1btn);
					SetNullValue();
				} else {
					if (status == 600) {
						SureDialog.createDialog(getActivity(), "姓名为空！");
					} else if (status == 602) {
						SureDialog.createDialog(getActivity(), "号牌号为空！");
					} else if (status == 603) {
						SureDialog.createDialog(getActivity(), "投保网点为空！");

					} else if (status == 601) {
						SureDialog.createDialog(getActivity(), "手机号为空！");
					}

					else if (status == 604) {
						SureDialog.createDialog(getActivity(), "身份证照片为空");
					} else if (status == 605) {
						SureDialog.createDialog(getActivity(), "行车证照片为空");
					}

					else if (status == 607) {
						SureDialog.createDialog(getActivity(), " 同一辆车,重复预约投保!");
					}

					else if (status == 8) {
						SureDialog.createDialog(getActivity(), "登录过期，请重新登录！");
					} else {
						SureDialog.createDialog(getActivity(), "提交异常，请重新提交！");
					}

				}
				break;
			case 11:
				final List<String> list = new ArrayList<String>();
				// Keyed by branch name; if two branches share a name, the later ID wins.
				final Map<String, String> hashMap = new HashMap<String, String>();

				for (int iii = 0; iii < datas.size(); iii++) {

					hashMap.put(datas.get(iii).getBranchName(), datas.get(iii)
							.getBranchID());
					list.add(datas.get(iii).getBranchName());
				}

				ArrayAdapter<String> sAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.spinner, list) {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						if (convertView == null) {
							convertView = inflater1.inflate(
									R.layout.checkstationlist_item, parent,
									false);
						}
						TextView tv = (TextView) convertView
								.findViewById(R.id.stationname);
						String name = this.getItem(position);
						tv.setText(name);

						// The spinner calls getView for the item shown in the closed control, so
						// BranchID follows the displayed branch name, and the placeholder maps to
						// "".
						BranchID = hashMap.get(name);

						return convertView;
					}

				};

				branchselectbtn.setAdapter(sAdapter);
				branchselectbtn
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// Stores only the name; BranchID is set through getView.
								spinnerStr4 = list.get(position);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
				break;

			}
		}
	};

	/**
	 * Starts a countdown only when none is running, so repeated calls do not stack timers. The
	 * task runs on the timer thread every 1000 ms after a 1000 ms delay and reaches the UI only
	 * through handler messages. Starting from 180, the 180th tick brings timeValue to 0, which
	 * sends 111 and resets the value to 180.
	 */
	private void initData() {

		if (mytimer == null && mytimerTask == null) {
			mytimer = new Timer();
			mytimerTask = new TimerTask() {
				@Override
				public void run() {
					timeValue--;

					handler.sendEmptyMessage(999);

					handler.sendEmptyMessage(20);

					if (timeValue <= 0) {
						handler.sendEmptyMessage(111);
						timeValue = 180;
					}
				}
			};
			mytimer.schedule(mytimerTask, 1000, 1000);
		}
	}

	/**
	 * Can be called when nothing is running. Nulling both fields lets initData start a new timer
	 * later.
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

	/**
	 * Builds the branch-list request as an envelope carrying the session ID and an empty body.
	 */
	private String Requestparams() {
		DataPackage dataPackage = new DataPackage(604, 0, sessionId, 0, "", "",
				"");

		String jsondata = gson.toJson(dataPackage);
		return jsondata;
	}

	/**
	 * Copies the values checked by the submit branch. Mobile is the number last recorded by
	 * getCode, CheckCodeParams or getCarNum.
	 */
	private String appointParams() {

		RQ_600InsuranceAppointment RQ_600InsuranceAppointment = new RQ_600InsuranceAppointment();
		RQ_600InsuranceAppointment.setBranchID(BranchID);
		RQ_600InsuranceAppointment.setDrivingLicensePhoto(DrivingLicensePhoto);
		RQ_600InsuranceAppointment.setIDCardPhoto(IDCardPhoto);
		RQ_600InsuranceAppointment.setName(Name);
		RQ_600InsuranceAppointment.setMobile(Mobile);
		RQ_600InsuranceAppointment.setPlateNo(plateno);
		RQ_600InsuranceAppointment.setIDCardPhotoExtension(IDCardPhotoExtension);
		RQ_600InsuranceAppointment
				.setDrivingLicensePhotoExtension(DrivingLicensePhotoExtension);

		String jsondata = gson.toJson(RQ_600InsuranceAppointment);
		DataPackage dataPackage = new DataPackage(600, 0, sessionId, 0, "", "",
				jsondata);
		String json = gson.toJson(dataPackage);
		return json;
	}

	/**
	 * Also sets Mobile from the "phone" preference. An empty set gives "". Each entry is
	 * "plate-VIN"; only the plate is returned, so "X-1234" gives "X".
	 */
	private String getCarNum() {

		SharedPreferences share = getActivity().getSharedPreferences(
				"persondetail", android.content.Context.MODE_PRIVATE);

		Set<String> defaultset = new HashSet<String>();
		Set<String> set = share.getStringSet("set", defaultset);

		String strPlaneno = "";
		int cont = set.size();
		Mobile = share.getString("phone", "");
		// the last stored plate number wins
		for (String str : set) {
			strPlaneno = str;
		}

		// split keeps the whole string when there is no "-", and an empty string gives "".
		strPlaneno = strPlaneno.split("-")[0].trim();

		return strPlaneno;

	}

	public class SMSBroadcastRecier extends BroadcastReceiver {
		/**
		 * The lookarounds reject digits that are part of a longer run, so "1234567" gives no
		 * match.
		 */
		String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

		@Override
		public void onReceive(Context context, Intent intent) {

			Object[] objs = (Object[]) intent.getExtras().get("pdus"); // 传递的是一个Object[]，需要解析
			// Each PDU is parsed and checked as its own message.
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu); // 调用方法解析PDU数据，得到短信实体
				String message = sms.getMessageBody(); // 获得短信内容
				Log.d("短信内容", "message received");
				String from = sms.getOriginatingAddress(); // 获得短信来源
				Log.d("短信来源", "from ：" + from);

				if (!TextUtils.isEmpty(from)) {
					// Only messages from this sender fill the code. The first run of exactly six
					// digits is the code, so "code 123456, valid 3 min" gives "123456".
					if (from.equals("10690000000000")) {
						Matcher m = Pattern.compile(patternCoder).matcher(message);
						String code = m.find() ? m.group() : "";
						if (!TextUtils.isEmpty(code)) {
							codeEdit.setText(code);
						}
					}
				}
			}
		}
	}

	/**
	 * Hides every child and then shows the layout for that step; any other id leaves the views
	 * unchanged.
	 */
	private void setLayoutVisiable(int id) {
		if (id == R.id.next1btn) {
			allLayoutInvisible();
			firstLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.next2btn) {
			allLayoutInvisible();
			secodLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setBackLayoutType() {
		if (firstLayout.getVisibility() == View.VISIBLE) {

		} else {
			if (secodLayout.getVisibility() == View.VISIBLE) {
				allLayoutInvisible();
				firstLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * INVISIBLE hides a view but keeps its space in the layout, so the layout does not shift when
	 * the steps switch.
	 */
	private void allLayoutInvisible() {
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			if (contentLayout.getChildAt(i).getVisibility() != View.INVISIBLE) {
				contentLayout.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Handles the popup buttons. The camera writes to getImageUri() and returns with
	 * CAMERA_REQUEST_CODE, while the gallery returns its URI in the intent with
	 * IMAGE_REQUEST_CODE.
	 */
	public class ItemOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The capture target is on external storage, so the camera opens only while it is
				// mounted.
				if (isSdcardExisting()) {

					Intent CameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					CameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							getImageUri());
					CameraIntent.putExtra(
							MediaStore.EXTRA_VIDEO_QUALITY, 0);
					startActivityForResult(CameraIntent, CAMERA_REQUEST_CODE);
				} else {
					SureDialog.createDialog(getActivity(), "请插入sd卡！");
				}
				break;
			case R.id.btn_pick_photo:
				Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
				imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
				imageIntent.setType("image/*");
				startActivityForResult(imageIntent, IMAGE_REQUEST_CODE);
				break;
			}
		}
	}
}

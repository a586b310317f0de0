/*
 * Runs a four-step vehicle inspection booking on one screen, swapping which panel inside
 * contentLayout is visible as each step succeeds. onCreate starts fetching the station list; the
 * first button checks plate and frame number with the server, the second needs a chosen station,
 * the third fetches time periods for the chosen date, and the fourth submits the booking with a
 * phone number. Each request runs a GetDataThread on a new thread and is answered through handler,
 * which reads a request code from what, a status from arg1 and a JSON string from obj. Results
 * land in shared fields such as datas, listtimerDatas, stationID, date and time, which the later
 * request builders read, so the steps must run in order.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.obj.AppointReponseData;
import com.melsaria.obj.AppointRequestData;
import com.melsaria.obj.CheckCarIsHaveRequest;
import com.melsaria.obj.CheckStatitonReponseData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.TimeReponseData;
import com.melsaria.obj.TimeRequestData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.SetEditTextHint;
import com.melsaria.utils.SureDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderCheckCarActivity extends Activity implements View.OnClickListener {
	
	
	private RelativeLayout contentLayout;
	private LinearLayout firstLayout,  secodLayout, thirdLayout, fourlayLayout;
	private EditText carNumEdit,carJaohaoEdit,phoneEdit;
	/**
	 * Plate and frame number as they were when next1btn passed its empty check; appointParams
	 * sends these rather than the current field text.
	 */
	private String carNumstr,carJiaohaostr;
	private Button next1Btn, next2Btn, next3Btn, next4Btn,dateBtn;
	private Spinner timeBtn,centerNameSpinner;
	private ImageButton datepulldownbtn,timepulldownbtn,downBtn;
	private String sessionId;
	private Gson gson;
	/**
	 * spinnerStr3 and spinnerStr4 hold the display text of the selected rows, date is the
	 * yyyy-MM-dd text set by the date picker, stationID comes from the station name map, and phone
	 * is the stored number read in getCarNum.
	 */
	private String spinnerStr3, spinnerStr4,date,stationID,phone;
	/**
	 * Period value of the selected time row, parsed from the matching piList entry.
	 */
	private int time;
	/**
	 * Replaced as a whole when the station list arrives, with a prompt row put at index 0; until
	 * then it is empty and case 11 builds an empty spinner.
	 */
	private List<CheckStatitonReponseData> datas = new ArrayList<CheckStatitonReponseData>();
	private List<TimeReponseData> listtimerDatas = new ArrayList<TimeReponseData>();
	/**
	 * Each request first assigns a new loading dialog here, so the handler's dismiss calls close
	 * the one currently showing.
	 */
	private Dialog prodialog;
	private String dialogtitle="正在处理，请稍候";
	
	
	
	
	public ImageButton priousButton;
	private ImageButton homeButton;
	private TextView titleTextView;
	String title="验车预约";
	
	/**
	 * Filled by mDateSetListener with a 1-based month.
	 */
	private int mYear, mMonth, mDay;
	
	/**
	 * Built during construction on the main thread, so every case below runs on the UI thread and
	 * may touch views directly.
	 */
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Posted by the ISHAVECAR reply on status 0. Builds the display names and a name-to-ID
			// map from datas; if two stations share a name, the map keeps the ID of the later one
			// for both rows.
			case 11: //车辆校验通过，显示验车站列表
				setLayoutVisiable(R.id.next1btn);
				 Map<String, String> idmap =new HashMap<String, String>();
				ArrayList<String> list1 =new ArrayList<String>();
				
				 
				 for (int i = 0; i < datas.size();i++) {
					idmap.put(datas.get(i).getStationName(), datas.get(i).getStationID());
					list1.add(datas.get(i).getStationName());
				}
				 
				 // Reuses convertView when given and only inflates checkstationlist_item when it
				 // is null, then writes the row's station name into it.
				 ArrayAdapter<String> adapter =new ArrayAdapter<String>(OrderCheckCarActivity.this, R.layout.spinner, list1){
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							if (convertView==null) {
								convertView = getLayoutInflater().inflate(R.layout.checkstationlist_item, parent,false);
							}
							TextView textView =(TextView) convertView.findViewById(R.id.stationname);
							String stationName =getItem(position);
							textView.setText(stationName);
							
						
							return convertView;
						}
					};
					centerNameSpinner.setAdapter(adapter);
					// Position indexes list1, whose order matches the spinner rows, so the chosen
					// name looks up stationID; choosing the prompt row gives the ID stored on that
					// row.
					centerNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							spinnerStr4 = list1.get(position);
							stationID=idmap.get(spinnerStr4);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
								
						}
					});
				break;
			// Posted by the close button of the success dialog built in createDialog.
			case 12:
				finish();
				
				break;
				
			case FinalData.CHECKSTATIONLIST: //获取验车站请求返回
				String jsonstr4=(String) msg.obj;
				// A non-zero status only shows the network toast and keeps the previous datas.
				if (msg.arg1!=0) {
					Toast.makeText(OrderCheckCarActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
				datas=gson.fromJson(jsonstr4, new TypeToken<List<CheckStatitonReponseData>>(){}.getType());
				// Inserted at index 0 so the spinner opens on a prompt row instead of a real
				// station.
				CheckStatitonReponseData napdata =new CheckStatitonReponseData("", "请选择检测站", "");
				datas.add(0, napdata);
				break;
				
		
			case FinalData.TimerLIST:	//获取验车时间段返回
				String jsonstr5=(String) msg.obj;
				int statusCode42 =msg.arg1;
				// On success the periods are stored and message 0 builds the time step; any other
				// status is reported as a date that cannot be booked.
				if (statusCode42==0) {
					listtimerDatas=gson.fromJson(jsonstr5, new TypeToken<List<TimeReponseData>>(){}.getType());
					prodialog.dismiss();
					handler.sendEmptyMessage(0);
				}else {
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "该日期不可预约！");
				}
				break;
			// Opens the fourth panel and fills the phone field with the stored number, cursor at
			// its end. list and piList are filled in the same loop, so one index refers to the
			// same period in both.
			case 0:
				setLayoutVisiable(R.id.next3btn);
				phoneEdit.setText(phone);
				phoneEdit.setSelection(phoneEdit.getText().toString().length());
				final ArrayList<String> list =new ArrayList<String>();
				final ArrayList<String> piList =new ArrayList<String>();
				for (int i = 0; i < listtimerDatas.size(); i++) {
					// For periodDesc "08:00-09:00" and quantity 5 the row reads "08:00-09:00
					// 可预约数量：5".
					list.add(listtimerDatas.get(i).getPeriodDesc()+"   可预约数量："+listtimerDatas.get(i).getAppointmentQuantity());
					piList.add(listtimerDatas.get(i).getPeriod()+"");
				}
				final ArrayAdapter<String> adapter1 =new ArrayAdapter<String>(OrderCheckCarActivity.this, R.layout.spinner, list){
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView==null) {
						convertView = getLayoutInflater().inflate(R.layout.checkstationlist_item, parent,false);
						}
						TextView textView =(TextView) convertView.findViewById(R.id.stationname);
						 textView.setText(getItem(position));
						 return convertView;
					
					}
				};
				timeBtn.setAdapter(adapter1);
				timeBtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						spinnerStr3 =list.get(position);
						// The period was turned into text when piList was filled and is parsed
						// back here.
						time =Integer.parseInt(piList.get(position));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				break;
			case FinalData.CARAPPOINT:	//预约返回
				String jsonstr7 =(String) msg.obj;
				// The reply is parsed before the status is checked; a null result gives an empty
				// appointmentNoStr, which is shown only for status 482.
				AppointReponseData appointmentNo= gson.fromJson(jsonstr7, AppointReponseData.class);
				String appointmentNoStr =appointmentNo==null?"":appointmentNo.getAppointmentNo();
				int statusCode7 =msg.arg1;
				// Status 0 uses this activity's own createDialog, whose button closes the screen;
				// the known error statuses use SureDialog and leave the user on the fourth step.
				if (statusCode7==0) {
					prodialog.dismiss();
				    createDialog(OrderCheckCarActivity.this, "验车预约成功！");
				}else if (statusCode7==477) {
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "该车已经预约，不能重复预约！");
				}else if(statusCode7==473){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "预约日期无效！");
				}else if(statusCode7==475){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "预约时段已无效！");
				}else if(statusCode7==475){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "指定时段预约已满！");
				}else if(statusCode7==482){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, appointmentNoStr+"");
				}else {
					prodialog.dismiss();
					Toast.makeText(OrderCheckCarActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;	
			case FinalData.ISHAVECAR:
				int statusCode46 =msg.arg1;
				String jsonstr46 =(String) msg.obj;
				// A null or empty reply only dismisses the loading dialog, whatever the status.
				if (jsonstr46!=null && !"".equals(jsonstr46)) {
					AppointReponseData appointmentNo1= gson.fromJson(jsonstr46, AppointReponseData.class);
					String appointmentNoStr1 =appointmentNo1.getAppointmentNo();
				// Status 0 posts 11 to open the station step; 314, 315, 318 and 477 show fixed
				// messages, and 482 shows the reply's appointmentNo text.
				if (statusCode46==0) {
					prodialog.dismiss();
					handler.sendEmptyMessage(11);
				}else if (statusCode46==314) {
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "车牌号码为空！");
				}else if(statusCode46==315){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "车架号码为空！");
				}else if(statusCode46==318){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "车辆不存在！");
				}else if(statusCode46==482){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this,appointmentNoStr1+"");
				}else if(statusCode46==477){
					prodialog.dismiss();
					SureDialog.createDialog(OrderCheckCarActivity.this, "该车已经预约，不能重复预约！");
				}
				}else {
					prodialog.dismiss();
				}
			
			default:
				break;
			}
			
		};
	};
	
	/**
	 * monthOfYear from DatePicker counts from 0, so 1 is added, and month and day are padded to
	 * two digits: monthOfYear 2 with dayOfMonth 5 gives "-03-05", while monthOfYear 9 gives "10"
	 * unpadded.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                	String mMonthstr;
                	String mDaystr;
                    mYear = year;
                    if (monthOfYear<9) {
                       mMonth=monthOfYear+1;
                    mMonthstr="0"+mMonth;
					}else {
					 mMonth=monthOfYear+1;
					 mMonthstr=String.valueOf(mMonth);
				   }
                    if (dayOfMonth<=9) {
                       mDay= dayOfMonth;
                       mDaystr="0"+mDay;
					}else {
					  mDay= dayOfMonth;
					 mDaystr=String.valueOf(mDay);
				   }
                    
                    date= String.valueOf(year) +"-"
                            + mMonthstr +"-"
                            + mDaystr;
                   // next3btn checks this button's text to decide whether a date was picked.
                   dateBtn.setText(date);
                }
            };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercheckcar);
		MyApplication.getMyApplication().idleSecondsZero();
		ActivityManager.getScreenManager().pushActivity(OrderCheckCarActivity.this);
		// gson and sessionId must be set before Requestparams runs below.
		gson =new Gson();
		
		sessionId = MyApplication.getMyApplication().getSessionId();
		findviews();
		// getCarNum also stores the saved phone number in phone, which case 0 later puts into the
		// phone field.
		carNumEdit.setText(getCarNum());
		carNumEdit.setSelection(carNumEdit.getText().toString().length());
		// Created here but not shown; the station fetch below runs without a visible loading
		// dialog.
		prodialog = CreatDialog.createLoadingDialog(this, dialogtitle);
		
	
		// The station list is fetched at once so it is usually ready before the vehicle check
		// passes and case 11 builds the spinner.
		GetDataThread task =new GetDataThread(FinalData.CHECKSTATIONLIST, Requestparams(), handler);
		new Thread(task).start();
	}

	/*
	 * 获取验车站请求参数
	 */
	private String Requestparams() {
		
		// Request code 341 with an empty payload; only the session ID identifies the caller.
		DataPackage dataPackage =new DataPackage(341, 0, sessionId, 0, "", "", "");
		String message=gson.toJson(dataPackage);
		return message;
		
	}
	
	
	/*
	 * 获取验车时间段参数
	 */
	private String timeRequestParams(){
		// Reads stationID and date set by the earlier steps; the payload is JSON text placed
		// inside the outer package, so it is encoded twice.
		TimeRequestData timeRequestData =new TimeRequestData(stationID, date);
		String requestdata =gson.toJson(timeRequestData);
		DataPackage dataPackage = new DataPackage(343, 0, sessionId, 0, "","", requestdata);
		String message =gson.toJson(dataPackage);	
		return message;
		
	}
	
	/*
	 * 预约请求参数
	 */
	private String appointParams(){
		// Car number and frame number come from the values captured when next1btn was pressed, not
		// from the current edit text. time is the period of the selected time row.
		AppointRequestData appointRequestData =new AppointRequestData(stationID, carNumstr, carJiaohaostr,date,time, phoneEdit.getText().toString(),"");
		String jsondata =gson.toJson(appointRequestData);
		// Request code 344; the booking payload is nested as JSON text like the other requests.
		DataPackage dataPackage =new DataPackage(344, 0, sessionId, 0, "", "", jsondata);
		String message =gson.toJson(dataPackage);
		return message;
	}
	
	
	
	/*
	 * 车辆是否存在，是否可预约的请求
	 */
	private String isHaveCarParams(){
		// Reads the fields directly; at next1btn they match carNumstr and carJiaohaostr, which are
		// captured just before this call.
		CheckCarIsHaveRequest checkCarIsHaveRequest =new CheckCarIsHaveRequest(carNumEdit.getText().toString(), carJaohaoEdit.getText().toString());
		String jsondata =gson.toJson(checkCarIsHaveRequest);
		DataPackage dataPackage =new DataPackage(354, 0, sessionId, 0, "", "", jsondata);
		String message =gson.toJson(dataPackage);
		return message;
	}
	
	/*
	 * 得到车牌号
	 */
	private String getCarNum(){
		// Reads the stored string set and phone from the private "persondetail" preferences, with
		// an empty set when none is stored.
		SharedPreferences share =getSharedPreferences("persondetail", MODE_PRIVATE);
		Set<String> set =new HashSet<String>();
		set=share.getStringSet("set", set);
		phone=share.getString("phone", "");
		Iterator<String> it=set.iterator();
		StringBuffer stringBuffer1 = new StringBuffer();
		// Joins every entry with commas, drops the trailing comma and splits again; an entry that
		// itself contains a comma is split into pieces.
		while (it.hasNext()) {
			String car = it.next();
		stringBuffer1.append(car+",");	
		}
		if (stringBuffer1.length()>0) {
			stringBuffer1.deleteCharAt(stringBuffer1.toString().length() - 1);
		}
		// An empty set gives an empty buffer, split returns one empty string, and the method
		// returns an empty plate. For an entry "AB12-xyz" the result is "AB12".
		String[] newCar = stringBuffer1.toString().split(",");	
		// Returns the plate of the first entry in the set's iteration order (the part before '-').
		return newCar[0].split("-")[0];
	}
	

	/**
	 * Binds every view and sets hints, and registers this activity as click listener for the step
	 * buttons, the date button, the pulldown buttons and the title bar buttons.
	 */
	private void findviews() {
		contentLayout =(RelativeLayout) findViewById(R.id.contentlayout);
		
		carNumEdit =(EditText) findViewById(R.id.yanchenum);
		SetEditTextHint.setHint(carNumEdit, "请填写车牌号码"); 
		carJaohaoEdit=(EditText) findViewById(R.id.yanchejiahao);
		SetEditTextHint.setHint(carJaohaoEdit,"请填写车架号后四位");
		next1Btn=(Button) findViewById(R.id.next1btn);
		next1Btn.setOnClickListener(this);
		
		
		secodLayout =(LinearLayout) findViewById(R.id.secondlayout);
		centerNameSpinner=(Spinner) findViewById(R.id.showchezhanbtn);
		downBtn = (ImageButton) findViewById(R.id.pulldownbtn);
		next2Btn =(Button) findViewById(R.id.next2btn);
		downBtn.setOnClickListener(this);
		next2Btn.setOnClickListener(this);
		
		
		thirdLayout =(LinearLayout) findViewById(R.id.thirdlayout);
		dateBtn=(Button) findViewById(R.id.showchedate);
		datepulldownbtn =(ImageButton) findViewById(R.id.datepulldownbtn);
		next3Btn =(Button) findViewById(R.id.next3btn);
		dateBtn.setOnClickListener(this);
		datepulldownbtn.setOnClickListener(this);
		next3Btn.setOnClickListener(this);
		
		fourlayLayout =(LinearLayout) findViewById(R.id.fourlayout);
		timeBtn=(Spinner) findViewById(R.id.showchetime);
		timepulldownbtn =(ImageButton) findViewById(R.id.timepulldownbtn);
		next4Btn =(Button) findViewById(R.id.next4btn);
		timepulldownbtn.setOnClickListener(this);
		next4Btn.setOnClickListener(this);
		
		phoneEdit=(EditText) findViewById(R.id.yanchephone);
		SetEditTextHint.setHint(phoneEdit,"请填写短信通知手机号码");
		
		titleTextView =(TextView) findViewById(R.id.titlename);
		titleTextView.setText(title);
		
		priousButton =(ImageButton) findViewById(R.id.previous); 
		homeButton =(ImageButton) findViewById(R.id.homebutton);
		priousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
	}
	
	/**
	 * Hides every panel and then shows the panel for the step after the given button; any other id
	 * changes nothing.
	 */
	private void setLayoutVisiable(int id){
		
		if (id==R.id.next1btn) {
			allLayoutInvisible();
			secodLayout.setVisibility(View.VISIBLE);
		}else if (id==R.id.next2btn) {
			allLayoutInvisible();
			thirdLayout.setVisibility(View.VISIBLE);
		}else if (id==R.id.next3btn) {
			allLayoutInvisible();
			fourlayLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Checks the panels from first to fourth and steps back one panel from the first visible one
	 * found, finishing the activity on the first panel.
	 */
	private void setBackLayoutType(){
		if (firstLayout.getVisibility()==View.VISIBLE) {
			finish();
		}else if (secodLayout.getVisibility()==View.VISIBLE) {
			allLayoutInvisible();
			firstLayout.setVisibility(View.VISIBLE);
		}else if (thirdLayout.getVisibility()==View.VISIBLE) {
			allLayoutInvisible();
			secodLayout.setVisibility(View.VISIBLE);
		}else if (fourlayLayout.getVisibility()==View.VISIBLE) {
			allLayoutInvisible();
			thirdLayout.setVisibility(View.VISIBLE);
		}
	}
	
		private void allLayoutInvisible() {
		
			// Hides every child of contentLayout, not only the four panels, so the first step's
			// panel is hidden too.
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				if (contentLayout.getChildAt(i).getVisibility()!=View.INVISIBLE) {
					contentLayout.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}

		
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.next1btn:
			// Both plate and frame number must be non-empty before the server check is sent.
			if (carJaohaoEdit.getText().toString().equals("") || carNumEdit.getText().toString().equals("")) {
				Toast.makeText(OrderCheckCarActivity.this, "车牌号或车架号不能为空", 100).show(); 
			}else {
				prodialog = CreatDialog.createLoadingDialog(this, "正在处理，请稍候");
				prodialog.show();
				carJiaohaostr=carJaohaoEdit.getText().toString();
				carNumstr=carNumEdit.getText().toString();
				GetDataThread isHaveCartask =new GetDataThread(FinalData.ISHAVECAR, isHaveCarParams(), handler);
				new Thread(isHaveCartask).start();
			}
			
			break;
		
		case R.id.next2btn:
			
			// An empty stationID means no station is selected, as with the placeholder row.
			if (stationID==null||stationID.equals("")) {
				Toast.makeText(OrderCheckCarActivity.this, "请选则检测站", 100).show(); 
			}else {
				setLayoutVisiable(R.id.next2btn);
			}
			break;
		case R.id.showchedate:
			// The picker opens on today's date and sets no minimum, so any check of the date is
			// left to the time-period reply.
			Calendar calendar = Calendar.getInstance();
			int year =calendar.get(Calendar.YEAR);
			int month =calendar.get(Calendar.MONTH);
			int day =calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog =new DatePickerDialog(OrderCheckCarActivity.this, mDateSetListener, year, month, day);
			dialog.show();
			break;
			
			
		case R.id.next3btn:
			if (dateBtn.getText().toString().equals("")) {
				Toast.makeText(this, "请选择验车日期", 100).show();
			}else {
			    prodialog = CreatDialog.createLoadingDialog(this, "正在获取预约时间段，请稍候");
			    prodialog. show();
			    GetDataThread task =new GetDataThread(FinalData.TimerLIST, timeRequestParams(), handler);
			    new Thread(task).start();
			}
			break;
		case R.id.next4btn:
			// Rejects an empty number first, then one that PhoneUtils.isMobileNO does not accept.
			if (phoneEdit.getText().toString().equals("") || phoneEdit.getText().toString()==null) {
				Toast.makeText(this, "请填写手机号码！", 100).show();
			}else if (!PhoneUtils.isMobileNO(phoneEdit.getText().toString())) {
				Toast.makeText(this, "手机号码格式不正确！", 100).show();
			}else {
				 prodialog = CreatDialog.createLoadingDialog(this, "正在提交...请稍候");
				 prodialog.show();
				
				GetDataThread task =new GetDataThread(FinalData.CARAPPOINT, appointParams(), handler);
				new Thread(task).start();
				
			}
		
			break;	
		// Closes the whole screen directly instead of stepping back one panel.
		case R.id.previous:
			finish();
			break;
		case R.id.homebutton:
			
		    // Opens MainActivity without finishing this activity.
		    IntentUtil.start_activity(OrderCheckCarActivity.this, MainActivity.class);
			break;
		
		default:
			break;
		}
		
		
	}
	
	/**
	 * Builds a dialog from suredialog_layout showing errorMsg; its button posts 12, which finishes
	 * the activity, so confirming a successful booking closes the screen.
	 */
	public void createDialog(Context context,String errorMsg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.suredialog_layout, null);
		RelativeLayout layout_all = (RelativeLayout) v.findViewById(R.id.relative);
		Button btn_dialog_close = (Button) v.findViewById(R.id.surebutton);
		TextView tv = (TextView) v.findViewById(R.id.tishitext);

		tv.setText(errorMsg);// 将结果放在提示框

		Dialog dialog_error = new Dialog(context, R.style.activitydialog);
		// layout_all is set as content filling the dialog's width and height in the activitydialog
		// style.
		dialog_error.setContentView(layout_all, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog_error.show();
		btn_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.sendEmptyMessage(12);
				dialog_error.dismiss();
			}
		});
	}
	
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}

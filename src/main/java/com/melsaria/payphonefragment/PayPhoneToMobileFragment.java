/*
 * Lets a logged-in user turn points into a mobile phone top-up of 100 or 200, talking to one SOAP
 * GetData endpoint from background threads and showing the results through a Handler. Each resume
 * starts two requests: one fetches the money-per-point scale and the other fetches the remaining
 * point balance. Their runnables store scale or list on the fragment and post a message code,
 * which the handler turns into text. The spinner and the scale reply both recompute points as
 * money divided by scale. Tapping pay hands a RequestRunnable to a confirmation dialog; its reply
 * status is mapped to a message code, and message 10 opens the loading dialog that every top-up
 * result code then dismisses.
 */
package com.melsaria.payphonefragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.DatumReponseData;
import com.melsaria.obj.DatumRequestData;
import com.melsaria.obj.PhonePayRequestData;
import com.melsaria.obj.PointSearchReponseData;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.SureAndCancelDialog;
import com.melsaria.utils.SureDialog;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PayPhoneToMobileFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Filled from the application only when logged in, and sent as the phone number in the top-up
	 * request; otherwise it stays null.
	 */
	private String number;
	private Gson gson;
	private TextView showPointTextView;
	private TextView shownumberTextView;
	private TextView remainTextView;
	/**
	 * Only 100 or 200, set by the spinner; it is divided by scale to get points.
	 */
	private double money;// 钱数
	private int points;
	/**
	 * Starts at 0.005 and is overwritten by the server value from a background thread when the
	 * scale reply arrives.
	 */
	private double scale;// 比率
	private Button payButton;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	private Dialog dialog;
	/**
	 * Order matters: position 0 maps to 100 and position 1 to 200 in SpinnerSelectedListener.
	 */
	private static final String[] spinnerItems = new String[] { "充值 100  元",
			"充值 200  元" };
	/**
	 * Set by the background thread for the balance query and read by message 12 in the handler;
	 * only its first entry is shown.
	 */
	private List<PointSearchReponseData> list;
	private DealData dealData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_payphone, null);
		// These defaults hold until the scale reply arrives; with them, 100 / 0.005 gives 20000
		// points.
		money = 100;
		scale = 0.005;
		dealData = new DealData();
		gson = new Gson();
		showPointTextView = (TextView) view.findViewById(R.id.showpoint);
		remainTextView = (TextView) view.findViewById(R.id.remain);
		shownumberTextView = (TextView) view.findViewById(R.id.usenumber);
		payButton = (Button) view.findViewById(R.id.pay);

		spinner = (Spinner) view.findViewById(R.id.spinner1);

		adapter = new ArrayAdapter<String>(view.getContext(),
				android.R.layout.simple_spinner_item, spinnerItems);
		adapter.setDropDownViewResource(R.layout.drop_down_item);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());

		spinner.setSelection(0, true);

		if (MyApplication.getMyApplication().isHaveLoad())
		{
			number = MyApplication.getMyApplication().getUserNum();
			shownumberTextView.setText(number + "  " + "用户");
		} else
		{

			shownumberTextView.setText("");
		}
		initListenner();
		return view;
	}

	/**
	 * Keeps money in step with the spinner and recomputes points with the current scale; for
	 * example, position 1 gives 200 / 0.005 = 40000, and the int cast drops any fraction.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
		{
			switch (position)
			{
			case 0:
				money = 100;
				break;
			case 1:
				money = 200;
				break;
			default:
				money = 100;
				break;
			}
			points = (int) (money / scale);
			showPointTextView.setText("您将消耗  " + points + "  积分");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning to the tab refreshes both the scale and the balance;
		// the two threads are independent and may finish in either order.
		new Thread(new RequestRunnable(serviceDatumParams(), FinalData.PAYPHONE_SCALE)).start();
		new Thread(new RequestRunnable(pointSearchJsonstr(), FinalData.POINTSEARCHVALUE)).start();
	}

	private void initListenner()
	{
		payButton.setOnClickListener(this);
	}

	/**
	 * Plain Gson JSON for the balance query, carrying the session id and an empty payload.
	 */
	private String pointSearchJsonstr()
	{
		String sessionId = MyApplication.getMyApplication().getSessionId();

		DataPackage dataPackage = new DataPackage(303, 2, sessionId, 0, "", "",
				"");
		String json = gson.toJson(dataPackage);
		return json;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pay:
			// The request string is built here, when the dialog is created, so the money and
			// points sent are the ones current at the tap.
			SureAndCancelDialog.createDialog(getActivity(), "是否申请话费充值？",
					new RequestRunnable(phonePayParams(), FinalData.PHONEPAYVALUE));
			break;

		default:
			break;
		}
	}

	/**
	 * Nests the top-up details as JSON inside a packet with the session id, then passes the packet
	 * through DealData.sendData instead of Gson, unlike the other two requests.
	 */
	private String phonePayParams()
	{
		PhonePayRequestData payRequestData = new PhonePayRequestData(number,
				money, points, 10000, "a");
		String datastr = gson.toJson(payRequestData);
		String sessionId = MyApplication.getMyApplication().getSessionId();
		DataPackage dataPackage = new DataPackage(307, 0, sessionId, 0, "", "",
				datastr);
		DealData dealData = new DealData();
		String data = dealData.sendData(dataPackage);
		return data;
	}

	/**
	 * The scale query carries an empty session id; only the JSON DatumRequestData goes inside the
	 * packet.
	 */
	private String serviceDatumParams()
	{

		DatumRequestData data = new DatumRequestData(8);
		// 由javaBean转换为json字符串
		String jsonString = gson.toJson(data);

		DataPackage dataPackag = new DataPackage(400, 0,
				"", 0, "", "", jsonString);
		// 将datapackage转换为jsonString
		String datapackageJson = gson.toJson(dataPackag);
		return datapackageJson;
	}

	/**
	 * Makes one SOAP call for a prepared packet and reports through handler message codes; flag
	 * decides how the reply is read and which fields it writes.
	 */
	public class RequestRunnable implements Runnable
	{

		private String paramsString;
		private int flag;

		public RequestRunnable(String paramsString, int flag)
		{
			this.paramsString = paramsString;
			this.flag = flag;
		}

		public void run()
		{
			// Posted before the network call, so the loading dialog is created on the handler's
			// thread before any result message dismisses it, because messages are handled in
			// order.
			if (flag == FinalData.PHONEPAYVALUE)
			{
				handler.sendEmptyMessage(10);
			}
			try
			{
				// All three requests share the GetData action, with the JSON string as the single
				// "request" property; the first property of the reply is itself a JSON
				// DataPackage.
				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						FinalData.endPoint);
				httpTransportSE.call("http://tempuri.org/GetData",
						envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null)
				{

					String result = object.getProperty(0).toString();
					if (result != null)
					{

						DataPackage dataPackage = gson.fromJson(result,
								DataPackage.class);
						// Status 0 means success, and the listed statuses are forwarded as message
						// codes (346 becomes 4). Any other status becomes 16, which the handler's
						// default branch shows as a response error.
						if (flag == FinalData.PHONEPAYVALUE)
						{
							if (dataPackage.getStatus() == 0)
							{
								handler.sendEmptyMessage(0);
							} else if (dataPackage.getStatus() == 346)
							{
								handler.sendEmptyMessage(4);
							}else if (dataPackage.getStatus() == 316)
							{
								handler.sendEmptyMessage(316);
							}else if (dataPackage.getStatus() == 332)
							{
								handler.sendEmptyMessage(332);
							}else if (dataPackage.getStatus() == 333)
							{
								handler.sendEmptyMessage(333);
							}else if (dataPackage.getStatus() == 334)
							{
								handler.sendEmptyMessage(334);
							}else if (dataPackage.getStatus() == 11)
							{
								handler.sendEmptyMessage(11);
							}else if (dataPackage.getStatus() == 378)
							{
								handler.sendEmptyMessage(378);
							} else
							{
								handler.sendEmptyMessage(16);
							}

						} else if (flag == FinalData.PAYPHONE_SCALE)
						{
							DatumReponseData data = gson.fromJson(
									dataPackage.getData(),
									DatumReponseData.class);
							// Written off the handler's thread; message 2 then recomputes points
							// with the new scale.
							scale = data.getScale();
							handler.sendEmptyMessage(2);
						} else if (flag == FinalData.POINTSEARCHVALUE)
						{
							String reponse = null;
							// A packet that has a key is decoded through DealData.getData before
							// parsing; without a key, its data is parsed directly.
							if (dataPackage.getKey() != null)
							{
								reponse = dealData.getData(dataPackage);
							} else
							{
								reponse = dataPackage.getData();
							}
							list = gson.fromJson(reponse,
									new TypeToken<List<PointSearchReponseData>>()
									{
									}.getType());
							// A null or empty list sends 111, the "all points used up" text, so
							// list.get(0) is never reached.
							if ((list != null) && (list.size() != 0))
							{
								handler.sendEmptyMessage(12);
							} else
							{
								handler.sendEmptyMessage(111);
							}
						}
					}
				}
			} catch (Exception e)
			{
				// A recharge that gets no usable reply ends in the default "response error" branch;
				// the other two requests only print the failure.
				e.printStackTrace();
				if (flag == FinalData.PHONEPAYVALUE)
				{
					handler.sendEmptyMessage(16);
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, which in the activity shown is
	 * the main thread, so touching views here is allowed.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A reply that arrives after the fragment has left its activity has no screen to show on.
			if (getActivity() == null)
			{
				return;
			}
			// Codes 10, 2, 12 and 111 serve the loading dialog, scale and balance; every other
			// code belongs to the top-up and dismisses the loading dialog first.
			switch (msg.what)
			{
			case 0:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "申请话费充值成功，充值后会以短信的方式通知！");
				Intent intent=new Intent();
				intent.setAction("com.phone.history");
				// After a successful top-up, broadcasts the action com.phone.history to any
				// receiver registered for it.
				getActivity().sendBroadcast(intent);
				break;
			case 4:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "当前积分不足！");
				break;
			case 10:
				dialog = CreatDialog.createLoadingDialog(getActivity(),
						"正在申请话费充值，请稍候");
				dialog.show();
				break;
			case 2:
				points = (int) (money / scale);
				showPointTextView.setText("您将消耗  " + points + "  积分");
				break;
			case 12:
				PointSearchReponseData data = list.get(0);
				// This local points shadows the field, so showing the balance leaves the points to
				// consume unchanged.
				int points = data.getPoints();
				remainTextView.setText("您还剩余  " + points + " 积分");
				break;
			case 111:
				remainTextView.setText("您的积分已全部消耗");
				break;
			case 316:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "手机号不合法");
				break;
			case 332:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "非人保用户不能消费");
				break;
			case 333:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "非当前地区会员");
				break;
			case 334:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "当前会员已脱保");
				break;
			case 11:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "此APP版本非最新版本，请更新最新版本!");
				break;
			case 378:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "该手机号用其他帐号充过话费，不允许使用不同的帐号重复充值");
				break;
			default:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "抱歉,响应异常！");
				break;
			}
		};
	};

	/**
	 * 弹出提示框
	 * 
	 * @param message 提示内容
	 */
	private void showDialog(String message)
	{
		// 创建一个提示信息的对话框，通过Builder
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				// 设置标题
				.setMessage(message)
				// 设置提示信息
				.setPositiveButton("确 定", null)
				// 设置确定按钮
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					// 添加取消按钮和它的监听器

					public void onClick(DialogInterface dialog, int which)
					{

					}
				}).create().show();
		// 创建,显示出来
	}

}

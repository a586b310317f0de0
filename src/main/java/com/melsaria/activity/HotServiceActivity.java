/*
 * Shows a grid of service buttons; each tap builds a JSON request and runs a SOAP GetData call on
 * a pooled worker thread. On a reply with status 0, the decoded service data is saved to shared
 * preferences under a per-button key and to SQLite, replacing rows with the same service ID. The
 * worker then posts a code to the handler, which opens the matching screen on the main thread. Any
 * exception during the call posts code 11, which shows a network-error toast. The Gson instance
 * made in onCreate is shared by the request builders and by every worker.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.breaksavefragments.BreakSaveFramentActivity;
import com.melsaria.checkcarsfragment.CheckCarServiceActivity;
import com.melsaria.cleancarsfragment.CleanCarServiceActivity;
import com.melsaria.community.ShequFragmentActivity;
import com.melsaria.db.SqlHelper;
import com.melsaria.getoilfragment.TakeoilCarServiceActivity;
import com.melsaria.lovecarkeepgood.LoveCarServiceActivity;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.DatumReponseData;
import com.melsaria.obj.DatumRequestData;
import com.melsaria.payphonefragment.PayphoneFragmentActivity;
import com.melsaria.sannong.SanNongFragmentActivity;
import com.melsaria.shoppingfragment.ShoppingActivity;
import com.melsaria.substitutedrivingfragments.SubstituteDrivingFramentActivity;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.ThreadPoolManager;
import com.melsaria.utils.UtilSharepreference;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.InputStream;

/**
 * Each service button's click is turned into a queued RequestRunnable; navigation happens only
 * after its reply is processed.
 */
public class HotServiceActivity extends Activity implements View.OnClickListener{
	private ImageButton shopButton;//购物服务
	private ImageButton driverButton;//代驾服务
	private ImageButton breaksaveButton;//打破省车服务
	private ImageButton checkcarButton;//检车服务
	private ImageButton cleancarButton;//洗车服务
	private ImageButton payphoneButton;//充值缴费
	private ImageButton lovecarkeepgoodbuButton;//爱车保养
	private ImageButton takeoilButton;//加油服务
	private ImageButton sannongButton;
	private ImageButton shequButton;
	private ImageButton priousButton;
	private TextView titleTextView;
	/**
	 * Envelope of the most recent reply, overwritten by each worker run.
	 */
	private DataPackage dataPackage;
	private Gson gson;
	/**
	 * Payload of the most recent successful reply, written from a worker thread before the handler
	 * is notified.
	 */
	public DatumReponseData data;
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so it binds to the main looper; workers send codes here because starting activities and
	 * showing toasts must happen on that thread.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 to 7, 9 and 10 each open one screen; any code without a case is ignored.
			switch(msg.what)
			{
			case 0:
				IntentUtil.start_activity(HotServiceActivity.this,SubstituteDrivingFramentActivity.class);
				break;
			case 1:
				IntentUtil.start_activity(HotServiceActivity.this,BreakSaveFramentActivity.class);
				break;
			case 2:
				IntentUtil.start_activity(HotServiceActivity.this,CheckCarServiceActivity.class);
				break;
			case 3:
				IntentUtil.start_activity(HotServiceActivity.this,CleanCarServiceActivity.class);
				break;
			case 4:
				IntentUtil.start_activity(HotServiceActivity.this,LoveCarServiceActivity.class);
				break;
			case 5:
				IntentUtil.start_activity(HotServiceActivity.this,TakeoilCarServiceActivity.class);
				break;
			case 6:
				IntentUtil.start_activity(HotServiceActivity.this,ShoppingActivity.class);
				break;
			case 7:
				IntentUtil.start_activity(HotServiceActivity.this,PayphoneFragmentActivity.class);
				break;
			case 9:
				IntentUtil.start_activity(HotServiceActivity.this,SanNongFragmentActivity.class);
				break;
			case 10:
				IntentUtil.start_activity(HotServiceActivity.this,ShequFragmentActivity.class);
				break;
			// Sent only from the catch block in RequestRunnable.run.
			case 11://请求失败
				Toast.makeText(HotServiceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotservice);
		ActivityManager.getScreenManager().pushActivity(this);
		// Listeners are attached before gson exists, but clicks are dispatched on the main thread
		// only after onCreate returns, so gson is set by the time onClick builds a request.
		initViews();
		initData();
	}
	private void initData() {
		
		// Used by every params builder and by worker threads to parse replies, so it must exist
		// before any request is made.
		gson=new Gson();
	}
	private void initViews() {
		driverButton=(ImageButton)findViewById(R.id.drinkafterdrive);
		driverButton.setOnClickListener(this);
		breaksaveButton=(ImageButton)findViewById(R.id.breaksaveservice);
		breaksaveButton.setOnClickListener(this);
		checkcarButton=(ImageButton)findViewById(R.id.checkcarservice);
		checkcarButton.setOnClickListener(this);
		cleancarButton=(ImageButton)findViewById(R.id.clearcarservice);
		cleancarButton.setOnClickListener(this);
		lovecarkeepgoodbuButton=(ImageButton)findViewById(R.id.lovecarkeepgood);
		lovecarkeepgoodbuButton.setOnClickListener(this);
		takeoilButton=(ImageButton)findViewById(R.id.takeoilservice);
		takeoilButton.setOnClickListener(this);
	    
		shopButton=(ImageButton)findViewById(R.id.shoppingservice);
	    shopButton.setOnClickListener(this);
	    
		payphoneButton=(ImageButton)findViewById(R.id.payhoneservice);
	    payphoneButton.setOnClickListener(this);
	    
	    // These two buttons use their own view ids, which onClick matches as sannongbtn and
	    // shequbtn.
	    sannongButton=(ImageButton)findViewById(R.id.sannongbtn);
	    shequButton=(ImageButton)findViewById(R.id.shequbtn);
	    
	    sannongButton.setOnClickListener(this);
	    shequButton.setOnClickListener(this);
	    
	    titleTextView=(TextView)findViewById(R.id.titlename);
	    titleTextView.setText("热门服务");
	    // The back button in the title bar closes this screen through the overridden finish.
	    priousButton=(ImageButton)findViewById(R.id.previous);
	    priousButton.setOnClickListener(this);
	}
	/**
	 * Decodes a raw resource with RGB_565, which stores 2 bytes per pixel instead of 4 for
	 * ARGB_8888; a 100×100 image therefore takes 20,000 bytes rather than 40,000.
	 */
	public static Bitmap readBitMap(Context context, int resId){  
	     BitmapFactory.Options opt = new BitmapFactory.Options();  
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	     opt.inPurgeable = true;  
	     opt.inInputShareable = true;  
	     //获取资源图片  
	     InputStream is = context.getResources().openRawResource(resId);  
	     return BitmapFactory.decodeStream(is,null,opt);  
	 } 
	/**
	 * 呼叫司机请求参数
	 * @return
	 */
	private String drinkParams()
	{
		// Serializes a request object holding a service number, then places that JSON string as
		// the last argument of a DataPackage and serializes the wrapper, so the inner request
		// travels as an escaped string field.
		DatumRequestData data=new DatumRequestData(1);
		String jsonString = gson.toJson(data);
		// Every builder passes the same fixed DataPackage values; only the number given to
		// DatumRequestData differs, from 1 here through 10 in shequparams.
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 打破省车行动请求参数
	 * @return
	 */
	private String breakParams()
	{
		DatumRequestData data=new DatumRequestData(2);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 检车保养请求参数
	 * @return
	 */
	private String checkParams()
	{
		DatumRequestData data=new DatumRequestData(3);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 上门洗车请求参数
	 * @return
	 */
	private String cleanParams()
	{
		DatumRequestData data=new DatumRequestData(4);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 爱车保养请求参数
	 * @return
	 */
	private String lovecarParams()
	{
		DatumRequestData data=new DatumRequestData(5);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 加油服务请求参数
	 * @return
	 */
	private String takeOilParams()
	{
		DatumRequestData data=new DatumRequestData(6);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 购物服务请求参数
	 * @return
	 */
	private String shoppingParams()
	{
		DatumRequestData data=new DatumRequestData(7);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 充值缴费服务请求参数
	 * @return
	 */
	private String phoneParams()
	{
		// The request number and the handler flag are chosen separately: this builder sends 8,
		// while its click uses flag 7.
		DatumRequestData data=new DatumRequestData(8);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 三农服务请求参数
	 * @return
	 */
	private String sannongparams()
	{
		DatumRequestData data=new DatumRequestData(9);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	/**
	 * 社区服务请求参数
	 * @return
	 */
	private String shequparams()
	{
		DatumRequestData data=new DatumRequestData(10);
		String jsonString = gson.toJson(data);
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", jsonString);
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	@Override
	public void onClick(View v) {
		// Each case pairs a params builder, a preference key and a flag. The network call is
		// queued rather than run here so the main thread is never blocked. Repeated taps queue
		// repeated requests.
		switch (v.getId()) {
		case R.id.drinkafterdrive:
		{
            //接口请求
			Runnable task=new RequestRunnable(drinkParams(),"subsid",0);
			ThreadPoolManager.getInstance().addTask(task);
			break;
		}
        case R.id.breaksaveservice://请求打破省车
        {
        	//接口请求
			Runnable task=new RequestRunnable(breakParams(),"breid",1);
			ThreadPoolManager.getInstance().addTask(task);
        	break;
        }
        case R.id.checkcarservice:
        {
        	//接口请求
			Runnable task=new RequestRunnable(checkParams(),"checkcarid",2);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.clearcarservice:
        {
        	//接口请求
			Runnable task=new RequestRunnable(cleanParams(),"cleancarid",3);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.lovecarkeepgood:
        {
        	//接口请求
			Runnable task=new RequestRunnable(lovecarParams(),"lovecarid",4);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.takeoilservice:
        {
        	//接口请求
			Runnable taksk=new RequestRunnable(takeOilParams(),"oilcarid",5);
			ThreadPoolManager.getInstance().addTask(taksk);
            break;
        }
        case R.id.shoppingservice:
        {
        	//接口请求
			Runnable task=new RequestRunnable(shoppingParams(),"shopid",6);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.payhoneservice:
        {
        	//接口请求
			Runnable task=new RequestRunnable(phoneParams(),"payphoneid",7);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.sannongbtn://请求三农服务
        {
        	//接口请求
			Runnable task=new RequestRunnable(sannongparams(),"sannong",9);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.shequbtn://请求社区服务
        {
        	//接口请求
			Runnable task=new RequestRunnable(shequparams(),"shequ",10);
			ThreadPoolManager.getInstance().addTask(task);
            break;
        }
        case R.id.previous:
        {
        	// Goes through the overridden finish so the slide-out animation is applied.
        	this.finish();
        	break;
        }
		default:
			break;
		}
	}
	
	/**
	 * Inner (non-static) class, so each task keeps a reference to the activity for the handler,
	 * the shared gson and the SqlHelper context.
	 */
	public class RequestRunnable implements Runnable
	{
		/**
		 * Serialized DataPackage JSON that is sent as the single "request" SOAP parameter.
		 */
		private String params=null;
		/**
		 * Shared-preferences key under which a successful reply is stored, for example "shopid"
		 * for shopping.
		 */
		private String type=null;
		/**
		 * Code forwarded to the handler on success; it chooses which screen opens.
		 */
		private int flag;
		/**
		 * 参数请求连接
		 * @param p
		 * @param key
		 * @param f
		 */
		public RequestRunnable(String p,String key,int f)
		{
			this.params=p;
			this.type=key;
			this.flag=f;
		}
		@Override
		public void run() {
			String result;
			 try {
				 SoapObject request=new SoapObject("http://tempuri.org/", "GetData");
				 request.addProperty("request", params);
				 String soapAction = "http://tempuri.org/GetData";
				 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				 envelope.bodyOut = request;
				 // Tells ksoap2 to write the parameter in the form .NET web services expect.
				 envelope.dotNet = true;
				 envelope.setOutputSoapObject(request);
				 // The endpoint address is taken from FinalData.
				 HttpTransportSE httpTransportSE = new HttpTransportSE(FinalData.endPoint);
				 httpTransportSE.call(soapAction, envelope);
				 // A response body that is not a SoapObject fails this cast and ends in the catch
				 // block, which posts code 11.
				 SoapObject results = (SoapObject)envelope.bodyIn;
				 if(results!=null)
				 {
					 // The first property of the response body holds the JSON string returned by
					 // GetData.
					 result=results.getProperty(0).toString();
					 if(result!=null)
					 {
						 dataPackage=gson.fromJson(result, DataPackage.class);
				         // Only status 0 goes on; any other status sends no message, so neither a
				         // screen nor a toast appears.
				         if(dataPackage.getStatus()==0)
				         {
							 // The payload is itself a JSON string, mirroring the nested encoding
							 // used when building requests.
							 String sjson=dataPackage.getData();
							 data=gson.fromJson(sjson, DatumReponseData.class);
							 //保存到首选项
							 UtilSharepreference.saveToSharePrefarence(data,type);
							 SqlHelper sqlHelper=new SqlHelper(HotServiceActivity.this);
							 // Deleting by service ID before inserting keeps at most one stored
							 // row per service across repeated taps.
							 sqlHelper.delete(data.getServiceID());
							 sqlHelper.insertData(data);
							 // The flag is forwarded unchanged; for example, a shopping tap uses
							 // flag 6, which becomes message 6 and opens ShoppingActivity.
							 switch(flag)
							 {
							 case 0:
								 HotServiceActivity.this.handler.sendEmptyMessage(0);
							     break;
							 case 1:
								 HotServiceActivity.this.handler.sendEmptyMessage(1);
								 break;
							 case 2:
								 HotServiceActivity.this.handler.sendEmptyMessage(2);
								 break;
							 case 3:
								 HotServiceActivity.this.handler.sendEmptyMessage(3);
								 break;
							 case 4:
								 HotServiceActivity.this.handler.sendEmptyMessage(4);
								 break;
							 case 5:
								 HotServiceActivity.this.handler.sendEmptyMessage(5);
								 break;
							 case 6:
								 HotServiceActivity.this.handler.sendEmptyMessage(6);
								 break;
							 case 7:
								 HotServiceActivity.this.handler.sendEmptyMessage(7);
								 break;
							 case 9:
								 HotServiceActivity.this.handler.sendEmptyMessage(9);
								 break;
							 case 10:
								 HotServiceActivity.this.handler.sendEmptyMessage(10);
								 break;
							 }
				         }
					 }
				 }
			} catch (Exception e) {
				// Any failure, whether network, parsing, a null value or a cast, lands here and
				// posts code 11 for the toast.
				e.printStackTrace();
				HotServiceActivity.this.handler.sendEmptyMessage(11);
			}
		}		
	}
    /**
     * Activity's default back handling calls finish, so both the title-bar button and system back
     * play the right-slide animation.
     */
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}

/*
 * Shows one news article, fetched by id from the SOAP web service on a background thread and
 * rendered as HTML in a WebView. onCreate reads the id extra and params wraps it into a request
 * package. LoadRunnable parses the reply and stores the article HTML, with a script prepended, in
 * content. The handler then loads that string into the WebView on the main thread. On KitKat and
 * later a WebViewClient blocks link navigation and, once the page finishes, injects a call that
 * fits every image to the window width.
 */
package com.melsaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.ProgressWebView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.NewsDetailReponseData;
import com.melsaria.obj.NewsDetailReustData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.NetWorkHelper;

import java.io.InputStream;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn = null;
	private ImageButton homeBtn = null;
	private TextView titleTv;
	private ProgressWebView webView;
	private String id;
	private Gson gson;
	/**
	 * Article HTML with jsstr in front; written on the worker thread before message 0 is sent, and
	 * read by the handler.
	 */
	String content;
	Spanned sp;

	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				
				// Loaded as inline HTML with no base URL; the drawImage script is part of the same
				// document, so later injected calls can reach it.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				break;
				
				
			}
		};
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		MyApplication.getMyApplication().idleSecondsZero();
		ActivityManager.getScreenManager().pushActivity(this);
		
		id = getIntent().getStringExtra("id");
		gson = new Gson();
		webView = (ProgressWebView) findViewById(R.id.webview);
		
		WebSettings settings = webView.getSettings();
		// JavaScript is required for the drawImage function embedded in the page.
		settings.setJavaScriptEnabled(true);

		// Below KitKat the single-column layout fits content to the screen; from KitKat on,
		// HelloWebViewClient handles image sizing instead.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}else{
			webView.setWebViewClient(new HelloWebViewClient()); 
		}

		
		
		backBtn = (ImageButton) findViewById(R.id.previous);
		homeBtn = (ImageButton) findViewById(R.id.homebutton);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titlename);
		titleTv.setText("资讯详情");
		// Without a connection nothing is requested and the web view stays empty.
		if (!NetWorkHelper.isNetworkConnected(this)) {
			Toast.makeText(NewsDetailActivity.this, "请检查网络", 1000).show();
		} else {
			new Thread(new LoadRunnable(params(id))).start();
		}
	}

	

	private class LoadRunnable implements Runnable {

		private String param;

		public LoadRunnable(String param) {
			this.param = param;
		}

		@Override
		public void run() {
			try {

				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", param);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// 设置是否调用的是.Net开发的 webService
				envelope.dotNet = true;
				// 等价于envelope.bodyOut = rpc;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				// 调用WebService
				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {

					String result = object.getProperty(0).toString();

					DataPackage data = gson.fromJson(result, DataPackage.class);

					// Only status 0 produces output; any other status, or an exception, leaves the
					// page blank, and the exception is only printed.
					if (data.getStatus() == 0) {

						String json = data.getData();
						
						
						NewsDetailReponseData pData = gson.fromJson(json,
								NewsDetailReponseData.class);
						String htmlstr =  pData.getContent();
				
						// The script comes first so that drawImage is defined before anything
						// calls it.
						StringBuffer stringBuffer = new StringBuffer(jsstr);
						
						content=stringBuffer.append(htmlstr).toString();
						
						
						
						handler.sendEmptyMessage(0);

						
						
						
						

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	
	

	/**
	 * Defines drawImage(obj, width). Images wider than width minus 30 are scaled down keeping
	 * their aspect ratio; smaller ones keep their natural size. For example, with a window 400
	 * wide and a 740 by 370 image, w is 370, so the image becomes 370px wide and 370*370/740 =
	 * 185px high.
	 */
	private static final String jsstr = "<script type=\"text/javascript\">\n"
			+ "function drawImage(obj, width) { \n"
			+ "var w = width - 30; \n"
			+ "var image = new Image();\n"
			+ " image.src = obj.src;\n"
			+ "image.onload = function(){\n"
			+ "if(image.width && image.height) {\n"
			+ "if(image.width > w) {\n"
			+ "obj.style.width = w + 'px';\n"
			+ "obj.style.height = (image.height * w) / image.width + 'px';\n"
			+ "}\n"
			+ "else {\n"
			+ "obj.style.width = image.width + 'px';\n"
			+ "obj.style.height = image.height + 'px';\n" + "}\n" + "}\n"
			+ "}\n" + "}\n" + "</script>";

	/**
	 * Request code 104 with the article id as inner JSON; the session id is filled in only when
	 * isHaveLoad returns true.
	 */
	private String params(String id) {
		NewsDetailReustData rData = new NewsDetailReustData(id);
		String rejson = gson.toJson(rData);
		String sessionid = "";
		if (MyApplication.getMyApplication().isHaveLoad()) {
			sessionid = MyApplication.getMyApplication().getSessionId();
		}

		DataPackage dataPackage = new DataPackage(
				104, 0, sessionid, 0, "", "", rejson);
		String data = gson.toJson(dataPackage);
		return data;

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.previous:
			finish();
			break;
		case R.id.homebutton:
			IntentUtil.start_activity(NewsDetailActivity.this, MainActivity.class);

			break;
		}
	}

	/**
	 * Turns content into a Spanned and fetches each image URL synchronously, so it has to run off
	 * the main thread; the result goes to sp and message 1 is sent.
	 */
	public class Getbitmap implements Runnable {
		@Override
		public void run() {
			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					try {
						InputStream is = (InputStream) new URL(source)
								.getContent();
						drawable = Drawable.createFromStream(is, "src");
						
						// Bounds are twice the intrinsic size; for example, a 100 by 50 image is
						// drawn at 200 by 100. Any failure returns null for that image.
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth() * 2,
								drawable.getIntrinsicHeight() * 2);

						is.close();
					} catch (Exception e) {
						drawable = null;

					}
					return drawable;
				}
			};

			sp = Html.fromHtml(content, imageGetter, null);

			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	public class ClickSpan extends ClickableSpan {

		String text;

		public ClickSpan(String text) {
			super();
			this.text = text;
		}

		@Override
		public void onClick(View widget) {
		}

	}
	@SuppressWarnings("deprecation")
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps link clicks inside the article from loading anything.
			return true;
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The test is strictly greater than KitKat, so on API 19 itself the client is
			// installed but no resize script runs.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
				// Calls drawImage on every img element with window.innerWidth; the embedded SDK
				// check always passes here, because this branch already requires a newer version.
				webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {" +
						"if("+Build.VERSION.SDK_INT+">=19){drawImage(objs[i],window.innerWidth);}}"
						+ "})()");
			}
			// The client removes itself after the first finished page, so the script is injected
			// only once and link blocking ends from then on.
			webView.setWebViewClient(null);
		}

		

	}
	
}

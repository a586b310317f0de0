/*
 * Shows the details of one member coupon passed in by the list screen, and renders the coupon's
 * instructions in a WebView. onCreate sets up the WebView and binds the views. getData then reads
 * the serialized RS_365MemberCouponInfo from the "bundle" extra, fills each text view with a
 * fallback text for missing values, and builds HTML by placing a resize script before the
 * instructions. The handler loads that HTML, and from API 19 the web client runs the script over
 * every image once the page has finished loading.
 */
package com.melsaria.coupon;

import android.app.Activity;
import android.content.Intent;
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

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.ProgressWebView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.RQ_362Purchasing;
import com.melsaria.obj.RS_365MemberCouponInfo;
import com.melsaria.obj.RS_365MemberCouponSeller;
import com.melsaria.utils.ActivityManager;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class couponMemberinfoviewActivity extends Activity {
	private TextView couponSellerTextView;
	private TextView GiverNameTextView;
	private TextView couponPuchaseDate;
	private TextView StatusDescTextView;
	private TextView NameTextView;
	private TextView CouponNoTextView;
	private TextView ParValueTextView;
	private TextView CostTextView;
	private TextView ExpirationDateTextView;
	private TextView PurchaseDateTextView;
	private TextView ConsumptionDateTextView;
	private ImageButton deleteButton;
	private ProgressWebView webView;
	private Gson gson;
	private String sessionID;
	private String CouponNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_memberinfoactivity);
		ActivityManager.getScreenManager().pushActivity(this);
		id = getIntent().getStringExtra("id");

		webView = (ProgressWebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		sessionID = MyApplication.getMyApplication().getSessionId();
		gson = new Gson();
		settings.setJavaScriptEnabled(true);
		// Below API 19 the single-column layout fits the content to the width. From API 19 the web
		// client instead sizes images with the jsstr script after loading.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		} else {
			webView.setWebViewClient(new HelloWebViewClient());
		}
		initviews();
		getData();
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// getData expects the extras written by the list screen's detail request: a Bundle under
		// "bundle" holding the coupon under "data".
		RS_365MemberCouponInfo data = (RS_365MemberCouponInfo) bundle
				.getSerializable("data");
		String Name = data.getName();
		if (Name == null || Name.equals("")) {
			Name = "未知";
		}
		NameTextView.setText(Name);

		CouponNo = data.getCouponNo();
		if (CouponNo == null || CouponNo.equals("")) {
			CouponNo = "";
		}
		CouponNoTextView.setText(CouponNo);

		// The par value is cut to an int, so 12.8 shows as 12.
		String ParValue = "" + ((int) data.getParValue());
		if (ParValue == null || ParValue.equals("")) {
			ParValue = "未知";
		}
		ParValueTextView.setText(ParValue);

		String Cost = "" + (data.getCost());
		if (Cost == null || Cost.equals("")) {
			Cost = "未知";
		}
		CostTextView.setText(Cost);

		String ExpirationDate = data.getExpirationDate();
		if (ExpirationDate == null || ExpirationDate.equals("")) {
			ExpirationDate = "未知";
		}
		ExpirationDateTextView.setText(ExpirationDate);

		String PurchaseDate = data.getPurchaseDate();
		if (PurchaseDate == null || PurchaseDate.equals("")) {
			PurchaseDate = "未知";
		}
		PurchaseDateTextView.setText(PurchaseDate);

		String ConsumptionDate = data.getConsumptionDate();
		if (ConsumptionDate == null || ConsumptionDate.equals("")) {
			ConsumptionDate = "未知";
		}
		ConsumptionDateTextView.setText(ConsumptionDate);

		String StatusDesc = data.getStatusDesc();
		if (StatusDesc == null || StatusDesc.equals("")) {
			StatusDesc = "未知";
		}
		StatusDescTextView.setText(StatusDesc);

		String GiverName = data.getGiverName();
		if (GiverName == null || GiverName.equals("")) {
			GiverName = "未知";
		}
		GiverNameTextView.setText(GiverName);
		
		// Runs after the par value was set, so for subclass 3 with a value of 0 or less the field
		// ends up blank.
		if (data.getSubclass() == 3) {
            if (((int) data.getParValue()) <= 0) {
            	ParValueTextView.setText("");
            }
        }

		String Instructions = data.getInstructions();
		if (Instructions == null || Instructions.equals("")) {
			Instructions = "未知";
		}

		// Any category other than the one named here changes the purchase-date label to a
		// distribution-date label.
		if (!data.getCategoryDesc().equals("抢购优惠券")) {
			couponPuchaseDate.setText("派发日期:");
		}
		// Seller names are joined with commas and the trailing comma is cut: A and B give "A,B,"
		// and then "A,B". No sellers leave the text empty.
		String strSeller = "";
		java.util.List<RS_365MemberCouponSeller> ls = data.getSellers();
		if (ls != null && ls.size() > 0) {
			int iLen = ls.size();
			for (int i = 0; i < iLen; i++) {
				RS_365MemberCouponSeller rs = ls.get(i);
				strSeller += rs.getSellerName() + ",";
			}
			if (strSeller.length() > 0) {
				strSeller = strSeller.substring(0, strSeller.length() - 1);
			}
		}
		couponSellerTextView.setText(strSeller);

		// The script goes first so drawImage is defined in the page before onPageFinished calls
		// it. The load itself is posted to the handler as code 90.
		StringBuffer stringBuffer = new StringBuffer(jsstr);
		content = stringBuffer.append(Instructions).toString();
		handler.sendEmptyMessage(90);
	}

	private void initviews() {
		couponSellerTextView = (TextView) findViewById(R.id.couponSeller);
		GiverNameTextView = (TextView) findViewById(R.id.couponGiverName);
		couponPuchaseDate = (TextView) findViewById(R.id.couponPuchaseDate);
		StatusDescTextView = (TextView) findViewById(R.id.couponStatusDesc);
		NameTextView = (TextView) findViewById(R.id.couponname);
		CouponNoTextView = (TextView) findViewById(R.id.couponNo);
		ParValueTextView = (TextView) findViewById(R.id.couponParValue);
		CostTextView = (TextView) findViewById(R.id.couponCost);
		ExpirationDateTextView = (TextView) findViewById(R.id.couponExpirationDate);
		PurchaseDateTextView = (TextView) findViewById(R.id.couponPurchaseDate);
		ConsumptionDateTextView = (TextView) findViewById(R.id.couponConsumptionDate);
		deleteButton = (ImageButton) findViewById(R.id.deletebutton);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Wraps the coupon id in a 362 request package with the session id.
	 */
	private String CreateRQ362Params(String id) {
		RQ_362Purchasing request = new RQ_362Purchasing();
		request.setCouponID(id);
		String requesJson = gson.toJson(request);
		DataPackage dataPackage = new DataPackage(362, 0, sessionID, 0, "", "",
				requesJson);
		String json = gson.toJson(dataPackage);
		return json;
	}

	private String id;

	public class ClickSpan extends ClickableSpan {
		String text;

		public ClickSpan(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View widget) {

		}
	}

	Spanned sp;
	String content;

	/**
	 * drawImage caps an image at the window width minus 30 px and keeps its aspect ratio. At width
	 * 360 the cap is 330, so a 660×400 image becomes 330×200; smaller images keep their natural
	 * size.
	 */
	private static final String jsstr = "<script type=\"text/javascript\">\nfunction drawImage(obj, width) { \nvar w = width - 30; \nvar image = new Image();\n image.src = obj.src;\nimage.onload = function(){\nif(image.width && image.height) {\nif(image.width > w) {\nobj.style.width = w + 'px';\nobj.style.height = (image.height * w) / image.width + 'px';\n}\nelse {\nobj.style.width = image.width + 'px';\nobj.style.height = image.height + 'px';\n}\n}\n}\n}\n</script>";

	/**
	 * Parses content into a Spanned on the thread it runs on, fetching each img source as it goes.
	 * It stores the result in sp and then posts code 1.
	 */
	public class Getbitmap implements Runnable {

		@Override
		public void run() {
			// Html.ImageGetter方法用来将网络图片转换成Drawable
			Html.ImageGetter imageGetter = new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					try {
						InputStream is = (InputStream) new URL(source)
								.getContent();
						drawable = Drawable.createFromStream(is, "src");
						// The bounds are doubled, so a 100×50 image takes 200×100. Any failure
						// returns null for that image.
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

	/**
	 * Runs on the UI thread. Code 90 loads content into the WebView with no base URL; other codes
	 * do nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 90:
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8",
						null);
				break;
			default:
				break;
			}
		};
	};

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true consumes every link, so the page never navigates away from the coupon
			// text.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The resize script runs from API 19, where the single-column layout is not used.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) {"
						+ "if("
						+ android.os.Build.VERSION.SDK_INT
						+ ">=19){drawImage(objs[i],window.innerWidth);}" + "}})()");
			}
			// Removing the client after the first finish keeps the script from being injected
			// again, and shouldOverrideUrlLoading no longer applies from then on.
			webView.setWebViewClient(null);
		}
	};
}

/*
 * Shows a pull-to-refresh list of coupons and lets the user spend points to grab one. onCreateView
 * builds the adapter through initData and requests the list at once. Refresh and load-more both
 * call LoadData, which runs a GetDataThread on a new thread that reports back through handler.
 * handler parses a COUPONLIST reply into alllist and the adapter. For a COUPONTOROB reply it shows
 * a result dialog and reloads the list on success. Tapping a row builds an encrypted purchase
 * request with CreateRQ362Params and hands it, with the same handler, to a confirm dialog.
 */
package com.melsaria.coupon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.coustomview.ProgressWebView;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.RQ_362Purchasing;
import com.melsaria.obj.RS_360GetCouponList;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.SureAndCancelDialog;
import com.melsaria.utils.SureDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class couponlistviewActivity extends Fragment implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    private AutoListView listView;
    private OrderListAdapter adapter;
    private Gson gson;
    private String sessionID;
    private String id;
    /**
     * Copy of the rows from the last successful load; onItemClick looks up tapped coupons here
     * rather than in the adapter.
     */
    private List<RS_360GetCouponList> alllist;
    /**
     * Loading dialog created when a WAITDIALOG message arrives and dismissed when the purchase
     * reply comes in.
     */
    private Dialog dialog;

    /**
     * Script prefixed to each coupon's instruction HTML that defines drawImage(obj, width), which
     * fits an image to width minus 30 and keeps its aspect ratio; e.g. width 360 with a 660x330
     * image gives w = 330, so the image is drawn 330px wide and 165px high, while a 200x100 image
     * keeps its own size.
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
            + "}\n" + "else {\n" + "obj.style.width = image.width + 'px';\n"
            + "obj.style.height = image.height + 'px';\n" + "}\n" + "}\n"
            + "}\n" + "}\n" + "</script>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.coupon_listactivity, container,
                false);
        listView = (AutoListView) view.findViewById(R.id.couponlistview);

        // initData must run before setAdapter because it creates adapter; done later, the list
        // would be given a null adapter.
        initData();

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        // The first fetch starts immediately; loadType still holds its initial 1, the same mode
        // onRefresh uses.
        LoadData(loadType);

        return view;
    }

    private void initviews() {
        ;
    }

    private void initData() {
        alllist = new ArrayList<RS_360GetCouponList>();
        sessionID = MyApplication.getMyApplication().getSessionId();
        gson = new Gson();
        adapter = new OrderListAdapter();
    }

    @Override
    public void onRefresh() {

        LoadData(1);

    }

    private String CarOrderCountParams() {
        return "";
    }

    @Override
    public void onLoad() {

        LoadData(2);
    }

    /**
     * Remembers the last requested mode, 1 from start-up and refresh and 2 from load-more;
     * handleMessage does not read it, so both modes replace the whole list.
     */
    private int loadType = 1;

    private void LoadData(int loadType) {
        this.loadType = loadType;

        // The request runs on its own thread, and its outcome arrives later as a message to
        // handler, so nothing here waits for it.
        GetDataThread task = new GetDataThread(FinalData.COUPONLIST, RecordListParams(), handler);

        // 启动task
        new Thread(task).start();

    }

    /**
     * Builds the list request as plain Gson JSON of a DataPackage with code 360 and an empty data
     * string; unlike the purchase request, it does not pass through DealData.
     */
    private String RecordListParams() {
        // 创建DataPackage对象

        DataPackage dataPackage = new DataPackage(360, 0, sessionID, 0, "", "",
                "");

        String json = gson.toJson(dataPackage);
        return json;
    }

    /**
     * Created on the thread that builds the fragment, so replies posted from worker threads are
     * handled there and may touch views. msg.what picks the branch, and msg.arg1 carries the reply
     * status, with 0 meaning success.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 界面已关闭（Fragment已脱离Activity）时不再处理应答
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
            case FinalData.COUPONLIST:
                int stautus = msg.arg1;
                if (stautus == 0) {
                    final List<RS_360GetCouponList> tmplist = new ArrayList<RS_360GetCouponList>();
                    if (tmplist.size() != 0 || tmplist != null) {
                        tmplist.clear();
                    }

                    // On success, obj holds a JSON array that Gson turns into a list of
                    // RS_360GetCouponList through the TypeToken below.
                    String json = (String) msg.obj;
                    Type type = new TypeToken<List<RS_360GetCouponList>>() {
                    }.getType();
                    List<RS_360GetCouponList> tmplist1 = gson.fromJson(json,
                            type);

                    // Only the refresh indicator is closed on success; onLoadComplete is called
                    // only in the failure branch.
                    listView.onRefreshComplete();

                    if (alllist.size() != 0 || alllist != null) {
                        alllist.clear();
                    }
                    listView.setResultSize(tmplist1.size());

                    // The adapter keeps the parsed list object itself, while alllist receives its
                    // elements in the same order, which is what lets onItemClick map a row
                    // position back to a coupon.
                    adapter.setList(tmplist1);

                    adapter.notifyDataSetChanged();
                    alllist.addAll(tmplist1);

                } else {
                    listView.onRefreshComplete();
                    listView.onLoadComplete();
                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "获取优惠券异常,请重新尝试！");
                }

                break;

            case FinalData.COUPONTOROB:
                // The null check covers a purchase reply that arrives without a preceding
                // WAITDIALOG message.
                if (dialog != null) {
                    dialog.dismiss();
                }
                int stautus1 = msg.arg1;
                if (stautus1 == 0) {
                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "抢券成功！");
                    // A successful grab reloads the list from the server so the remaining
                    // quantities shown are current.
                    LoadData(1);

                } else if (stautus1 == 346) {
                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "当前积分不足！");
                } else if (stautus1 == 495) {
                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "优惠券已被抢购完！");
                } else if (stautus1 == 496) {

                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "找不到指定的优惠券！");

                } else if (stautus1 == 497) {
                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "超出每人限购数量！");
                } else {
                    SureDialog.createDialog(couponlistviewActivity.this
                            .getActivity(), "抢优惠券失败，请重新尝试！");
                }

                break;

            case FinalData.WAITDIALOG:
                // 创建LoadingDialog
                dialog = CreatDialog.createLoadingDialog(
                        couponlistviewActivity.this.getActivity(), "正在处理，请稍候");
                dialog.show();
                break;

            default:
                break;
            }
        }

    };

    /**
     * Backs the list view with whichever list was last passed to setList or extended with addList;
     * each item's ID is simply its position.
     */
    public class OrderListAdapter extends BaseAdapter {

        private List<RS_360GetCouponList> list = new ArrayList<RS_360GetCouponList>();

        public void addList(List<RS_360GetCouponList> list) {
            this.list.addAll(list);

        }

        public void setList(List<RS_360GetCouponList> list) {
            this.list = list;

        }

        public void notifyData() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views are looked up once, then
            // later calls reuse the ViewHolder stored in the row's tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(couponlistviewActivity.this.getActivity()).inflate(
                        R.layout.couponlist_item, null);

                holder.couponname = (TextView) convertView
                        .findViewById(R.id.couponname);
                holder.couponFirst = (TextView) convertView
                        .findViewById(R.id.couponFirst);
                holder.couponSecond = (TextView) convertView
                        .findViewById(R.id.couponSecond);
                holder.couponThird = (TextView) convertView
                        .findViewById(R.id.couponThird);
                // 面值
                holder.couponParValueTextView = (TextView) convertView
                        .findViewById(R.id.couponParValue);
                // 面值对应的￥
                holder.CouponParValueYView = (TextView) convertView
                        .findViewById(R.id.couponParValueY);
                holder.webView = (ProgressWebView) convertView
                        .findViewById(R.id.webview);
                WebSettings settings = holder.webView.getSettings();
                // JavaScript has to be on so the drawImage script prefixed to the instructions can
                // run.
                settings.setJavaScriptEnabled(true);
                // SINGLE_COLUMN layout is applied only below KitKat.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 名字
            final RS_360GetCouponList data = list.get(position);
            holder.couponname.setText(data.getName());
            
            
            holder.couponFirst.setText("有效期至:"+data.getExpirationDate());
            // A limit of zero or less is treated as no limit, and only the points cost is shown.
            if (data.getLimitQuantity()>0) {
                holder.couponSecond.setText("所需积分:" + data.getCost() + ",每人可抢购数量"+data.getLimitQuantity());
            } else {
                holder.couponSecond.setText("所需积分:" + data.getCost());
            }
            
            holder.couponThird.setText("剩余数量:"+data.getRemainingQuantity());

            // The par value is cut to an int, and values below 100 get two trailing spaces; e.g.
            // 50.0 shows as "50  " while 120.0 shows as "120".
            if ((int)data.getParValue()>=100) {
                holder.couponParValueTextView.setText((int)data.getParValue()+"");
                
            } else {
                holder.couponParValueTextView.setText((int)data.getParValue()+"  ");
            }
            

            
            // The script comes first so drawImage is defined before the instruction HTML that
            // follows it; the combined page is also kept in the content field.
            StringBuffer stringBuffer = new StringBuffer(jsstr);

            content = stringBuffer.append(data.getInstructions()).toString();

            // Keeps the embedded page from taking focus away from the list row.
            holder.webView.setFocusable(false);

            // With a null base URL, the string itself is rendered as UTF-8 HTML.
            holder.webView.loadDataWithBaseURL(null, content, "text/html",
                    "utf-8", null);

            // For subclass 3, both the currency sign and the par value are blanked, overriding the
            // par value text set above.
            if (data.getSubclass()==3) {
                holder.CouponParValueYView.setText("            ");
                holder.couponParValueTextView.setText("");
            }


            

            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Position count + 1 is ignored; any other position p maps to alllist index p - 1, so
        // position 1 is the first coupon.
        int count = adapter.getCount();
        if (position != count + 1) {
            RS_360GetCouponList data = alllist.get(position - 1);
            // 优惠券ID
            String aid = data.getCouponID();
            // 抢券需要消耗的积分
            int cost = data.getCost();
            // The cost fills %d, so a 200-point coupon gives a prompt ending in 200 followed by
            // the points word.
            String strMsg = String.format("确定抢优惠券,将消耗 %d 积分", cost);

            // The GetDataThread is built here with the encrypted request but is handed to the
            // confirm dialog rather than started; its reply reaches handler under COUPONTOROB.
            SureAndCancelDialog.createDialog(getActivity(), strMsg,
                    new GetDataThread(FinalData.COUPONTOROB, CreateRQ362Params(aid), handler));

        }
    }

    public void pop(RS_360GetCouponList data, int cost, final String aid) {
    }

    /**
     * Wraps the coupon ID in an RQ_362Purchasing and serialises it as the data of a code-362
     * DataPackage. DealData then encrypts that data and attaches the wrapped key and IV. The id
     * parameter shadows the field of the same name.
     */
    private String CreateRQ362Params(String id) {
        // 创建RQ_362Purchasing对象，并分别赋值
        RQ_362Purchasing rq = new RQ_362Purchasing();

        rq.setCouponID(id);

        String requesJson = gson.toJson(rq);

        // 创建DataPackage对象

        DataPackage dataPackage = new DataPackage(362, 0, sessionID, 0, "", "",
                requesJson);

        // 封装数据加密
        DealData dp = new DealData();

        // 这是封装好的json串
        String json = dp.sendData(dataPackage);
        // json:包含加密后的数据，加密后的key和iv
        return json;
    }

    /**
     * Holds a row's view references in the row's tag so getView can skip repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView couponname;
        TextView couponFirst;
        TextView couponSecond;
        TextView couponThird;
        TextView couponParValueTextView;
        TextView CouponParValueYView;
        ProgressWebView webView;
    }

    String content;
    Spanned sp;
    ProgressWebView webView;
}

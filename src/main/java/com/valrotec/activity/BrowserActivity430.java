/*
 * Hosts a page in an embedded WebView and acts as a bridge between that page's JavaScript and
 * native screens, uploads, sharing and payments. The nested JavaScript interface receives calls
 * from the page; most calls open another activity, while image upload and VIP payment start chains
 * of signed OkGo requests whose callbacks report back through the page or two Handlers. Several
 * fields are shared across these paths: pay_obj is written by the page and read by the payment
 * buttons, type_pay is set before an order is created and read again when the payment reply
 * arrives, and channel_list is filled by a request and consumed by a Handler message. Each signed
 * request sends a token that is the MD5 of its parameters, the current time in seconds and
 * CommonValues.tianhanKey.
 */
package com.valrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.valrotec.utils.OrderInfoUtil2_0;
import com.valrotec.utils.PayResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.OilRechargeDetailActivity325;
import com.ixronor.activity.SelfrunHistoryActivity314;
import com.ixronor.bean.ChannelBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.valreno.activity.HorizantalBrowserActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that is both the click listener for its own buttons, dialog and popup, and the
 * item-selected listener for channel choices.
 */
public class BrowserActivity430 extends Activity implements android.view.View.OnClickListener,AdapterView.OnItemSelectedListener{

    /**
     * Message codes for the handler field: SET_CHANNEL is sent after getLine parses channels,
     * CHANGE_STAT is sent two seconds after the first back press.
     */
    private static final int SET_CHANNEL = 101;
    private static final int CHANGE_STAT = 102;
    private String TAG = "WeishopActivity";

	private WebView myWebView;
    private ProgressBar mpProgressBar;
    private ImageButton mBack;
    private View btn_home;
    private String mUrl;
    private Button vip_play;
    private Dialog vip_confirm_dialog;
    private RelativeLayout webview_container;

    private long mLastSystime = 0;
    private String regex = "";
    private Pattern pattern;

    private TextView dialog_content;
    /**
     * Seconds value from the VIP validity query; -1 means no value has been received yet, which
     * onClick treats as needing the confirmation dialog.
     */
    private int valid_time = -1;
    private int video_id;
    private boolean already_getline = false;
    /**
     * Dialog text fetched by getVIPPackage; shown only if it arrived before the dialog is opened,
     * otherwise the layout's own text stays.
     */
    protected String message_content;
    /**
     * Parsed reply of getLine, read later by the SET_CHANNEL message and by onItemSelected by list
     * position.
     */
    protected ChannelBean channel_list;
    /**
     * True for two seconds after a first back press; a second press in that window closes the
     * activity.
     */
    private boolean is_exit = false;
    private Gson gson;

    private LayoutInflater layoutinflater;
    private PopupWindow pop_pays;
    /**
     * Order description handed over by the page in callOemFxLevelupClick; the pay buttons read its
     * id and price from here, so it must be set before the popup is used.
     */
    private JSONObject pay_obj;
    /**
     * 1 selects the WeChat path and 2 the Alipay path in createPay; it is a field because the
     * server reply handled in createPay arrives after createOrder returns.
     */
    private int type_pay;

    /**
     * Request code that ties the gallery pick started by upLoadUserImage to the upload in
     * onActivityResult.
     */
    public final static int FILECHOOSER_RESULTCODE = 103;
    private String choosen_path;

    
    /**
     * Runs on the main thread so it can start activities and show toasts after network callbacks
     * set shared fields.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what){
                case SET_CHANNEL:

                    // Set before the empty check, so it becomes true even when the server returned
                    // no lines.
                    already_getline = true;
                    // Converts each channel entry to a title/url map because the next screen
                    // receives the list as a Serializable extra. For example, two entries give a
                    // list of two maps, each with the keys "title" and "url".
                    List<HashMap<String,String>> mList = new ArrayList<>();
                    List<ChannelBean.Data> data_list = channel_list.getData();
                    if(data_list == null || data_list.size() == 0){
                        Toast.makeText(BrowserActivity430.this, R.string.no_vip_lines, Toast.LENGTH_LONG).show();
                        break;
                    }
                    for(int i=0;i<data_list.size();i++){
                        HashMap<String,String> mm = new HashMap<>();
                        mm.put("title", data_list.get(i).getTitle());
                        mm.put("url", data_list.get(i).getUrl());
                        mList.add(mm);
                    }
                    // The page currently shown is passed along so the next screen can build
                    // channel URLs from it.
                    String url = myWebView.getUrl();
                    Intent it = new Intent(BrowserActivity430.this,HorizantalBrowserActivity.class );
                    it.putExtra("source_video_url", url);
                    it.putExtra("chanel_list", (java.io.Serializable) mList);
                    startActivity(it);
                    break;
                case CHANGE_STAT:
                    // Ends the two-second window opened by onBackPressed, so a later back press
                    // only shows the hint again.
                    is_exit = false;
                    break;
                default:
                    break;
            }
         }
    };

    private static final int SDK_PAY_FLAG = 205;

    /**
     * Receives the Alipay result map from the payment thread and turns the status into a toast;
     * statuses other than the two checked show nothing.
     */
    @SuppressLint("StringFormatMatches")
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BrowserActivity430.this, R.string.purchase_suc, Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            //支付处理中
                            Toast.makeText(BrowserActivity430.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing extra here.
            return false;
        }
    });

    /**
     * Reads the target URL and title from the launching intent, wires the WebView with the
     * JavaScript bridge, loads the content and prepares the WeChat API and a reusable payment
     * request.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        /** 获取传递过来的url(链接)**/
        Intent intent = getIntent();
        if (intent == null) {
            /** 如果intent为null则关闭当前WebActivity**/
            finish();
        } else {
            /**获取设置的url**/
            mUrl = intent.getStringExtra("url");
        }


        btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(this);
        
        webview_container = (RelativeLayout) findViewById(R.id.webview_container);
        
        layoutinflater = LayoutInflater.from(this);

        View mTitle = findViewById(R.id.title);
        mTitle.setBackgroundResource(R.drawable.bg_gradient);



        myWebView = (WebView) findViewById(R.id.webView1);
        mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
        mBack = (ImageButton) findViewById(R.id.btn_back);
        vip_play = (Button) findViewById(R.id.vip_play);

        myWebView.setWebViewClient(new MyWebViewClient());
        // Exposes every @JavascriptInterface method of VIVOJSInterface to the page under the name
        // ViVoJSInterface.
        myWebView.addJavascriptInterface(new VIVOJSInterface(this), "ViVoJSInterface");
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        // DOM storage and JavaScript must both be on, because the page drives payments, uploads
        // and sharing through the bridge.
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // The title view lookup and text are guarded so that a missing view or extra only leaves
        // the title empty.
        try{
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(intent.getStringExtra("title"));
        }catch (Exception e){

        }
        
        if (mUrl.startsWith("http") || mUrl.startsWith("file:///android_asset/")) {
            myWebView.loadUrl(mUrl);
        } else {
            myWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }

        // This listener is replaced by initListener, which routes the same button to onClick with
        // the same go-back-or-finish behaviour.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        gson = new Gson();

        // The WeChat API object and the single PayReq must exist before any payment reply reaches
        // sendToWeChat.
        mWxApi = WXAPIFactory.createWXAPI(BrowserActivity430.this, "55555", true);
        req = new PayReq();

        mWxApi.registerApp("55555");

        initListener();
	}

    /**
     * Turns a picked image URI into a filesystem path. A null URI gives null; a URI with no scheme
     * or the file scheme gives its path; a content URI is looked up in the MediaStore DATA column,
     * using the first row only; every other scheme, a missing column, an empty cursor or any
     * exception gives null.
     */
    @SuppressWarnings("deprecation")
    public static String getFilePathFromUri(final Context context, final Uri uri) {
        if (null == uri) return null;
        try {
            final String scheme = uri.getScheme();
            String data = null;
            if (scheme == null) data = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) data = cursor.getString(index);
                    }
                    // The cursor is closed only after the row is read, since the string must be
                    // copied out first.
                    cursor.close();
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Handles the gallery result of upLoadUserImage: the picked image is resolved to a path and
     * posted as a multipart upload, and the returned URL is passed to the page's
     * upLoadUserImage_callback. Results that are not RESULT_OK, other request codes and
     * unresolvable paths end here without calling the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
    if (resultCode == RESULT_OK)
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri uri = intent.getData();
            choosen_path = getFilePathFromUri(this, uri);
            if(choosen_path == null || choosen_path.equals("")){
                return;
            }
            try {
                // Time in whole seconds, e.g. 12345678 ms gives "12345"; the same string is both
                // hashed into the token and sent as the time parameter, so they must match.
                String time =  Long.toString(System.currentTimeMillis() / 1000);
                // The upload token covers only agent_id and time, unlike the VIP requests that
                // also hash mobile and video_id.
                String temp_str2 = "agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey;
                String md5_str = MD5.getMD5(temp_str2);
                OkGo.<String>post(CommonValues.ADVERTISEURL +"/api/upload/upload")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("images", new File(choosen_path))
                        .params("time",time)
                        .params("token",md5_str)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String str = response.body();
                                try {
                                    JSONObject qiniu_obj = new JSONObject(str);
                                    int code = qiniu_obj.getInt("code");
                                    // quote the url as a JS string literal
                                    myWebView.loadUrl("javascript:upLoadUserImage_callback("+JSONObject.quote(qiniu_obj.getJSONObject("data").getString("url"))+")");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String str = response.body();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Test Point"+e.getMessage());
            }
        }
    }

    /**
     * Needs two presses within two seconds to close: the first shows a hint and schedules
     * CHANGE_STAT, which clears the flag again.
     */
    @Override
    public void onBackPressed() {
        if(!is_exit){
            Toast.makeText(this, R.string.exit_hint, Toast.LENGTH_SHORT).show();
            is_exit = true;
            handler.sendEmptyMessageDelayed(CHANGE_STAT, 2000);
        }else{
            finish();
        }
    }


    /**
     * Cancels every OkGo request tagged with this activity so late callbacks do not touch the
     * WebView, then empties and destroys the WebView before the activity is torn down.
     */
    @Override
    protected void onDestroy() {

        OkGo.getInstance().cancelTag(this);
        myWebView.loadUrl("");
        myWebView.removeAllViews();
        myWebView.destroy();
        super.onDestroy();
    }

    /**
     * Fetches the text shown in the VIP confirmation dialog for the current video_id; the text is
     * stored only when code is 1, and parse errors are ignored.
     */
    private void getVIPPackage(){
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Token input is the query-style string followed directly by the time and the key,
            // with no separator, e.g. "agent_id=A&mobile=M&video_id=5" then "12345" then the key.
            String temp_str = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id + time + CommonValues.tianhanKey;
            String md5_str = MD5.getMD5(temp_str);
            OkGo.<String>post(CommonValues.NEWBASEURL +"/api/video/goods")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("video_id",video_id)
                    .params("mobile",CommonValues.iMyPhoneNumber)
                    .params("token",md5_str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jsonobj = new JSONObject(str);
                                int valid_code = jsonobj.getInt("code");
                                if(valid_code == 1){
                                    message_content  = jsonobj.getJSONObject("data").getString("text");
                                }
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server to exchange a VIP package for video_id and always shows the server's msg. On
     * code 1 it marks valid_time as known and starts both the validity query and the line fetch;
     * these run in parallel, so getVIPValid may overwrite valid_time after getLine has been sent.
     */
    private void exchangePackage(){
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String temp_str = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id + time + CommonValues.tianhanKey;
            String md5_str = MD5.getMD5(temp_str);
            OkGo.<String>post(CommonValues.NEWBASEURL +"/api/video/exchange")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("video_id",video_id)
                    .params("mobile",CommonValues.iMyPhoneNumber)
                    .params("token",md5_str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jsonobj = new JSONObject(str);
                                Toast.makeText(BrowserActivity430.this, jsonobj.getString("msg"), Toast.LENGTH_LONG).show();
                                int valid_code = jsonobj.getInt("code");
                                if(valid_code == 1){
                                    valid_time = 1;
                                    getVIPValid();
                                    getLine();
                                }

                            }catch (Exception e){
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the play lines for video_id; its token leaves out mobile. The parsed reply is
     * stored in channel_list and the SET_CHANNEL message then opens the line list, so the field is
     * written before the message is sent.
     */
    private void getLine(){
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String temp_str = "agent_id=" + CommonValues.iAgentId + "&video_id=" + video_id + time + CommonValues.tianhanKey;
            String md5_str = MD5.getMD5(temp_str);
            OkGo.<String>post(CommonValues.NEWBASEURL +"/api/video/channel")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("video_id",video_id)
                    .params("token",md5_str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                // A reply that Gson cannot parse throws, and the catch below drops
                                // it, so no message is sent and nothing is shown.
                                channel_list = gson.fromJson(str,ChannelBean.class);
                                handler.sendEmptyMessage(SET_CHANNEL);
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries how long VIP access is valid for video_id. On code 1 valid_time takes
     * data.valid_time; any other code fetches the package text instead, which is the only path in
     * this class that calls getVIPPackage.
     */
    private void getVIPValid(){
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String temp_str = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id + time + CommonValues.tianhanKey;
            String md5_str = MD5.getMD5(temp_str);
            OkGo.<String>post(CommonValues.NEWBASEURL +"/api/video/query_valid")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("video_id",video_id)
                    .params("mobile",CommonValues.iMyPhoneNumber)
                    .params("token",md5_str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jsonobj = new JSONObject(str);
                                int valid_code = jsonobj.getInt("code");
                                if(valid_code == 1){
                                    JSONObject datas = jsonobj.getJSONObject("data");
                                    valid_time = datas.getInt("valid_time");
                                }else{
                                    getVIPPackage();
                                }
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons go to onClick, so the back button's handling lives there from now on.
     */
    private void initListener(){

        vip_play.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }
    /**
     * Central dispatch by view id for the page buttons, the VIP dialog buttons and the payment
     * popup buttons. The VIP button opens the lines when a validity value exists and its time is
     * not in the future; otherwise it shows the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_back){
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                finish();
            }
        }else if(id == R.id.vip_play){

            // valid_time is in seconds and multiplied into milliseconds. For example, after a
            // successful exchange valid_time is 1, giving 1000 ms, which is not after now, so
            // getLine runs.
            Date dd = new Date(valid_time *1000);
            if(valid_time != -1 && !dd.after(new Date())){
                getLine();
            }else{
                // The dialog is built once and reused; its two buttons also point back to this
                // method.
                if(vip_confirm_dialog == null){

                    vip_confirm_dialog = new Dialog(this, R.style.dialogBase);
                    vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
                    dialog_content = (TextView) vip_confirm_dialog.findViewById(R.id.dialog_content);

                    Button dialog_cancel_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
                    Button dialog_yes_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);

                    dialog_cancel_btn.setOnClickListener(this);
                    dialog_yes_btn.setOnClickListener(this);
                }
                if(message_content != null && !message_content.equals("")){
                    dialog_content.setText(message_content);
                }
                vip_confirm_dialog.show();

            }
        }else if(id == R.id.dialog_cancel_btn){
            vip_confirm_dialog.dismiss();
        }else if(id == R.id.dialog_yes_btn){
            // The exchange request is skipped for the agent id "7099", but the dialog is still
            // dismissed.
            if(!CommonValues.iAgentId.equals("7099")){
                exchangePackage();
            }
            vip_confirm_dialog.dismiss();
        }else if(id == R.id.btn_home){
            finish();
        }else{
            // The pay buttons need pay_obj; if it is null or has no integer id the method returns
            // here and leaves the popup open.
            try {
                if(id == R.id.pay_ways1){
                    // type_pay must be set before createOrder, because createPay reads it later
                    // when the order reply arrives.
                    type_pay = 1;
                    createOrder(pay_obj.getInt("id"));
                    pop_pays.dismiss();
                    return;
                }else if(id == R.id.pay_ways2){
                    type_pay = 2;
                    createOrder(pay_obj.getInt("id"));
                    pop_pays.dismiss();
                    return;
                }
            }catch (Exception e){
                return;
            }

            if(id == R.id.exchange_close){
                pop_pays.dismiss();
            }else if(id == R.id.pay_ways3){
                // If pay_obj lacks price or id the activity still starts, just without those
                // extras.
                Intent it = new Intent(this, BalanceUpgradeActivity929.class);
                try {
                    it.putExtra("price", pay_obj.getString("price"));
                    it.putExtra("rank_id", pay_obj.getString("id"));
                }catch (Exception e){

                }
                startActivity(it);
            }
        }
    }
    /**
     * Creates a VIP order for the given id with a signed GET request. Only the code "3000" passes
     * the returned order_sn to createPay; any other code shows the server's msg.
     */
    private void createOrder(int vip_id) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String temp_str = "agent_id=" + CommonValues.iAgentId + "&id="+vip_id+"&uid="+ CommonValues.iUID + time + CommonValues.tianhanKey;
            String md5_str = MD5.getMD5(temp_str);
            OkGo.<String>get(CommonValues.NEW_FENXIAO +"/dist/vip/query?act=addorder")
                    .tag(this)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("uid",CommonValues.iUID)
                    .params("id",vip_id)
                    .params("token",md5_str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jsonobj = new JSONObject(str);
                                String jsoncode = jsonobj.getString("code");
                                if(jsoncode.equals("3000")){
                                    JSONObject data = jsonobj.getJSONObject("data");
                                    String order_sn = data.getString("order_sn");
                                    createPay(order_sn);
                                }else{
                                    Toast.makeText(BrowserActivity430.this, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String str = response.body();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server for payment data for an order, using the type_pay chosen in onClick, which
     * is also hashed into the token. With code "3000", type 1 hands prepay data to WeChat and type
     * 2 builds and signs an Alipay order string; any other type does nothing.
     */
    private void createPay(String ordersn) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String temp_str = "agent_id=" + CommonValues.iAgentId + "&order_sn="+ordersn+"&type_pay="+type_pay+"&uid="+ CommonValues.iUID + time + CommonValues.tianhanKey;
            String md5_str = MD5.getMD5(temp_str);
            OkGo.<String>get(CommonValues.NEW_FENXIAO +"/dist/vip/pay")
                    .tag(this)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("uid",CommonValues.iUID)
                    .params("order_sn",ordersn)
                    .params("type_pay",type_pay)
                    .params("token",md5_str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jsonobj = new JSONObject(str);
                                String jsoncode = jsonobj.getString("code");
                                if(jsoncode.equals("3000")){
                                    JSONObject data = jsonobj.getJSONObject("data");

                                    switch (type_pay){
                                        case 1:
                                            sendToWeChat(data.getString("mch_id"),data.getString("prepay_id"),data.getString("nonce_str"));
                                            break;
                                        case 2:
                                            Log.e("输出购买数据=",data.getString("notify_url") + "/" + data.getJSONObject("biz_content").toString());
                                            System.out.println(data.getString("notify_url") + "/" + data.getJSONObject("biz_content").toString());
                                            // The Alipay order parameters wrap the server's
                                            // biz_content and notify_url; the signature is
                                            // computed over this same map and appended, so both
                                            // must come from the same map.
                                            Map para_map = OrderInfoUtil2_0.buildOrderParamMap("33333", true, data.getJSONObject("biz_content").toString(),data.getString("notify_url"));
                                            final String orderInfo = OrderInfoUtil2_0.buildOrderParam(para_map) + "&" + OrderInfoUtil2_0.getSign(para_map, "44444", true);
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(BrowserActivity430.this);
                                                    Map<String, String> result = alipay.payV2(orderInfo,true);
                                                    Log.i("msp", result.toString());
                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    // The result is sent to mHandler so the toast is
                                                    // shown on the main thread rather than on the
                                                    // payment thread.
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            // 必须异步调用
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                            break;
                                    }

                                }else{
                                    Toast.makeText(BrowserActivity430.this, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String str = response.body();
                        }
                    });
        } catch (Exception e) {

        }
    }



    /**
     * One request object is reused for every WeChat payment; genPayReq overwrites all of its
     * fields each time.
     */
    private PayReq req;
    private IWXAPI mWxApi;
    /**
     * Sends the payment to WeChat only when AppUtils.checkAPP reports the com.tencent.mm package;
     * otherwise a toast is shown and no request goes out.
     */
    private void sendToWeChat(String partner, String prepay_id,String nonceStr) {

        if(AppUtils.checkAPP(BrowserActivity430.this, "com.tencent.mm")){
            genPayReq(partner, prepay_id, nonceStr);
            mWxApi.sendReq(req);
        }else{
            Toast.makeText(BrowserActivity430.this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills req from the server's prepay data, adds a fixed package value and the current time in
     * seconds, then signs it. A nonce is generated only when the server's nonce is empty.
     */
    private void genPayReq(String partner,String prep_id,String nonceStr) {

        req.appId = "55555";
        req.partnerId = partner;
        req.prepayId = prep_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr.isEmpty()?genNonceStr():nonceStr;
        req.timeStamp = String.valueOf(genTimeStamp());

        // The names are added in alphabetical order and genAppSign joins them in list order, so
        // reordering these lines changes the signature.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));


        req.sign = genAppSign(signParams);
    }
    /**
     * Digest of a random number from 0 to 9999, used as a nonce.
     */
    private String genNonceStr() {
        Random random = new Random();
        return com.valrotec.utils.MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
    /**
     * Joins the pairs as name=value& in list order, appends key= and the fixed key literal, and
     * returns the upper-case digest. For example the list appid, noncestr gives
     * "appid=...&noncestr=...&key=..." before hashing.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("77777");



        String appSign = com.valrotec.utils.MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();

        return appSign;
    }
    /**
     * Unix time in seconds, as WeChat's timestamp field is filled with it.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

        try {
            String url_str = channel_list.getData().get(position).getUrl();
            Uri uri_obj= Uri.parse(url_str.replace("{0}", myWebView.getUrl()));
            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri_obj);
            startActivity(intent1);
        }catch (Exception e){

        }
    }

    /**
     * Dims or restores the whole window; the payment popup sets 0.5 while shown and its dismiss
     * listener sets 1.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Required by the listener interface; nothing happens when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Methods the page can call as ViVoJSInterface.method(...). They run on the WebView's
     * JavaScript thread, so any method that touches views moves that work to the UI thread with
     * runOnUiThread.
     */
    public class VIVOJSInterface {
        private Context context;

        public VIVOJSInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void SWebViewOpenWin(final String page_url) {
            String goto_url = page_url.startsWith("http")?page_url:("file:///android_asset/" + page_url);
            Intent it = new Intent(BrowserActivity430.this,BrowserActivity430.class);
            it.putExtra("url",goto_url);
            startActivity(it);
        }

        @JavascriptInterface
        public void callWebviewShare(final String query_string) {
            try{
                JSONObject jsonobj = new JSONObject(query_string);
                final String path = jsonobj.getString("pic");
                runOnUiThread (new Runnable (){
                    public void run() {
                        Glide.with(BrowserActivity430.this)
                                .load(path)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        try{

                                            Uri uri = Uri.parse(
                                                    MediaStore.Images.Media.insertImage(BrowserActivity430.this.getContentResolver(), resource, null,null));
                                            Intent share_it=new Intent(Intent.ACTION_SEND);
                                            share_it.setType("image/jpeg");
                                            share_it.putExtra(Intent.EXTRA_STREAM, uri);
                                            startActivity(Intent.createChooser(share_it, "分享"));
                                        }catch (Exception e){
                                            Toast.makeText(BrowserActivity430.this, R.string.write_right_hint, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                    }
                });
            }catch (Exception e){
                System.out.println("错误"+e.getMessage());
            }
        }

        @JavascriptInterface
        public void callOemFxLevelupClick(final String orders_id) {

            try {
                pay_obj = new JSONObject(orders_id);
                System.out.println(orders_id);

                runOnUiThread (new Runnable (){
                    public void run() {
                        // The popup is built once, so the payment option visibility below is
                        // decided only on the first call and reused afterwards.
                        if(pop_pays == null){
                            View view = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                            view.findViewById(R.id.exchange_close).setOnClickListener(BrowserActivity430.this);
                            view.findViewById(R.id.pay_ways1).setOnClickListener(BrowserActivity430.this);
                            view.findViewById(R.id.pay_ways2).setOnClickListener(BrowserActivity430.this);

                            // Type 1 hides the first payment option and type 2 hides the second;
                            // the third option is shown only for agent id "9853".
                            if(CommonValues.TRADING_FRAME_TYPE == 1){
                                view.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                            }
                            if(CommonValues.TRADING_FRAME_TYPE == 2){
                                view.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                            }
                            if(CommonValues.iAgentId.equals("9853")){
                                View pay_way3 = view.findViewById(R.id.pay_ways3);
                                pay_way3.setVisibility(View.VISIBLE);
                                pay_way3.setOnClickListener(BrowserActivity430.this);
                            }
                            // Focusable popup at full width; outside touches do not close it.
                            pop_pays = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

                            pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                            pop_pays.setOutsideTouchable(false);
                            pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1f);
                                }
                            });
                        }

                        backgroundAlpha(0.5f);

                        pop_pays.showAtLocation(webview_container, Gravity.BOTTOM, 0, 0);
                    }
                });
            }catch (Exception e){
                System.out.println("错误信息="+e.getMessage());
            }
        }

        @JavascriptInterface
        public void SWebViewReplaceOilDetail(final String query_str) {
            try {
                Intent it = new Intent(BrowserActivity430.this, OilRechargeDetailActivity325.class);
                JSONObject jsonobj = new JSONObject(query_str);
                it.putExtra("id", String.valueOf(jsonobj.getInt("id")));
                startActivity(it);
                finish();
            }catch (Exception e){

            }
        }

        @JavascriptInterface
        public String upLoadUserImage() {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent,
                    FILECHOOSER_RESULTCODE);
            return "imageChoosen";
        }

        @JavascriptInterface
        public void SWebViewGoToOrderList() {
            Intent it = new Intent(BrowserActivity430.this, SelfrunHistoryActivity314.class);
            startActivity(it);
            finish();
        }

        @JavascriptInterface
        public void SWebViewGoToShop() {

            finish();
        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject target = new JSONObject();
            try {
                target.put("user_name",CommonValues.iMyPhoneNumber);
                target.put("user_id",CommonValues.iUID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("test","jsonToString :"+target.toString());
            return target.toString();
        }
    }

    /**
     * Keeps web navigation inside the WebView, hands WeChat payment links to the system and blocks
     * all other non-http schemes.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WeChat web payment links are sent to the system as a view intent and not loaded in
            // the page.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Returning true means the WebView does not load the URL, so other non-http links are
            // dropped without any message.
            if (!url.startsWith("http")) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * Hides the progress bar when a page ends and shows the VIP button only when a non-empty
         * regex fully matches the page URL; with regex empty, pattern is never used and the button
         * stays hidden.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            mpProgressBar.setVisibility(View.GONE);
            if(regex != null && !regex.equals("") && pattern.matcher(url).matches()){
                vip_play.setVisibility(View.VISIBLE);
            }else{
                vip_play.setVisibility(View.GONE);
            }
            String title = view.getTitle();
            if(title != null){
                if(title.equals("")){
                }
            }
            super.onPageFinished(view, url);
        }
    }
}

/*
 * Shows a paged message list fetched from a server in a vertical RecyclerView, and carries a VIP
 * flow that checks validity, offers a package, exchanges it and fetches playback lines. onCreate
 * binds the adapter to the shared JSONArray data and calls initMessage, whose callback replaces or
 * extends that array. The VIP requests share video_id, valid_time, message_content and
 * channel_list. getLine's callback posts SET_CHANNEL to the handler, which turns channel_list into
 * title/url maps and starts HorizantalBrowserActivity. Every request is signed with an MD5 of its
 * parameters plus a timestamp and key, and is tagged with the activity so onDestroy can cancel it.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.VerShangxueyuanAdapter0122;
import com.ixronor.bean.ChannelBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.valreno.activity.HorizantalBrowserActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity0122 extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    private String TAG = "WeishopActivity";
    private View btn_home;
    private ImageButton mBack;
    private String mUrl;
    private long mLastSystime = 0;

    private WebView myWebView;
    private ProgressBar mpProgressBar;
    private Dialog vip_confirm_dialog;
    private Button vip_play;
    private TextView dialog_content;
    protected String message_content;
    private Gson gson = new Gson();
    protected ChannelBean channel_list;
    /**
     * Defaults to 0 and is placed in both the signed string and the params of the four VIP
     * requests.
     */
    private int video_id;
    private Pattern pattern;
    /**
     * onPageFinished hides vip_play when this is null or empty, and otherwise decides visibility
     * through pattern.
     */
    private String regex = "";
    /**
     * Epoch seconds of VIP validity, with -1 meaning unknown. It is set from the query_valid
     * response, or to 1 after a successful exchange, and onClick compares it with the current
     * time.
     */
    private int valid_time = -1;

    private RelativeLayout webview_container;
    private RecyclerView message_list;
    private VerShangxueyuanAdapter0122 adapter;

    /**
     * Set true once a channel response has been handled by the handler.
     */
    private boolean already_getline = false;
    /**
     * Back-press flag: set by the first press and cleared by CHANGE_STAT, so a second press
     * finishes the activity only while it is still set.
     */
    private boolean is_exit = false;
    private static final int SET_CHANNEL = 101;
    private static final int CHANGE_STAT = 102;
    /**
     * Page number sent and signed in initMessage. Page 1 replaces data and any other page is
     * appended to it.
     */
    private int current_page = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Posting SET_CHANNEL and CHANGE_STAT here therefore runs the toast and activity start on that
     * thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SET_CHANNEL:
                    already_getline = true;
                    List<Map<String,String>> chanel_list = new ArrayList<>();
                    // channel_list must already hold a parsed response from getLine; if getData
                    // returns null or an empty list, the else branch shows no_vip_lines instead.
                    List<ChannelBean.Data> data = channel_list.getData();
                    if(data!=null && data.size()!=0){
                        for (int j = 0; j <data.size() ; j++) {
                            Map<String,String> map = new HashMap<>();
                            map.put("title",data.get(j).getTitle());
                            map.put("url",data.get(j).getUrl());
                            chanel_list.add(map);
                        }
                        // The page currently shown is handed to the player as the source address;
                        // this screen has no page, so it is empty.
                        String source_video_url = myWebView != null ? myWebView.getUrl() : "";
                        Intent it = new Intent(HelpCenterActivity0122.this,HorizantalBrowserActivity.class);
                        it.putExtra("source_video_url",source_video_url);
                        // The ArrayList of HashMaps is Serializable, so the cast lets putExtra
                        // carry the whole list to the browser activity.
                        it.putExtra("chanel_list", (Serializable) chanel_list);
                        startActivity(it);
                    }else {
                        Toast.makeText(HelpCenterActivity0122.this,R.string.no_vip_lines,Toast.LENGTH_LONG).show();
                    }
                    break;
                case CHANGE_STAT:
                    is_exit = false;
                    break;

            }
        }
    };

    /**
     * Shared list source, empty at first. The callbacks in initMessage reassign this reference
     * rather than mutating it, so the adapter only sees new rows through setList.
     */
    private JSONArray data = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        findViewById(R.id.btn_back).setOnClickListener(this);
        message_list = (RecyclerView) findViewById(R.id.message_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new VerShangxueyuanAdapter0122(this,data);
        message_list.setLayoutManager(manager);
        message_list.setAdapter(adapter);
        // Starts the first page request right away; rows appear when its callback calls setList.
        initMessage();
        // Integer.valueOf throws if THEME is not numeric. Values other than 0, 1 and 2 leave the
        // title bar's layout background unchanged.
        int THEME = Integer.valueOf(CommonValues.THEME);
        switch (THEME){
            case 0:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0);
                break;
            case 1:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1);
                break;
            case 2:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2);
                break;
        }
    }

    /**
     * Requests one page of messages with act=messageList and type 3. The signed text joins
     * query-style pairs and then appends the timestamp and key with no separator, e.g. page 1 at
     * time T gives "act=messageList&agent_id=A&page=1&type=3" + T + key, which is then hashed.
     */
    private void initMessage() {
        try {
            // Seconds, not milliseconds. The same string goes into the hash and into the time
            // param, so the two always agree.
            String time = Long.toString(System.currentTimeMillis()/1000);
            String token = "act=messageList&agent_id="+CommonValues.iAgentId+"&page="+current_page+"&type=3"+time+CommonValues.tianhanKey;
            token = MD5.getMD5(token);
            OkGo.<String>get(CommonValues.ADVERTISEURL+"activity/messagepic.api/query")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act", "messageList")
                    .params("page", current_page)
                    .params("type", "3")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String json = response.body();

                                JSONObject json_root = new JSONObject(json);
                                String code = json_root.getString("code");
                                String msg = json_root.getString("msg");
                                // The code is read as a string and compared with "3000"; any other
                                // code shows the server's msg. A missing code or msg field throws
                                // and lands in the catch, which only prints.
                                if(code.equals("3000")){
                                    if(current_page==1){
                                        // Page 1 replaces the whole array, dropping any rows
                                        // loaded earlier.
                                        data = json_root.getJSONArray("data");
                                    }else {
                                        // Later pages are merged with AppUtils.joinJSONArray,
                                        // giving a new array that replaces data.
                                        data = AppUtils.joinJSONArray(data,json_root.getJSONArray("data"));
                                    }
                                    // Required because data now points to a different array from
                                    // the one the adapter was built with.
                                    adapter.setList(data);
                                }else{
                                    Toast.makeText(HelpCenterActivity0122.this,msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            // Failures while building or sending the request are only printed; the list stays as
            // it was.
            System.out.println("请求出错了"+e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        if (!is_exit) {
            Toast.makeText(this,R.string.exit_hint,Toast.LENGTH_SHORT).show();
            is_exit = true;
            // After 2 seconds is_exit resets, so only a second back press within that window
            // finishes the activity.
            handler.sendEmptyMessageDelayed(CHANGE_STAT, 2000);
        } else {
            finish();
        }
    }
    /**
     * Fetches the package text for the confirmation dialog. On code 1 it stores data.text in
     * message_content, which onClick shows the next time the dialog opens. Any other code or a
     * parse failure leaves message_content unchanged.
     */
    private void getVIPPackage() {
        try {
            String time = Long.toString(System.currentTimeMillis()/1000);
            String token = "agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&video_id="+video_id+time+CommonValues.tianhanKey;
            token = MD5.getMD5(token);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/goods")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("video_id", video_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json_root = new JSONObject(response.body());
                                if(json_root.getInt("code")==1){
                                    JSONObject json_data = json_root.getJSONObject("data");
                                    message_content = json_data.getString("text");
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to exchange a package for video_id and always toasts the server's msg. On
     * code 1 it refreshes validity and requests the lines.
     */
    private void exchangePackage() {
        try {
            String time = Long.toString(System.currentTimeMillis()/1000);
            String token = "agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&video_id="+video_id+time+CommonValues.tianhanKey;
            token = MD5.getMD5(token);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/exchange")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("video_id", video_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json_root = new JSONObject(response.body());
                                Toast.makeText(HelpCenterActivity0122.this, json_root.getString("msg"), Toast.LENGTH_LONG).show();
                                if(json_root.getInt("code")==1){
                                    // Epoch second 1 lies in the past, so until getVIPValid
                                    // answers, the vip_play check already treats the user as valid
                                    // and fetches lines.
                                    valid_time = 1;
                                    getVIPValid();
                                    getLine();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requests the playback lines for video_id. Unlike the other VIP calls, the signature has no
     * mobile pair. The JSON body is parsed by Gson into ChannelBean, and a parse failure is
     * swallowed without posting SET_CHANNEL.
     */
    private void getLine() {
        try {
            String time = Long.toString(System.currentTimeMillis()/1000);
            String token = "agent_id="+CommonValues.iAgentId+"&video_id="+video_id+time+CommonValues.tianhanKey;
            token = MD5.getMD5(token);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/channel")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("video_id", video_id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                channel_list = gson.fromJson(response.body(), ChannelBean.class);
                                handler.sendEmptyMessage(SET_CHANNEL);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks whether the user's VIP access for video_id is valid. Code 1 stores data.valid_time; any
     * other code falls through to getVIPPackage so the dialog has text to show.
     */
    private void getVIPValid() {
        try {
            String time = Long.toString(System.currentTimeMillis()/1000);
            String token = "agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&video_id="+video_id+time+CommonValues.tianhanKey;
            token = MD5.getMD5(token);
            OkGo.<String>post(CommonValues.NEWBASEURL+"/api/video/query_valid")
                    .tag(this)
                    .cacheKey("vipCache")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("video_id", video_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json_root = new JSONObject(response.body());
                                if(json_root.getInt("code")==1){
                                    JSONObject json_data = json_root.getJSONObject("data");
                                    valid_time = json_data.getInt("valid_time");
                                }else {
                                    getVIPPackage();
                                }
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.vip_play:
                // valid_time is in seconds
                Date date = new Date(this.valid_time*1000L);
                // Lines are fetched only when valid_time is set and not later than now. For
                // example, valid_time 1000 becomes 1,000,000 ms, which is past, so getLine runs;
                // -1 or a future time opens the dialog instead.
                if(valid_time!=-1 && !date.after(new Date())){
                    getLine();
                }else{
                    // The dialog is built once and reused. Its two buttons send clicks back to
                    // this same onClick, which handles them in the cases below.
                    if(this.vip_confirm_dialog == null){
                        this.vip_confirm_dialog = new Dialog(this,R.style.dialogBase);
                        this.vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
                        this.dialog_content = (TextView) vip_confirm_dialog.findViewById(R.id.dialog_content);
                        Button dialog_cancel_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
                        Button dialog_yes_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);
                        dialog_cancel_btn.setOnClickListener(this);
                        dialog_yes_btn.setOnClickListener(this);
                    }
                    // When message_content is null or empty, the dialog keeps whatever text it
                    // already shows.
                    if(this.message_content!=null && !message_content.equals("")){
                        this.dialog_content.setText(message_content);
                    }
                    this.vip_confirm_dialog.show();
                }
                break;
            case R.id.dialog_cancel_btn:
                this.vip_confirm_dialog.dismiss();
                break;
            case R.id.dialog_yes_btn:
                // For agent id "7099" no exchange request is sent, but the dialog is still
                // dismissed.
                if(!CommonValues.iAgentId.equals("7099")){
                    exchangePackage();
                }
                vip_confirm_dialog.dismiss();
                break;
            case R.id.btn_home:
                finish();
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Replaces the "{0}" placeholder in the selected channel URL with the current page
            // URL, e.g. template a{0}b with page p becomes apb. Any exception, such as a missing
            // list, a bad index or no matching app, is swallowed.
            String url = channel_list.getData().get(position).getUrl().replace("{0}", myWebView.getUrl());
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {}
    }

    private void initListener() {}

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    public class VIVOJSInterface {
        private Context context;
        public VIVOJSInterface(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void SWebViewOpenWin(String url) {
            if (!url.startsWith("http")) {
                url = "file:///android_asset/" + url;
            }
            // Opens a new instance of this activity, with the target address in the "url" extra.
            Intent intent = new Intent(HelpCenterActivity0122.this, HelpCenterActivity0122.class);
            intent.putExtra("url", url);
            HelpCenterActivity0122.this.startActivity(intent);
        }
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("user_name", CommonValues.iMyPhoneNumber);
                userInfo.put("user_id", CommonValues.iUID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("test", "jsonToString :" + userInfo.toString());
            return userInfo.toString();
        }
    }
    private class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // WeChat pay links are handed to an external app through ACTION_VIEW. Returning true
            // keeps the WebView from loading them, and if no app can handle them the failure is
            // only logged.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    HelpCenterActivity0122.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app to handle " + url);
                }
                return true;
            }
            // http and https URLs get the default handling. Every other scheme returns true, so it
            // is neither loaded nor passed on.
            if (url.startsWith("http")){
                return super.shouldOverrideUrlLoading(webView, url);
            }
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("测试2",url);
            Log.e("测试2","regex="+regex);
            mpProgressBar.setVisibility(View.GONE);
            if(regex == null || regex.equals("")){
                vip_play.setVisibility(View.GONE);
            }else{
                if(pattern.matcher(url).matches()){
                    vip_play.setVisibility(View.VISIBLE);
                }else {
                    vip_play.setVisibility(View.GONE);
                }
            }
            String title = view.getTitle();
            // An empty or null page title leaves the previous title text in place.
            if(title!=null && !title.equals("")){
                TextView tv_title = (TextView) findViewById(R.id.tv_title);
                tv_title.setText(title);
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, so no callback runs against views
        // of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.ChannelBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.valreno.activity.HorizantalBrowserActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity218 extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private String TAG = "WeishopActivity";
    private static final int SET_CHANNEL = 101;


    private static final int CHANGE_STAT = 102;
    private long mLastSystime = 0L;

    private WebView myWebView;
    private ProgressBar mpProgressBar;
    private String mUrl;
    private ImageButton mBack;



    private String regex = "";
    private Pattern pattern;

    private Dialog vip_confirm_dialog;

    public static final int FILECHOOSER_RESULTCODE = 103;
    private String choosen_path;

    private View btn_home;

    private RelativeLayout webview_container;

    protected String message_content;

    private Button vip_play;


    private TextView dialog_content;


    private int video_id;
    private Gson gson;
    protected ChannelBean channel_list;
    private boolean already_getline = false;

    private boolean is_exit = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_CHANNEL:
                    already_getline = true;

                    List list = new ArrayList();
                    List<ChannelBean.Data> channel_list_list = channel_list.getData();
                    if (channel_list_list == null || channel_list_list.size() == 0) {
                        Toast.makeText(BrowserActivity218.this, R.string.no_vip_lines, Toast.LENGTH_LONG).show();
                    } else {
                        for (int i = 0; i < channel_list_list.size(); i++) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("title", channel_list_list.get(i).getTitle());
                            hashMap.put("url", channel_list_list.get(i).getUrl());
                            list.add(hashMap);
                        }
                        String url = myWebView.getUrl();
                        Intent intent = new Intent(BrowserActivity218.this,
                                HorizantalBrowserActivity.class);
                        intent.putExtra("source_video_url", url);

                        intent.putExtra("chanel_list", (Serializable) list);
                        startActivity(intent);
                    }
                    break;
                case CHANGE_STAT:
                    is_exit = false;
                    break;

            }
        }
    };
    private int valid_time = -1;

    /**
     * 用于根据url来判断link是否有效
     */
    private class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String yu = "weixin://wap/pay?";
            if (url.startsWith(yu)) {//微信支付链接交给外部应用打开
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app to handle " + url);
                }
            } else {
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;//非http链接不加载
                }
            }
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            mpProgressBar.setVisibility(View.GONE);
            // 只有url匹配regex时才显示立即播放按钮
            if (regex != null && !regex.equals("")) {
                if (pattern.matcher(url).matches()) {
                    vip_play.setVisibility(View.VISIBLE);
                } else {
                    vip_play.setVisibility(View.GONE);
                }
            } else {
                vip_play.setVisibility(View.GONE);
            }
            String title = view.getTitle();
            if (title != null && !title.equals("")) {
            }
            super.onPageFinished(view, url);
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mUrl = intent.getStringExtra("url");
        }

        btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(this);

        webview_container = (RelativeLayout) findViewById(R.id.webview_container);
        View title = findViewById(R.id.title);
        title.setBackgroundResource(R.drawable.bg_gradient);


        myWebView = (WebView) findViewById(R.id.webView1);
        mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
        mBack = (ImageButton) findViewById(R.id.btn_back);

        vip_play = (Button) findViewById(R.id.vip_play);

        MyWebViewClient webViewClient = new MyWebViewClient();
        myWebView.setWebViewClient(webViewClient);
        myWebView.addJavascriptInterface(new VIVOJSInterface(BrowserActivity218.this), "ViVoJSInterface");

        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);

        try {
            TextView title1 = (TextView) findViewById(R.id.tv_title);
            title1.setText(intent.getStringExtra("title"));
        } catch (Exception e) {
        }


        if (mUrl.startsWith("http") || mUrl.startsWith("file:///android_asset/")) {
            myWebView.loadUrl(mUrl);
        } else {
            //非http地址时当作html内容加载
            myWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }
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
        String theme_flg = CommonValues.THEME;

        switch (Integer.valueOf(theme_flg)) {
            case 0:
                int color_array_0 = R.color.theme_color_0;
                findViewById(R.id.title).setBackgroundResource(color_array_0);
                break;
            case 1:
                int color_array_1 = R.color.theme_color_1;
                findViewById(R.id.title).setBackgroundResource(color_array_1);
                break;
            case 2:
                int color_array_2 = R.color.theme_color_2;
                findViewById(R.id.title).setBackgroundResource(color_array_2);
                break;

        }


        gson = new Gson();

        initListener();
    }


    /**
     * 本地JavaScript方法，供Html5引用
     */
    public class VIVOJSInterface {

        private Context context;

        /**
         * 构造方法
         *
         * @param context
         */
        public VIVOJSInterface(Context context) {
            super();
            this.context = context;
        }

        @JavascriptInterface
        public  String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            String jsonToString = "";
            try {//UID MyPhoneNumber
                jsonObject.put("user_name", CommonValues.iMyPhoneNumber);
                jsonObject.put("user_id", CommonValues.iUID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonToString = jsonObject.toString();
            Log.e("test", "jsonToString :" + jsonToString);
            return jsonToString;
        }


        @JavascriptInterface
        //我的订单
        public  void SWebViewGoToOrderList(){
          Intent intent = new Intent(BrowserActivity218.this, SelfrunHistoryActivity314.class);
          startActivity(intent);
          finish();
        }
        @JavascriptInterface
        //进去商城
        public  void SWebViewGoToShop(){
          finish();
        }



        @JavascriptInterface
        public void SWebViewOpenWin(String url) {//打开在iOS上是新开一个webview，在Android上的同样打开一个新Activity

            if (!url.startsWith("http")) {
                url = "file:///android_asset/" + url;
            }

            Intent intent = new Intent(BrowserActivity218.this, BrowserActivity218.class);


            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public String upLoadUserImage() {//从相册选择图片

            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            startActivityForResult(intent, FILECHOOSER_RESULTCODE);

            return "imageChoosen";
        }


        @JavascriptInterface
        public void callWebviewShare(String arguments) {//下载图片并分享
            try {
                JSONObject jsonObject = new JSONObject(arguments);
                final String path = jsonObject.getString("pic");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(BrowserActivity218.this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), resource, null, null);
                                Uri uri = Uri.parse(path);
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setType("image/jpeg");
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(share, "分享"));
                            }
                        });
                    }
                });
            } catch (Exception e) {
                System.out.println("错误" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void callOemFxLevelupClick(String arguments) {

            System.out.println(arguments);
        }

        @JavascriptInterface
        public void SWebViewReplaceOilDetail(String arguments) {//打开加油充值详情并关闭当前页面
            try {
                JSONObject jsonObject = new JSONObject(arguments);
                Intent intent = new Intent(BrowserActivity218.this, OilRechargeDetailActivity325.class);
                intent.putExtra("id", String.valueOf(jsonObject.getInt("id")));


                startActivity(intent);
                finish();
            } catch (Exception e) {
            }
        }
    }


    //根据Uri获取文件路径
    public static String getFilePathFromUri(final Context context, final Uri uri) {

        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        try {
            if (scheme == null)
                data = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                Uri result = intent.getData();
                choosen_path = getFilePathFromUri(this, result);
                if (choosen_path == null || choosen_path.equals("")) {
                    return;
                }
                try {
                    String time_stamp = Long.toString(System.currentTimeMillis() / 1000);
                    String raw_string = "agent_id=" + CommonValues.iAgentId + time_stamp + CommonValues.tianhanKey;
                    String token = MD5.getMD5(raw_string);

                    OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/upload/upload")//
                            .tag(this)//
                            .cacheKey("commdityList")//
                            .cacheMode(CacheMode.NO_CACHE)//
                            .params("agent_id", CommonValues.iAgentId)
                            .params("images", new File(choosen_path))
                            .params("time", time_stamp)
                            .params("token", token)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String json = response.body();
                                    try {
                                        JSONObject jsonObjectTwo = new JSONObject(json);
                                        int code = jsonObjectTwo.getInt("code");
                                        JSONObject data = jsonObjectTwo.getJSONObject("data");

                                        String thumb = data.getString("url");
                                        myWebView.loadUrl("javascript:upLoadUserImage_callback('" + thumb + "')");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    String json = response.body();
                                }


                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Test Point" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (is_exit == false) {
            Toast.makeText(BrowserActivity218.this, R.string.exit_hint, Toast.LENGTH_SHORT).show();
            is_exit = true;
            handler.sendEmptyMessageDelayed(CHANGE_STAT, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        myWebView.loadUrl("");
        myWebView.removeAllViews();
        myWebView.destroy();
        super.onDestroy();
    }

    /**
     * 获取VIP套餐的提示文字
     */
    private void getVIPPackage() {
        try {
            String time_stamp = Long.toString(System.currentTimeMillis() / 1000);
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id + time_stamp + CommonValues.tianhanKey;
            String token = MD5.getMD5(raw_string);

            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/goods")//
                    .tag(this)//
                    .cacheKey("vipCache")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time_stamp)
                    .params("video_id", video_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.getInt("code");

                                if (code == 1) {
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    message_content = data.getString("text");
                                }
                            } catch (Exception e) {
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
     * 兑换VIP套餐
     */
    private void exchangePackage() {
        try {
            String time_stamp = Long.toString(System.currentTimeMillis() / 1000);
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id + time_stamp + CommonValues.tianhanKey;
            String token = MD5.getMD5(raw_string);

            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/exchange")//
                    .tag(this)//
                    .cacheKey("vipCache")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time_stamp)
                    .params("video_id", video_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(json);

                                String msg = jsonObject.getString("msg");
                                Toast.makeText(BrowserActivity218.this, msg, Toast.LENGTH_LONG).show();

                                int code = jsonObject.getInt("code");
                                if (code == 1) {
                                    valid_time = 1;
                                    //重新获取一次vip有效期
                                    getVIPValid();
                                    //获取一次line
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
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取Videoline
     */
    private void getLine() {
        try {
            String time_stamp = Long.toString(System.currentTimeMillis() / 1000);
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&video_id=" + video_id + time_stamp + CommonValues.tianhanKey;
            String token = MD5.getMD5(raw_string);
            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/channel")//
                    .tag(this)//
                    .cacheKey("vipCache")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time_stamp)
                    .params("video_id", video_id)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                channel_list = gson.fromJson(json, ChannelBean.class);
                                handler.sendEmptyMessage(SET_CHANNEL);

                            } catch (Exception e) {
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
     * 查询VIP有效期，查询失败时获取VIP套餐信息
     */
    private void getVIPValid() {
        try {
            String time_stamp = Long.toString(System.currentTimeMillis() / 1000);
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id + time_stamp + CommonValues.tianhanKey;
            String token = MD5.getMD5(raw_string);
            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/query_valid")//
                    .tag(this)//
                    .cacheKey("vipCache")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time_stamp)
                    .params("video_id", video_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.getInt("code");
                                if (code == 1) {
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                    valid_time = jsonObjectData.getInt("valid_time");
                                } else {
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置按钮的点击监听
     */
    private void initListener() {
        vip_play.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.vip_play) {
            Date date = new Date(valid_time * 1000);

            if (valid_time == -1 || date.after(new Date())) {

                if (vip_confirm_dialog == null) {
                    vip_confirm_dialog = new Dialog(BrowserActivity218.this, R.style.dialogBase);
                    vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
                    dialog_content = (TextView) vip_confirm_dialog.findViewById(R.id.dialog_content);
                    Button cancel = (Button) vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
                    Button yes_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);
                    cancel.setOnClickListener(this);
                    yes_btn.setOnClickListener(this);
                }
                if (message_content != null && !message_content.equals("")) {
                    dialog_content.setText(message_content);
                }
                vip_confirm_dialog.show();

            } else {
                getLine();
            }
        } else if (id == R.id.dialog_cancel_btn) {

            vip_confirm_dialog.dismiss();
        } else if (id == R.id.dialog_yes_btn) {
            if (!CommonValues.iAgentId.equals("7099")) {
                exchangePackage();//兑换VideoLine
            }
            vip_confirm_dialog.dismiss();
        } else if (id == R.id.btn_home) {
            finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            ChannelBean.Data channelObjectData = channel_list.getData().get(position);
            String url_playvideo_ = channelObjectData.getUrl();
            url_playvideo_ = url_playvideo_.replace("{0}", myWebView.getUrl());
            Uri uri = Uri.parse(url_playvideo_);

            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(launchBrowser);

        } catch (Exception e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

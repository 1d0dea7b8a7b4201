/*
 * Hosts an X5 WebView whose start page comes from a "moduleConfig" JSON stored in shared
 * preferences, reloaded on every onResume. It tracks the AMap location while the view exists. A
 * "ViVoJSInterface" bridge lets the page open new browser windows and read the user info and
 * latest coordinates. The bridge returns that data only when the current page's host matches the
 * host of the configured start url. The page client keeps the title, progress bar and back button
 * in step with navigation.
 */
package com.ixronor.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.ixronor.bean.ChannelBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.valreno.activity.BrowserActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class browserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final static int SET_CHANNEL = 101;

    private boolean already_getline = false;
    private ImageButton btn_back;// 返回按钮
    private View btn_home;
    private WebView webView1;
    private TextView tv_title;// 标题
    private RelativeLayout webview_container;
    private ProgressBar progressBar11;

    private Button vip_play;
    private Dialog vip_confirm_dialog;
    private TextView dialog_content;

    protected ChannelBean channel_list; // 频道列表
    protected String message_content;
    private Pattern pattern;

    private  String mUrl;
    private Gson gson;

    private  SharedPreferences sharedPreferences;

    /**
     * Both fields are volatile so that bridge calls, which may run on a thread other than the one
     * updating them, see the latest values. pageUrl is set in onPageStarted and homeHost in
     * getModuleSetting.
     */
    private volatile String pageUrl;
    private volatile String homeHost;

    /**
     * False until both a page has started and a start url has been configured. The host comparison
     * ignores case, and a page url with no host never matches.
     */
    private boolean isHomePage() {
        String page = pageUrl;
        String host = homeHost;
        if (page == null || host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(page).getHost());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private int video_id ;
    private  class webView1Client  extends WebViewClient
    {
        /**
         * Only urls that start with "http" and contain no "apk" anywhere stay inside the WebView.
         * Any other url, such as a non-http scheme or a link with "apk" in its path, goes out as
         * an ACTION_VIEW intent, and a missing handler is only logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // 普通 http 链接且不是 apk 时由 WebView 自行加载
            if (url.startsWith("http") && !url.contains("apk")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // 否则交给系统的浏览器等程序打开
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No activity to open: " + url);
                }
                // Returning true tells the WebView not to load the url itself, even when no
                // activity could open it.
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Recorded when loading starts, so the bridge's host check applies to the page now
            // being loaded.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url)
        {
            progressBar11.setVisibility(View.GONE);
            // An empty or null title leaves the previous title text in place.
            String temp_title = view.getTitle();
            if(temp_title != null && !temp_title.equals(""))
            {
                tv_title.setText(temp_title);
            }
            // The back button is shown only when the WebView has history to go back to.
            if(webView1.canGoBack())              {btn_back.setVisibility(View.VISIBLE);}
            else                                  {btn_back.setVisibility(View.INVISIBLE);}
            super.onPageFinished(view, url);
        }
    }

    public AMapLocationListener mLocationListener;
    /**
     * Updated by the location listener; both stay 0.0 until the first fix arrives.
     */
    private double lat,log;
    /**
     * Starts high-accuracy location updates with the application context from
     * CommonValues.getActivity(). onDestroyView stops and destroys this client, so each
     * onCreateView pairs with one onDestroyView.
     */
    private void initData() 
	{
    	mLocationListener = new AMapLocationListener() 
		{
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) 
			{
				lat  = aMapLocation.getLatitude();
				log = aMapLocation.getLongitude();
			}
		};
		mLocationClient = new AMapLocationClient(CommonValues.getActivity().getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

    private void initView() {
        gson = new Gson();
        webview_container = (RelativeLayout) mother_view.findViewById(R.id.webview_container);
        progressBar11 = (ProgressBar) mother_view.findViewById(R.id.progressBar11);
        btn_back = (ImageButton) mother_view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.INVISIBLE);
        btn_home = mother_view.findViewById(R.id.btn_home);
        btn_home.setVisibility(View.INVISIBLE);

        vip_play = (Button) mother_view.findViewById(R.id.vip_play);
        tv_title = (TextView) mother_view.findViewById(R.id.tv_title);
        webView1 = (WebView) mother_view.findViewById(R.id.webView1);
        webView1.setWebViewClient(new webView1Client());
        // The page calls the bridge under the name "ViVoJSInterface".
        webView1.addJavascriptInterface(new VIVOJSInterface(getActivity()), "ViVoJSInterface");
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setJavaScriptEnabled(true);//启用javascript功能
    }

    private void initListener() {
        vip_play.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // initView must run before initListener and initData, because they use the views and Gson
        // it sets up; the page itself only loads later, in onResume.
        mother_view = inflater.inflate(R.layout.activity_webview, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }



    private View mother_view;

    private String TAG = "WeishopActivity";


    private long mLastSystime = 0l;


    private String regex ="";
    private int valid_time = -1;

    @Override
    public void onResume() {
        super.onResume();
        // The configured start url is loaded again on every resume, so returning to this fragment
        // resets the page.
        getModuleSetting();
    }

    @Override
    public void onDestroyView() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroyView();
    }
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption;

    /**
     * Methods the page can call from JavaScript. The user info and location methods return "{}"
     * unless isHomePage holds.
     */
    public class VIVOJSInterface {
        //  H5综合只提供接口代替跳转，不要直接打开iframe
        private Context context;

        public VIVOJSInterface(Context c) {
            context = c;
        }

        /**
         * 提供给js调用，打开网页
         */
        @JavascriptInterface
        public void SWebViewOpenWin(String prm_web_data) {
            // A relative path is resolved against the bundled assets, and the result opens in a
            // new BrowserActivity.
            if (!prm_web_data.startsWith("http")) {
                prm_web_data = "file:///android_asset/" + prm_web_data;
            }
            Intent intent = new Intent(CommonValues.getActivity(), BrowserActivity.class);
            intent.putExtra("url", prm_web_data);
            startActivity(intent);
        }

        /**
         * Returns a JSON object with user_name (the phone number), user_agent and user_id, or an
         * empty object when the current page is not on the home host.
         */
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            if (!isHomePage()) {
                return jsonObject.toString();
            }
            try {
                jsonObject.put("user_name", CommonValues.iMyPhoneNumber);
                jsonObject.put("user_agent", CommonValues.iAgentId);
                jsonObject.put("user_id", CommonValues.iUID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * Returns the latest coordinates as "lat" and "log", which may still be 0.0 before the
         * first fix.
         */
        @JavascriptInterface
        public String getLocation() {
            JSONObject jsonObject = new JSONObject();
            if (!isHomePage()) {
                return jsonObject.toString();
            }
            try {
                jsonObject.put("lat", lat);
                jsonObject.put("log", log);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        /**
         * Always returns "1", so the page can detect that it runs inside the app.
         */
        @JavascriptInterface
        public String isAndroid() {
            return "1";
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                // Goes back only when there is history, so a tap on the first page does nothing.
                if(webView1.canGoBack())
                webView1.goBack();
                break;
            case R.id.vip_play:
            case R.id.dialog_cancel_btn:
            case R.id.dialog_yes_btn:
            case R.id.btn_home:
                break;
        }
    }

    /**
     * Reads "moduleConfig" from the "contacts" preferences and does nothing when it is empty. It
     * loads the mode_extra url of each module whose mode_name equals this class's fully qualified
     * name and whose extra is non-empty. Before loading, it appends "?phone=" and the user's phone
     * number, and records that url's host as homeHost.
     */
    private void getModuleSetting()
    {
        if(sharedPreferences == null)
        sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
        String moduleConfig = sharedPreferences.getString("moduleConfig", "");
        if(!moduleConfig.equals(""))
        {
            ModuleBeans moduleBeans = gson.fromJson(moduleConfig, ModuleBeans.class);
            int size = moduleBeans.getData().size();
            for (int i = 0; i < size; i++)
            {
                ModuleBeans.Module module = moduleBeans.getData().get(i);
                if(module.getMode_name().equals(getClass().getName()))
                {
                    if(module.getMode_extra() != null && !module.getMode_extra().equals(""))
                    {
                        try
                        {
                            String mode_extra = module.getMode_extra();
                            mode_extra = mode_extra +"?phone="+CommonValues.iMyPhoneNumber;
                            // homeHost is set before loadUrl, so by the time the page starts and
                            // can call the bridge, isHomePage already compares against this host.
                            homeHost = Uri.parse(mode_extra).getHost();
                            webView1.loadUrl(mode_extra);
                        }catch (Exception e)
                        {
                            // Any parse or load failure is logged, and the page shown before stays
                            // in place.
                            Log.e("Exception", e.getMessage());
                        }
                    }

                }
            }
        }
    }
}

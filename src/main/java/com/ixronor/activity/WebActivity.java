/*
 * Hosts a full-screen WebView with JavaScript enabled and loads the url from the intent, or the
 * bundled index.html when none is given. A bridge object exposed as WebViewJSInterface lets page
 * scripts close this screen, open other activities, open another WebActivity for a page, and read
 * CommonValues.iMyPhoneNumber. The number is returned only when isLocalPage, computed once from
 * the intent url, is true.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixronor.commonValues.CommonValues;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {

    private WebView webview;
    private Gson gson;
    private String url;
    private boolean isLocalPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建一个WebView组件
        webview = new WebView(this);

        //设置布局参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);

        //布局中增加webview组件
        setContentView(webview);

        initView();
    }

    private void initView() {

        gson = new Gson();
        //访问能够执行js的网页
        WebSettings webSettings = webview.getSettings();
        //支持执行js脚本
        webSettings.setJavaScriptEnabled(true);


        url = getIntent().getStringExtra("url");
        // True for a missing or empty url, which loads the bundled index, or for a url under the
        // android_asset prefix that contains no ".."; any http address gives false.
        isLocalPage = url == null || url.equals("") || (url.startsWith("file:///android_asset/") && !url.contains(".."));
        //将Activity提供的功能暴露给webview中的js脚本
        webview.addJavascriptInterface(new WebViewJSInterface(),"WebViewJSInterface");
        //加载需要显示的网页
        if(url != null && !url.equals("")){
            webview.loadUrl(url);//打开跳转页面
        }else{
            webview.loadUrl("file:///android_asset/index.html");//打开跳转页面
        }
    }

    public class WebViewJSInterface{
        @JavascriptInterface
        public void SWebViewTmallGoBack(){
            finish();
        }
        @JavascriptInterface
        public void SWebViewTmallMainAreaOne(String args){
            Intent _Intent = new Intent(WebActivity.this, V3OrderHistoryActivity.class);
            startActivity(_Intent);
        }
        @JavascriptInterface
        public void SWebViewTmallMainAreaTwo(String args){
            Intent _Intent = new Intent(WebActivity.this, DDQActivity.class);
            startActivity(_Intent);
        }


        //参数包含商品id，商品类型
        @JavascriptInterface
        public void SWebViewTmallGoodDetail(String args){
            // args must be JSON with integer id and item_type fields; malformed JSON or a missing
            // field is logged and nothing opens.
            try {
                JSONObject _JsonObj = new JSONObject(args);
                Intent _Intent = new Intent(WebActivity.this, V3SpecialCommdityDetailActivity.class);
                _Intent.putExtra("id", _JsonObj.getInt("id"));
                _Intent.putExtra("item_type", _JsonObj.getInt("item_type"));
                startActivity(_Intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void SWebViewOpenWin(String url){
            String full_link = url;
            // A name that does not start with "http" is treated as a bundled asset, so "b.html"
            // becomes the android_asset path for b.html; the new WebActivity works out its own
            // isLocalPage from this url.
            if(!url.startsWith("http")){
               full_link = "file:///android_asset/" + url;
            }
            Intent _Intent = new Intent(WebActivity.this, WebActivity.class);
            _Intent.putExtra("url",full_link);
            startActivity(_Intent);

        }


        @JavascriptInterface
        public String SWebViewGetUserMobile(){
            // Pages that are not local get null instead of the number.
            if(!isLocalPage){
                return null;
            }
            return CommonValues.iMyPhoneNumber;
        }
    }

}

/*
 * Shows a full-screen WebView built in code. It loads the "url" extra of the host activity's
 * intent, or the bundled asset index.html when that extra is null or empty. A JavaScript bridge
 * registered as "WebViewJSInterface" lets the page open native screens and ask for the user's
 * phone number.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixronor.activity.DDQActivity;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.activity.WebActivity;
import com.ixronor.commonValues.CommonValues;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDiscountMallFragment extends Fragment
{
	private WebView webview;
	private String url;
	private Gson gson;
	/**
	 * Fixed once in initView from the launch url, not from the current page. It is true for an
	 * empty url or for an android_asset file url that contains no "..".
	 */
	private boolean isLocalPage;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		webview = new WebView(getActivity());
		webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		return webview;
	}
	private void initView()
	{
		gson = new Gson();
        webview.getSettings().setJavaScriptEnabled(true);//启用javascript功能       
        url = getActivity().getIntent().getStringExtra("url");
        isLocalPage = url == null || url.equals("") || (url.startsWith("file:///android_asset/") && !url.contains(".."));
        // Registered before loadUrl, so the first page can already call the bridge.
        webview.addJavascriptInterface(new WebViewJSInterface(), "WebViewJSInterface");
        if(url != null && !url.equals(""))
        	webview.loadUrl(url);
        else
        	webview.loadUrl("file:///android_asset/index.html");
	}
	public class WebViewJSInterface
	{
		// H5综合只提供接口代替跳转，不要直接打开iframe
		@JavascriptInterface
		public void SWebViewTmallMainAreaOne(String prm_web_data)
		{
			// The argument is ignored; this call always opens the order history screen.
			Intent intent = new Intent(getActivity(),V3OrderHistoryActivity.class);
			startActivity(intent);
		}
		@JavascriptInterface
		public void SWebViewTmallMainAreaTwo(String prm_web_data)
		{
			Intent intent = new Intent(getActivity(),DDQActivity.class);
			startActivity(intent);
		}
		/**
		 * Expects JSON with integer "id" and "item_type". Malformed JSON or a missing key prints
		 * the JSONException and opens nothing.
		 */
		@JavascriptInterface
		public void SWebViewTmallGoodDetail(String prm_web_data)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(prm_web_data);
				Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
				intent.putExtra("id", jsonObject.getInt("id"));
				intent.putExtra("item_type", jsonObject.getInt("item_type"));
				startActivity(intent);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}		
		}
		
		@JavascriptInterface
		public void SWebViewTmallGoBack()
		{
		}
		@JavascriptInterface
		public void SWebViewOpenWin(String prm_web_data)
		{
			if(!prm_web_data.startsWith("http"))
			{
				prm_web_data = "file:///android_asset/"+prm_web_data;
			}
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", prm_web_data);			
			startActivity(intent);
		}
		@JavascriptInterface
		public String SWebViewGetUserMobile()
		{
			// The number is given only when isLocalPage holds; otherwise JavaScript receives null.
			if(!isLocalPage)
				return null;
			return CommonValues.iMyPhoneNumber;
		}
	}
}

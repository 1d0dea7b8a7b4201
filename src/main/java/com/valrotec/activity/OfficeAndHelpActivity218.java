/*
 * Lists server messages of a caller-chosen type under a caller-supplied title, and opens a tapped
 * one in BrowserActivity218. onCreate runs initView, initListener and initData in that order,
 * because the views must exist before listeners are set and before initData writes the title.
 * initData also reads "type", which getNews then sends and signs. A 3000 response stores its
 * "data" array in array_data and builds the HelpCenterAdapter from it; any other code shows the
 * server's "msg" as a toast.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.adapter.HelpCenterAdapter;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity218;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeAndHelpActivity218 extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View btn_back;
	private FragmentManager fragment_manager;
	private Fragment last_fragment;
	private HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
	private ListView news_center_rv;
	public HelpCenterAdapter adapter; 
	public int detail_course_id=0;
	/**
	 * Lets onItemClick map a list position to the same JSON entry the adapter shows. It stays null
	 * until a 3000 response arrives.
	 */
	public JSONArray array_data;

	/**
	 * Set by initData before getNews runs; sent as a body parameter and included in the token.
	 */
	private int type;

	private void initView() {
		btn_back = findViewById(R.id.btn_back);
		news_center_rv=(ListView)findViewById(R.id.news_center_rv);
	}

	private void initListener() {
		news_center_rv.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
	}

	private void initData() {
		try {
			// Accepts "type" sent as a string, so "2" gives 2. With no string extra, valueOf
			// throws and the int extra is read instead, falling back to 1 when that is also
			// absent.
			type=Integer.valueOf(getIntent().getStringExtra("type"));
		} catch (Exception e) {

			type=getIntent().getIntExtra("type", 1);
		}
		// A missing title extra or view is ignored, and the header then keeps whatever the layout
		// gives it.
		try {
			((TextView)findViewById(R.id.center_title)).setText(getIntent().getStringExtra("title"));
		} catch (Exception e) {
		}
		getNews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null)//切屏后activiy意外销毁时防止fragment叠加错误
			savedInstanceState.putParcelable("android:support:fragments",null);
		setContentView(R.layout.activity_news_center);
		initView();
		initListener();
		initData();
	}



	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	public void getNews()
	{
		RequestParams params = new RequestParams();

		params.addBodyParameter("act", "messageList");
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("agent_id", Common.iAgentId);
		String timestart = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(timestart);
		params.addBodyParameter("time", timestart);
		params.addBodyParameter(
				"token", AppUtils.md5("act=messageList"+"&agent_id="+Common.iAgentId+"&page=1&type="+type+"&uid="+Common.iUID+timestart+Common.tianhanKey));		
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"activity/messagepic.api/query",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(OfficeAndHelpActivity218.this,  R.string.network_error, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					if(obj.getInt("code")==3000)
					{
						array_data=obj.getJSONArray("data");
						adapter=new HelpCenterAdapter(OfficeAndHelpActivity218.this, array_data);
						news_center_rv.setAdapter(adapter);
					}else
						Toast.makeText(OfficeAndHelpActivity218.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();


				} catch (Exception e) {
					e.printStackTrace();
				}

			}


		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mInetnt=new Intent(this, BrowserActivity218.class);
		try {
			// The intent below is started even if this lookup fails, and BrowserActivity218 then
			// gets no "url" or "title" extras.
			JSONObject obj=array_data.getJSONObject(position);
			mInetnt.putExtra("url", obj.getString("content"));
			mInetnt.putExtra("title", obj.getString("title"));
		} catch (Exception e) {

		}
		startActivity(mInetnt);
	}

}

/*
 * Shows a list of server messages and opens a tapped one in BrowserActivity218. onCreate builds
 * the views and the back-button listener, then getNews posts a signed request. On a response with
 * code 3000, the "data" array feeds a NewsCenterAdapter and the item listener is attached. The
 * parsed response stays in obj, so onItemClick can read the tapped entry at the same position the
 * adapter shows.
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
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.adapter.NewsCenterAdapter;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity218;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsCenterActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View btn_back;

	private FragmentManager fragment_manager;
	private Fragment last_fragment;
	private HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
	private ListView news_center_rv;
	public NewsCenterAdapter adapter; 
	public int detail_course_id=0;



	private void initView() {
		btn_back = findViewById(R.id.btn_back);
		news_center_rv=(ListView)findViewById(R.id.news_center_rv);
	}

	private void initListener() {
		btn_back.setOnClickListener(this);
	}

	private void initData() {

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

	/**
	 * Last parsed response, shared by the success callback and onItemClick. It is assigned before
	 * the code is checked, so it may hold a reply whose code is not 3000.
	 */
	JSONObject obj=null;
	public void getNews()
	{
		RequestParams params = new RequestParams();

		params.addBodyParameter("act", "messageList");
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("agent_id", Common.iAgentId);
		// Seconds since the epoch, e.g. 1234567890123 ms gives "1234567890". This one string goes
		// into both the "time" parameter and the token.
		String timestart = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(timestart);
		params.addBodyParameter("time", timestart);
		// The signed string lists the body keys in alphabetical order (act, agent_id, page, uid)
		// with page fixed at 1, then the time and Common.tianhanKey. Any new parameter has to be
		// inserted here in its sorted place too.
		params.addBodyParameter(
				"token",AppUtils.md5("act=messageList"+"&agent_id="+Common.iAgentId+"&page=1&uid="+Common.iUID+timestart+Common.tianhanKey));		
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"activity/message.api/query",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(NewsCenterActivity.this,  R.string.network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					obj=new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					// Item taps are only wired up here, so until a 3000 response arrives the list
					// has no click handler.
					if(obj.getInt("code")==3000)
					{
						adapter=new NewsCenterAdapter(NewsCenterActivity.this, obj.getJSONArray("data"));
						news_center_rv.setAdapter(adapter);
						news_center_rv.setOnItemClickListener(NewsCenterActivity.this);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}


		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The position indexes the same "data" array that built the adapter, and "content" is
			// passed on as the page URL. Any JSON or null error is caught, and the tap then does
			// nothing.
			JSONObject jo=obj.getJSONArray("data").getJSONObject(position);
			String content=jo.getString("content");
			String mtitle=jo.getString("title");
			Intent mIntent = new Intent(this, BrowserActivity218.class);
			mIntent.putExtra("url", content);
			mIntent.putExtra("title", mtitle);
			startActivity(mIntent);
		} catch (Exception e) {
		}
	}

}

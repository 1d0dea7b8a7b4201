/*
 * Shows a video page with an ad banner, a scrolling text line and a grid of videos. onCreate looks
 * up the views and wires the listeners, then a background thread starts three POST requests. Each
 * response callback parses the JSON with Gson into a field and posts a message code to the
 * handler, which updates the views. Tapping a grid item or a banner image opens BrowserActivity
 * with that entry's URL. onDestroy stops the banner, cancels the tagged OkGo request and drops
 * pending messages.
 */
package com.valreno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.adapter.VideoListAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.VideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.List;

import org.json.JSONObject;

public class videoPageActivity extends Activity implements View.OnClickListener,
		AbSlidingPlayView.AbOnItemClickListener, AdapterView.OnItemClickListener {

	private AbSlidingPlayView video_playview;
	private AutoScrollTextView video_rolltext;
	private GridView video_gridview;
	private Gson gson;
	protected VideoListBean video_list;
	protected String roll_text;
	protected List<AdverModel.Data> ad_list;
	private static final int SET_VIDEO_LIST = 100;
	private static final int SET_AD = 101;
	private static final int SET_SCROLL_TEXT = 102;
	private AdverModel adverModel;
	private boolean show_button;

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the activity,
	 * the main thread, and its cases may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_VIDEO_LIST:
				if (video_list != null) {
					video_gridview.setAdapter(new VideoListAdapter(
							videoPageActivity.this, video_list));
				}
				break;

			case SET_AD:
				//广告的高度是广告栏宽度的1/2
				ViewGroup.LayoutParams layoutParams = video_playview.getLayoutParams();
				// For example, a banner 1080 px wide gets a height of 540 px.
				layoutParams.height = video_playview.getWidth()/2;
				video_playview.setLayoutParams(layoutParams);
				setAvert();
				break;
			
			case SET_SCROLL_TEXT:
				// roll_text holds the text of the first entry returned for position "2".
				video_rolltext.setText(roll_text);
				video_rolltext.init(getWindowManager());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_page);
		// Views must be looked up before listeners are set on them, and initData runs last because
		// its results are shown in these views.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		video_playview.stopPlay();
		// Matches the tag(this) set on the video list request in getVideoType.
		OkGo.getInstance().cancelTag(this);
		// Passing null removes every pending message, so no SET_ case runs against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void setAvert() {
		try {
			// Stops the slide show before its child views are replaced, and restarts it only when
			// there is at least one ad.
			video_playview.stopPlay();
			List<AdverModel.Data> data_list = adverModel.getData();
			if (data_list != null && data_list.size() > 0) {
				video_playview.removeAllViews();
				for (int i = 0; i < data_list.size(); i++) {
					final AdverModel.Data data = data_list.get(i);
					// One FIT_XY image per ad entry, in list order; onClick(int) reads ad_list by
					// the banner position.
					ImageView imageView = new ImageView(videoPageActivity.this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(getApplicationContext()).load(data.getImg())
							.into(imageView);
					video_playview.addView(imageView);
				}
				video_playview.startPlay();
			} else {
				// An empty or missing list clears the banner without restarting playback.
				video_playview.removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	private void initData() {
		// gson must exist before the thread starts, because all three response callbacks parse
		// with it.
		gson = new Gson();
		new Thread() {

			@Override
			public void run() {
				// Each call only starts an asynchronous request, so the three responses may arrive
				// in any order.
				getVideoType();
				getAdvert();
				getScrollText();
			};
		}.start();
	}

	private void getScrollText() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Same endpoint as getAdvert; only the position differs, "2" here versus "5" there.
		params.addBodyParameter("position", "2");
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(timestamp);
		params.addBodyParameter("time", timestamp);
		// The token is the MD5 of agent_id and mobile in query form, then the position, then the
		// time in seconds with no separator before it, and finally the shared key from
		// CommonValues.
		String orginString = "agent_id=" + CommonValues.iAgentId + "&mobile="
				+ CommonValues.iMyPhoneNumber + "&position=2" + timestamp
				+ CommonValues.tianhanKey;
		String token = AppUtils.md5(orginString);
		params.addBodyParameter("token", token);
		utils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL
				+ "/api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(
							responseInfo.result);
					System.out.println(responseInfo.result);
					// Only code 1 is treated as success; any other code, or a parse error, leaves
					// the scroll text unchanged.
					if (jsonObject.getInt("code") == 1) {
						AdverModel advertModel = gson.fromJson(
								responseInfo.result, AdverModel.class);
						List<AdverModel.Data> adList = advertModel
								.getData();
						roll_text = adList.get(0).getText();

						handler.sendEmptyMessage(SET_SCROLL_TEXT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void getAdvert() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "5");
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(timestamp);
		params.addBodyParameter("time", timestamp);
		String orginString ="agent_id="+ CommonValues.iAgentId+"&mobile="+ CommonValues.iMyPhoneNumber+"&position=5"+timestamp+ CommonValues.tianhanKey;
		String token =AppUtils.md5(orginString);
		params.addBodyParameter("token", token);
		utils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL
				+ "/api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					if (jsonObject.getInt("code") == 1) {
						// Kept in fields so that setAvert on the main thread and onClick(int) can
						// read the result.
						adverModel = gson.fromJson(
								responseInfo.result, AdverModel.class);
						ad_list = adverModel.getData();

						handler.sendEmptyMessage(SET_AD);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getVideoType() {
		try {
			String timestamp = Long.toString(System.currentTimeMillis() / 1000);
			// Signed like the ad requests but from agent_id, the time in seconds and the key only,
			// and hashed with MD5.getMD5 instead of AppUtils.md5.
			String orginString = "agent_id=" + CommonValues.iAgentId
					+ timestamp + CommonValues.tianhanKey;
			String token = MD5.getMD5(orginString);
			// The tag lets onDestroy cancel this request, and NO_CACHE turns off OkGo caching for
			// it.
			PostRequest<String> jpostRequest = OkGo
					.<String> post(CommonValues.NEWBASEURL + "/api/video/lists")
					.tag(this).cacheKey("videoList").cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId, new boolean[0])
					.params("time", timestamp, new boolean[0])
					.params("token", token, new boolean[0]);
			jpostRequest.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					try {
						// A body that fails to parse is ignored, and the grid keeps no adapter.
						video_list = gson.fromJson(response.body(),
								VideoListBean.class);
						handler.sendEmptyMessage(SET_VIDEO_LIST);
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

	private void initListener() {
		// Both item listeners are this activity: GridView taps reach onItemClick, and banner taps
		// reach onClick(int).
		video_gridview.setOnItemClickListener(this);
		video_playview.setOnItemClickListener(this);
	}

	private void initView() {
		video_playview = (AbSlidingPlayView) findViewById(R.id.video_playview);
		video_playview.setNavHorizontalGravity(Gravity.CENTER);
		video_rolltext = (AutoScrollTextView) findViewById(R.id.video_rolltext);
		video_rolltext.init(getWindowManager());
		video_gridview = (GridView) findViewById(R.id.video_gridview);
		// The back button gets a listener only when the launching intent sets show_button to true;
		// the value defaults to false.
		show_button = getIntent().getBooleanExtra("show_button", false);
		if (show_button) {
			findViewById(R.id.btn_back).setOnClickListener(this);
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			// pos indexes video_list's data directly. Any exception here is swallowed and nothing
			// opens, and entries with an empty URL are skipped below.
			String url = video_list.getData().get(pos).getUrl();
			String title = video_list.getData().get(pos).getName();
			String regex = video_list.getData().get(pos).getRegex();
			int video_id = video_list.getData().get(pos).getId();
			if (url.equals("")) {
				return;
			}
			Intent intent = new Intent(videoPageActivity.this,
					BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("regex", regex);
			intent.putExtra("video_id", video_id);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(int pos) {
		try {
			// pos is the banner index into ad_list; a null or empty URL opens nothing.
			String url = ad_list.get(pos).getUrl();
			if (url != null && !url.equals("")) {
				Intent intent = new Intent(videoPageActivity.this,
						BrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click here closes the
		// page.
		finish();
	}

}

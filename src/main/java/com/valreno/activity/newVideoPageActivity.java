/*
 * Builds a tabbed video browser: it fetches categorised video lists, then creates one radio button
 * and one VideoPageTypeFragment per category, in the same order. initData starts a thread that
 * queues the signed OkGo request. The parsed reply is stored in video_list, and SET_VIDEO_LIST
 * makes the handler build the tabs and pager on the main thread. Each radio button's id is its
 * category id, so page changes and radio checks are mapped through video_list in both directions.
 */
package com.valreno.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.NewVideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.VideoPageTypeFragment;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

public class newVideoPageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener ,RadioGroup.OnCheckedChangeListener,View.OnClickListener{

	
	/**
	 * Only SET_VIDEO_LIST is handled, and the other codes fall to default.
	 */
	private static final int SET_VIDEO_LIST = 100;
	private static final int SET_AD = 101;
	private static final int SET_SCROLL_TEXT = 102;

	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SET_VIDEO_LIST:
				
				List<NewVideoListBean.Data> data_list = video_list.getData();
				int size = data_list.size();
				ViewGroup.LayoutParams lp = null;
				
				// Up to four tabs share the screen width equally, and more tabs use a quarter
				// width each. With 1080 pixels, 3 tabs get 360 each and 6 tabs get 270 each. Zero
				// tabs take the else branch and the loop adds nothing.
				if (size > 0 && size <= 4) {
					lp = new ViewGroup.LayoutParams(CommonValues.iWidthPixels / size, ViewGroup.LayoutParams.MATCH_PARENT);
				} else {
					lp = new ViewGroup.LayoutParams(CommonValues.iWidthPixels / 4, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				
				for (int i = 0; i < size; i++) {
					RadioButton rb = (RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package_rb, null);
					if (i == 0) {
						rb.setChecked(true);
					}
					rb.setLayoutParams(lp);
					rb.setText(data_list.get(i).getName());
					rb.setTag(data_list.get(i).getId());
					// The view id equals the category id, so check() in onPageSelected and the
					// lookup in onCheckedChanged can find this button.
					rb.setId(data_list.get(i).getId());
					
					video_type_rg.addView(rb);
					
					// The fragment index matches the radio button order and the video_list order,
					// which onCheckedChanged relies on when it sets the pager item.
					VideoPageTypeFragment fragment = new VideoPageTypeFragment(data_list.get(i));
					fragments.add(fragment);
					
				}
				// The adapter is created only after the data arrives, so the pager is empty until
				// then.
				fragment_adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
				video_type_vp.setAdapter(fragment_adapter);
				video_type_vp.setCurrentItem(0);
				
				
				break;

			default:
				break;
				
			}
			
		};
	};
	
	private LayoutInflater layoutinflater;
	private GridView video_gridview;
	private RadioGroup video_type_rg;
	private ViewPager video_type_vp;
	protected NewVideoListBean video_list;
	private boolean show_button;
	private TextView video_page_title;
	private FragmentAdapter fragment_adapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	protected List<AdverModel.Data> ad_list;
	private Gson gson;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_page_new);
		
		initView();
		initListener();
		initData();
		
		
	}

	private void initData() {
		
		gson = new Gson();
		// The thread only queues the request, and parsing happens in the OkGo callback.
		new Thread() {
			public void run() {
				
				getVideoType();
				
			};
		}.start();
		
		
		
	}

	private void getVideoType() {
		try {
			long time = System.currentTimeMillis() / 1000;
			String current = Long.toString(time);
			
			// The token input is the fixed act and agent_id string followed directly by the
			// seconds value and the key.
			String token_params = "act=listsWithCat" + "&" + "agent_id="
					+ CommonValues.iAgentId + current + CommonValues.tianhanKey;
			String token = MD5.getMD5(token_params);
			PostRequest request = OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/lists")
					.tag(this)
					.cacheKey("videoList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("act", "listsWithCat")
					.params("agent_id", CommonValues.iAgentId)
					.params("time", current)
					.params("token", token);
			
			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {	
							// A parse failure only prints, and no tabs or pages are built.
							video_list = gson.fromJson(response.body(), NewVideoListBean.class);
							handler.sendEmptyMessage(SET_VIDEO_LIST);

					} catch (Exception e) {
						System.out.println("Test Point");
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
		
		video_type_rg.setOnCheckedChangeListener(this);
		video_type_vp.setOnPageChangeListener(this);
		
		
	}

	private void initView() {
		
		// The back button is wired only when the caller passes show_button as true. It defaults to
		// false.
		show_button = getIntent().getBooleanExtra("show_button", false);
		if (show_button) {
			findViewById(R.id.btn_back).setOnClickListener(this);
		}
		
		layoutinflater = LayoutInflater.from(getApplicationContext());
		video_type_rg = (RadioGroup) findViewById(R.id.video_type_rg);
		video_type_vp = (ViewPager) findViewById(R.id.video_type_vp);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int postion) {
		
		System.out.println("页面切换了");
		// Maps the page position to a category id and checks that radio button. The resulting
		// onCheckedChanged sets the pager to the same index.
		video_type_rg.check(video_list.getData().get(postion).getId());
		
	}

	@Override
	public void onClick(View v) {
		
		// Only the back button registers this listener, so any click closes the screen.
		finish();
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checked_id) {
		
		// Scans linearly from the checked id back to its index. If ids repeated, the pager would
		// end on the last match.
		int size = video_list.getData().size();
		for (int i = 0; i < size; i++) {
			if (video_list.getData().get(i).getId() == checked_id) {
				video_type_vp.setCurrentItem(i);
			}
		}
		
	}
	
}

/*
 * Builds one tab of a video section from the NewVideoListBean.Data passed to the constructor. The
 * tab has a sliding ad banner at the top and, below it, one or more four-column grids of category
 * entries. onCreateView runs initView, initListener and initData in that order, so the views and
 * the Gson instance exist before the ad request starts. The request's success callback stores the
 * parsed AdverModel and posts a message to a Handler, which rebuilds the banner. Tapping a grid
 * item or a banner image opens BrowserActivity, and the target is looked up in the same data that
 * built the views.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixronor.adapter.VideoTypeAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.NewVideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.valreno.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VideoPageTypeFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, AdapterView.OnItemClickListener
{
	/**
	 * The what-code of the message that asks the handler to rebuild the banner from
	 * top_adverModel.
	 */
	private final static int SET_TOP_AD = 100;
	private ScrollView mother_view;
	private Gson gson;
	/**
	 * Source for everything on this page: the grid entries, whether they are grouped by
	 * getHasChild, and the ad position sent in getTopAd.
	 */
	private NewVideoListBean.Data data;	
	private LinearLayout video_type_container;
	@SuppressLint("ValidFragment")
	public VideoPageTypeFragment(NewVideoListBean.Data data)
	{
		this.data = data;		
		
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		mother_view = (ScrollView) inflater.inflate(R.layout.fragment_videopage_type,container, false);
		initView();
		initListener();
		initData();
		return mother_view;

	}
	private void initData()
	{
		getTopAd();
	}

	private void initListener()
	{
		videopage_ad_view.setOnItemClickListener(this);
	}
	/**
	 * Distinct category names in order of first appearance; each name becomes one titled card in
	 * grouped mode.
	 */
	private ArrayList<String> group_header;
	private void initView()
	{
		// Created here because the ad callback started by initData uses gson to parse the
		// response.
		gson = new Gson();
        videopage_ad_view = (AbSlidingPlayView) mother_view.findViewById(R.id.videopage_ad_view);
        videopage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        
        video_type_container = (LinearLayout) mother_view.findViewById(R.id.video_type_container);
        // The grids are built right away from data; they do not wait for the ad request.
        initGridView();	
	}

	private void initGridView()
	{
		// This one params object is set on every card, so each card gets the same 20-pixel bottom
		// margin that separates the stacked cards.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, 0, 20);
		ArrayList<HashMap<String,Object>> gird_view_data;	
		List<NewVideoListBean.Detail> category_detail = data.getData();		
		int detailsize = category_detail.size();
		// Grouped mode produces one titled card per distinct cateName; otherwise all entries go
		// into a single untitled card.
		if (data.getHasChild() == 1)// 带小标题的视频专区
		{// 先统计小标题的类型和个数
			group_header = new ArrayList<String>();
			// Collects names without duplicates while keeping first-seen order, e.g. entries with
			// names A, B, A give the headers [A, B].
			for (int i = 0; i < detailsize; i++)
			{
				if (!group_header.contains(category_detail.get(i).getCateName()))
				{
					group_header.add(category_detail.get(i).getCateName());
				}
			}
			// 加入到页面：根据数量，循环加入
			if (group_header != null && group_header.size() != 0)
			{
				int size = group_header.size();
				for (int i = 0; i < size; i++)
				{
					LinearLayout child_container = new LinearLayout(getActivity());
					child_container.setOrientation(LinearLayout.VERTICAL);
					child_container.setBackground(getResources().getDrawable(R.drawable.shape_12dp_corners));
					child_container.setLayoutParams(layoutParams);
					child_container.setPadding(20, 20, 20, 20);
					TextView header_title = new TextView(getActivity());
					header_title.setTextColor(getResources().getColor(R.color.black));
					header_title.setPadding(30, 0, 0, 0);
					header_title.setText(group_header.get(i));
					child_container.addView(header_title);
					MyGridView mygv = new MyGridView(getActivity());
					mygv.setBackgroundColor(getResources().getColor(R.color.white));
					// A colour of 0 is fully transparent, so a pressed cell shows no selector
					// highlight.
					mygv.setSelector(new ColorDrawable(0));
					mygv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
					mygv.setNumColumns(4);
					// 构造数据
					gird_view_data = new ArrayList<HashMap<String, Object>>();
					
					// Scans every entry for each header, so card A from the example gets entries 0
					// and 2 and card B gets entry 1, each in original order.
					for (int j = 0; j < detailsize; j++)
					{
						if(category_detail.get(j).getCateName().equals(group_header.get(i)))
						{
							// Each cell's data is a map keyed "pic", "name" and "url", which is
							// handed to VideoTypeAdapter.
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("pic", category_detail.get(j).getIcon());							
							map1.put("name", category_detail.get(j).getName());
							map1.put("url", category_detail.get(j).getUrl());
							gird_view_data.add(map1);	
							System.out.println("Test Point");
						}
					}
					VideoTypeAdapter videoTypeAdapter = new VideoTypeAdapter(getActivity(), gird_view_data);
					mygv.setAdapter(videoTypeAdapter);
					mygv.setOnItemClickListener(this);
					// onItemClick reads this tag back to find which group a tapped grid belongs
					// to.
					mygv.setTag(group_header.get(i));
					child_container.addView(mygv);
					video_type_container.addView(child_container);					
				}
			}
		} else// 不带小标题的视频专区
		{
			gird_view_data = new ArrayList<HashMap<String,Object>>();
			LinearLayout child_container = new LinearLayout(getActivity());
			child_container.setOrientation(LinearLayout.VERTICAL);
			child_container.setBackground(getResources().getDrawable(R.drawable.shape_12dp_corners));
			child_container.setLayoutParams(layoutParams);
			child_container.setPadding(20, 20, 20, 20);
			MyGridView main_mgv = new MyGridView(getActivity());
			main_mgv.setBackgroundColor(getResources().getColor(R.color.white));
			main_mgv.setSelector(new ColorDrawable(0));
			main_mgv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			main_mgv.setNumColumns(4);
			// 构造数据
			gird_view_data = new ArrayList<HashMap<String,Object>>();
			// Every entry goes into the one grid in list order, so a grid position equals an index
			// into data.getData().
			for (int i = 0; i < detailsize; i++)
			{
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("pic", category_detail.get(i).getIcon());								
				map1.put("name", category_detail.get(i).getName());
				map1.put("url", category_detail.get(i).getUrl());
				gird_view_data.add(map1);
				System.out.println("Test Point");
			}
			VideoTypeAdapter videoTypeAdapter = new VideoTypeAdapter(getActivity(),gird_view_data);
			main_mgv.setAdapter(videoTypeAdapter);
			main_mgv.setOnItemClickListener(this);		
			child_container.addView(main_mgv);
			video_type_container.addView(child_container);
		}
	}
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment and moves the banner rebuild there from the network callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SET_TOP_AD:
			{
				// There is no break here, but control only drops into the default branch, which
				// does nothing.
				initBanner();
			}
			default:
				break;
			}
		};
	};
	
    /**
     * Set by the ad callback just before SET_TOP_AD is posted, and read by initBanner and by
     * onClick for banner taps.
     */
    protected AdverModel top_adverModel;// 顶部滑块广告
    /**
     * Stops the slide show, replaces its pages with one ImageView per ad, loaded by Glide, and
     * restarts it. An empty or null ad list leaves the banner empty and stopped. The images follow
     * the ad list's order, so a banner position indexes top_adverModel.getData().
     */
    protected void initBanner()
	{	
		try
		{
			videopage_ad_view.stopPlay();
			List<AdverModel.Data> afds = top_adverModel.getData();
			if(afds != null && afds.size()>0)
			{
				videopage_ad_view.removeAllViews();
				for(int i = 0;i<afds.size();i++)
				{
					AdverModel.Data afd = afds.get(i);
					ImageView ivphoto = new ImageView(getActivity());
					ivphoto.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(getActivity()).load(afd.getImg()).into(ivphoto);
					videopage_ad_view.addView(ivphoto);
				}
				videopage_ad_view.startPlay();
			}else
			{
				videopage_ad_view.removeAllViews();
			}
		} catch (Exception e)
		{
		}		
	}
    /**
     * Found in initView and used by initListener, initBanner and the handler path.
     */
    private AbSlidingPlayView videopage_ad_view;
	/**
	 * Posts the ad position, agent id, phone number and current time in seconds to the ad
	 * endpoint, together with an MD5 token over those values and CommonValues.tianhanKey.
	 */
	private void getTopAd()
	{
		String position = data.getAd_position();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		
		
		// The time is appended straight after the position with no separator. With position "3"
		// and time "1234", the hashed text ends in "&position=31234" and then the key.
		String token_str = "agent_id=" + CommonValues.iAgentId 
		+ "&mobile=" + CommonValues.iMyPhoneNumber 
		+ "&position=" + position+time
		+ CommonValues.tianhanKey;
		String token = AppUtils.md5(token_str);
		params.addBodyParameter("token", token);

		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException error, String msg)
					{
						System.out.println("************-----------" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							// Only code 1 counts as success; any other code shows the server's
							// "msg" as a toast, if the fragment is still attached to an activity.
							int ret_code = jsonObject.getInt("code");
							if (ret_code == 1)
							{
								top_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
								// 同步处理
								handler.sendEmptyMessage(SET_TOP_AD);
							} else if (getActivity() != null)
							{
								Toast.makeText(getActivity(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Handles taps from every grid. In grouped mode it filters data again by the tapped grid's
	 * tag, in the same order initGridView used, so the position picks the same entry. With names
	 * A, B, A, position 1 in grid A selects entry 2. It then opens BrowserActivity with that
	 * entry's url, name, regex and video_id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String group_header = null;
		List<NewVideoListBean.Detail> category_detail = data.getData();
		NewVideoListBean.Detail detail = null;
		if(data.getHasChild() == 1 )
		{
			group_header = (String)parent.getTag();
			ArrayList<NewVideoListBean.Detail> list = new ArrayList<NewVideoListBean.Detail>();
			for(NewVideoListBean.Detail detail1:category_detail)
			{
				if(detail1.getCateName().equals(group_header))
				{
					list.add(detail1);
				}
			}
			detail = list.get(position);
		}else
		{
			detail = category_detail.get(position);
		}
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("url", detail.getUrl());
		intent.putExtra("title", detail.getName());
		intent.putExtra("regex", detail.getRegex());
		intent.putExtra("video_id", detail.getVideo_id());
		startActivity(intent);
	}

	/**
	 * Banner tap callback. It opens the ad's url only when that url is non-empty. Any exception is
	 * ignored, for example when no ad data has arrived yet.
	 */
	@Override
	public void onClick(int position)
	{
		try
		{
			String url = top_adverModel.getData().get(position).getUrl();
			if(url != null && !url.equals(""))
			{
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} catch (Exception e)
		{
		}		
	}
}

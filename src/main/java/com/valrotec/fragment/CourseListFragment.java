/*
 * Shows a paged list of lessons loaded from the server. Tapping a row opens its detail, the order
 * button opens the order history, and the back button finishes the activity. Every successful
 * response is appended to courses and then posted to the handler, which refreshes the adapter and
 * stops the pull animation. Pull-down empties the list itself before it asks for page 1, because
 * the success callback always appends. Requests are tagged with the fragment and cancelled in
 * onDestroyView.
 */
package com.valrotec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.Common;
import com.valrotec.activity.TrainCourseActivity;
import com.valrotec.adapter.CourseListAdapter;
import com.valrotec.bean.CourseBean;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CourseListFragment extends Fragment implements AdapterView.OnItemClickListener, 
View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView course_ptrscrollview;
	private MyListView course_lv;
	/**
	 * Page number sent to the server, starting at 1. onPullUpToRefresh increments it, and a failed
	 * request steps it back.
	 */
	private int page = 1;

	private CourseListAdapter adapter;
	private static final int SHOW_DATA = 1;
	private ImageButton couse_back;
	private Button course_order_iv;

	private ArrayList<CourseBean.Data.Course> courses = new ArrayList<CourseBean.Data.Course>();
	private View mother_view;
	private TrainCourseActivity activity;
	private Gson gson;

	private void initData() {
		gson = new Gson();
		activity = (TrainCourseActivity) getActivity();
		getCourse();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_DATA) {
				adapter.setCourse_data(courses);
				if(course_ptrscrollview.isRefreshing()) {
					course_ptrscrollview.onRefreshComplete();
				}
			}
		}
	};
	private void getCourse() {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Unlike the order history request, this hash input has no uid: only agent_id, page,
			// the time and the key.
			String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&page=" + page + time + Common.tianhanKey);
			OkGo.<String>post(Common.ADVERTISEURL + "api/lesson").tag(this)
			.cacheKey("courseList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)    //缓存模式
			.params("agent_id", Common.iAgentId)
			.params("page", page)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
				public void onSuccess(Response<String> response) {
					String result = response.body();
					CourseBean cb = gson.fromJson(result, CourseBean.class);
					// Always appends. The first load starts from an empty list, and a reload
					// depends on onPullDownToRefresh having cleared the list first.
					courses.addAll(cb.getData().getItem());
					handler.sendEmptyMessage(SHOW_DATA);
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					if (page > 1) {
						page--;
					}
					// On failure this stops the refresh directly instead of posting SHOW_DATA, so
					// the adapter is not refreshed.
					if(course_ptrscrollview.isRefreshing()) {
						course_ptrscrollview.onRefreshComplete();
					}
					Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void initLister() {
		couse_back.setOnClickListener(this);
		course_order_iv.setOnClickListener(this);
		course_ptrscrollview.setOnRefreshListener(this);
		course_lv.setOnItemClickListener(this);
	}

	private void initView() {
		couse_back = (ImageButton)mother_view.findViewById(R.id.couse_back);
		course_order_iv = (Button) mother_view.findViewById(R.id.course_order_iv);
		course_ptrscrollview = (PullToRefreshScrollView) mother_view.findViewById(R.id.course_ptrscrollview);
		course_ptrscrollview.setMode(PullToRefreshBase.Mode.BOTH);
		course_lv = (MyListView)mother_view.findViewById(R.id.course_lv);
		adapter = new CourseListAdapter(getActivity(), courses);
		course_lv.setAdapter(adapter);
		// getActivity() is also cast and stored in initData. Both assignments give the same host.
		activity = (TrainCourseActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mother_view = inflater.inflate(R.layout.fragment_course_list, container, false);
		initView();
		initLister();
		initData();
		return mother_view;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.couse_back:
			// Back closes the whole hosting activity, since this is the entry fragment of the
			// flow.
			activity.finish();
			break;
		case R.id.course_order_iv:
			activity.addOrReplaceFragment("com.valrotec.fragment.CourseHistoryFragment");
			break;
		}

	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page = 1;
		// Cleared before the request so that the page 1 response, which is appended, replaces the
		// old rows.
		courses.clear();
		getCourse();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page++;
		getCourse();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the lesson's own id, which the history fragment takes from getLesson_id, so the
		// detail fragment reads the same field in both cases.
		activity.detail_course_id = courses.get(position).getId();
		activity.addOrReplaceFragment("com.valrotec.fragment.CourseDetailFragment");
	}
	@Override
	public void onDestroyView() {
		// Cancels requests tagged with this fragment when its view goes away, before the views
		// their callbacks use are torn down.
		OkGo.getInstance().cancelTag(this);
		super.onDestroyView();
	}
}

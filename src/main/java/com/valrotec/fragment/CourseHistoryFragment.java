/*
 * Shows a paged list of the user's lesson orders from the server: pulling down reloads page 1 and
 * pulling up loads the next page. A long press asks for confirmation and then deletes that order
 * on the server. Each request is signed with an MD5 token built from its parameters, the current
 * time in seconds and a key from Common. The network callbacks change the shared courses list and
 * then post SHOW_DATA, and the handler pushes that list into the adapter and ends any running
 * refresh. onCreateView must call initView first, because initLister and initData use the views
 * and the adapter it creates.
 */
package com.valrotec.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.Common;
import com.valrotec.activity.TrainCourseActivity;
import com.valrotec.adapter.CourseHistoryAdapter;
import com.valrotec.bean.CourseHistoryBean;
import com.valrotec.bean.NormalMessageBean;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class CourseHistoryFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{
	/**
	 * Set in initData. onClick and onItemClick dereference it, so they only work once onCreateView
	 * has run.
	 */
	private TrainCourseActivity activity;

	private PullToRefreshScrollView course_ptrscrollview;
	private MyListView course_lv;
	/**
	 * Page number sent to the server, starting at 1. Pull-up increments it before the request, and
	 * a failed request rolls it back.
	 */
	private int page = 1;

	private CourseHistoryAdapter adapter;
	private static final int SHOW_DATA = 1;
	private ImageButton couse_back;
	private Button course_order_iv;

	private Dialog confirm_Dialog;
	/**
	 * The same list instance is given to the adapter in initView and passed again on every
	 * SHOW_DATA. List row positions index straight into it.
	 */
	private ArrayList<CourseHistoryBean.Data.CourseHistory> courses = new ArrayList<CourseHistoryBean.Data.CourseHistory>();
	private View mother_view;
	/**
	 * Index into courses of the last long-pressed row. It is read when delete is confirmed.
	 */
	private int to_remove_order = 0;
	private Gson gson;

	private void initData() {
		activity = (TrainCourseActivity) getActivity();
		gson = new Gson();
		getCourseHistory();
	}
	/**
	 * Builds the dialog on first use and reuses it afterwards. Both dialog buttons route to this
	 * fragment's onClick, which tells them apart by view id.
	 */
	protected void showConfirmDialog() {
		if (confirm_Dialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm, null);
			confirm_Dialog = new Dialog(getActivity(), R.style.confirmDialog);
			confirm_Dialog.setContentView(view);
			((TextView)confirm_Dialog.findViewById(R.id.confirm_hint)).setText(R.string.order_delete_hint);
			((TextView)confirm_Dialog.findViewById(R.id.confirm_cancel)).setOnClickListener(this);
			((TextView)confirm_Dialog.findViewById(R.id.confirm_function)).setOnClickListener(this);
		}
		confirm_Dialog.show();
	}
	private void deleteOrder(final String order_sn) {
		try {
			// Time in whole seconds: for example 12345678 ms becomes "12345". The same string goes
			// into the token and into the time parameter, so the two must stay in step.
			String time = Long.toString(System.currentTimeMillis()/1000);
			// The hash input is "agent_id=<id>&order_sn=<sn>" followed directly by the time and
			// the key, with no separator. Changing the order or the format changes the token.
			String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&order_sn=" + order_sn + time + Common.tianhanKey);
			OkGo.<String>post(Common.ADVERTISEURL + "api/lessonorder/del").tag(this)
			.cacheKey("courseList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)    //缓存模式
			.params("agent_id", Common.iAgentId)
			.params("order_sn", order_sn)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
				public void onSuccess(Response<String> response) {
					String result = response.body();
					NormalMessageBean nmb = gson.fromJson(result, NormalMessageBean.class);
					Toast.makeText(getActivity(), nmb.getMsg(), Toast.LENGTH_SHORT).show();
					// The code is compared as the string "1". On any other code the server's
					// message is still shown, but the list is left as it is.
					if(nmb.getCode().equals("1")) {
						// Removes the first row whose order_sn matches, not the row at
						// to_remove_order, so the right row goes even if the list changed while
						// the request was running.
						for (int i = 0; i < courses.size(); i++) {
							if (order_sn.equals(courses.get(i).getOrder_sn())) {
								courses.remove(i);
								break;
							}
						}
						handler.sendEmptyMessage(SHOW_DATA);
					}
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created when the fragment is built, so messages are handled on that thread's looper. The
	 * callbacks only post SHOW_DATA and leave the view updates to this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_DATA) {
				adapter.setCourse_data(courses);
				// The check skips onRefreshComplete on loads that no pull gesture started, such as
				// the first load and reloads from onHiddenChanged.
				if(course_ptrscrollview.isRefreshing()) {
					course_ptrscrollview.onRefreshComplete();
				}
			}
		}
	};
	private void getCourseHistory() {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Here the hash input is agent_id, page and uid in that order, then the time and the
			// key.
			String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&page=" + page + "&uid=" + Common.iUID + time + Common.tianhanKey);
			OkGo.<String>post(Common.ADVERTISEURL + "api/lessonorder").tag(this)
			.cacheKey("courseList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)    //缓存模式
			.params("agent_id", Common.iAgentId)
			.params("page", page)
			.params("time", time)
			.params("uid", Common.iUID)
			.params("token", token)
			.execute(new StringCallback() {
				public void onSuccess(Response<String> response) {
					String result = response.body();
					CourseHistoryBean chb = gson.fromJson(result, CourseHistoryBean.class);
					// Appends the page to what is already listed. Page 1 empties the list first,
					// so it replaces what was shown.
					if (page == 1) {
						courses.clear();
					}
					courses.addAll(chb.getData().getItem());
					handler.sendEmptyMessage(SHOW_DATA);
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					// Undoes the pull-up increment so the next pull-up retries the same page: a
					// failed page 3 leaves page at 2. Page 1 stays at 1.
					if (page > 1) {
						page--;
					}
					// Posted on failure as well, so that a running pull-to-refresh animation is
					// stopped.
					handler.sendEmptyMessage(SHOW_DATA);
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
		course_lv.setOnItemLongClickListener(this);
		course_lv.setOnItemClickListener(this);
	}

	private void initView() {
		couse_back = (ImageButton)mother_view.findViewById(R.id.couse_back);
		course_order_iv = (Button) mother_view.findViewById(R.id.course_order_iv);
		// Hidden here, and onClick has no case for this button's id.
		course_order_iv.setVisibility(View.INVISIBLE);
		course_ptrscrollview = (PullToRefreshScrollView) mother_view.findViewById(R.id.course_ptrscrollview);
		// BOTH enables both the pull-down and the pull-up callbacks below.
		course_ptrscrollview.setMode(PullToRefreshBase.Mode.BOTH);
		course_lv = (MyListView)mother_view.findViewById(R.id.course_lv);
		adapter = new CourseHistoryAdapter(getActivity(), courses);
		course_lv.setAdapter(adapter);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the list is cleared and reloaded. page restarts
		// at 1.
		if(!hidden){
			page = 1;
			// The adapter only sees the emptied list when the next SHOW_DATA arrives.
			courses.clear();
			Log.e("test", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdonHiddenChanged");
			getCourseHistory();
		}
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
			// Swaps back to the lesson list fragment inside the same activity instead of finishing
			// it.
			activity.addOrReplaceFragment("com.valrotec.fragment.CourseListFragment");
			break;
		case R.id.confirm_cancel:
			confirm_Dialog.dismiss();
			break;
		case R.id.confirm_function:
			// The order number is taken from the long-pressed row at confirm time. The dialog
			// closes at once while the delete request runs.
			deleteOrder(courses.get(to_remove_order).getOrder_sn());
			confirm_Dialog.dismiss();
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Restart at page 1 so the response replaces the list.
		page = 1;
		getCourseHistory();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page++;
		getCourseHistory();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		to_remove_order = position;
		showConfirmDialog();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes courses directly, and the lesson id is handed to the activity
		// for the detail fragment to read.
		activity.detail_course_id = courses.get(position).getLesson_id();
		activity.addOrReplaceFragment("com.valrotec.fragment.CourseDetailFragment");
	}
}

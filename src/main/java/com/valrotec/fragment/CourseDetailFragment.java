/*
 * Shows one training course fetched from the server and lets the user exchange for it after a
 * confirmation dialog. onCreateView finds the views and wires the back and submit buttons.
 * initData then stores the host TrainCourseActivity and the resources and calls getCourseDetail,
 * which posts a signed request for activity.detail_course_id. The response is parsed into
 * course_data, and SHOW_DATA is posted so the handler can fill in the texts, the HTML description
 * and the prices and set the submit button's state. Submit opens the confirm dialog, whose buttons
 * also report to onClick. Confirming posts a signed order request, and on code "1" the activity
 * switches to CourseHistoryFragment.
 */
package com.valrotec.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.activity.TrainCourseActivity;
import com.valrotec.bean.CourseDetailBean;
import com.valrotec.bean.NormalMessageBean;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.fenberia.R;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选课详情页面
 * 
 * 
 */
public class CourseDetailFragment extends Fragment implements View.OnClickListener {
	private View mother_view;

	private static final int SHOW_DATA = 1;
	/**
	 * Formats the deadline once the server's value, given in seconds, has been turned into
	 * milliseconds.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm");
	private ImageButton couse_back;
	private Gson gson;
	/**
	 * Stays null until the first detail response arrives, and showConfirmDialog returns early
	 * while it is null.
	 */
	private CourseDetailBean.CourseDetail course_data;
	private TextView course_school, course_time, course_tutor, course_address,
			course_deadline, course_remaining, course_price, course_old_price,
			course_title;
	private ForegroundColorSpan colorspan;
	private Resources res;
	private WebView course_content;
	private Button course_submit;
	 private TrainCourseActivity activity;
	private Dialog confirm_Dialog;
	/**
	 * The dialog is built once and then reused. Its cancel and confirm views report to this
	 * fragment's onClick. The hint is refilled with the current course price on every show, so it
	 * matches a reloaded course.
	 */
	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	protected void showConfirmDialog() {
		if (course_data == null) {
			return;
		}
		if (confirm_Dialog == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_confirm, null);
			confirm_Dialog = new Dialog(getActivity(),R.style.confirmDialog);
			confirm_Dialog.setContentView(contentView);
			confirm_hint = (TextView)confirm_Dialog.findViewById(R.id.confirm_hint);
			TextView cancel = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_cancel);
			TextView function = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_function);
			cancel.setOnClickListener(this);
			function.setOnClickListener(this);
		}
		confirm_hint.setText(String.format(res.getString(R.string.course_buy_hint), course_data.getPrice()));
		confirm_Dialog.show();
	}

	private TextView confirm_hint;
	

	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's looper after getCourseDetail has stored course_data. Every
			// view it touches must already have been found by initView.
			if (msg.what == SHOW_DATA) {
				// 设置课程标题
				course_title.setText(course_data.getTitle());

				// 设置适用学校
				course_school.setText(String.format(
						res.getString(R.string.course_school),
						course_data.getSchool()));
				// 设置开始散场时间
				course_time.setText(String.format(
						res.getString(R.string.course_start_time),
						course_data.getLesson_time()));
				// 设置指导老师
				course_tutor.setText(String.format(
						res.getString(R.string.course_teacher),
						course_data.getTeacher()));
				// 设置上课地址
				course_address.setText(String.format(
						res.getString(R.string.course_address),
						course_data.getAddress()));
				// 设置兑换截至日期
				course_deadline
						.setText(String.format(
								res.getString(R.string.course_dead_line),
								simpleDateFormat.format(new Date(course_data
										.getDead_time() * 1000L))));

				// 设置剩余名额提醒
				SpannableString spannableString = new SpannableString(
						String.format(res.getString(R.string.remaining),
								course_data.getStore()));
				// Only the characters from index 5 to the end of the formatted remaining text are
				// painted with the red colorspan. The first five keep the view's own colour.
				spannableString.setSpan(colorspan, 5,
						spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				course_remaining.setText(spannableString);
				// 设置课程简介的内容
				course_content.loadData(course_data.getContent(),
						"text/html; charset=UTF-8", null);
				// 设置账户所需金额
				course_price.setText(String.format(
						res.getString(R.string.money), course_data.getPrice()));
				course_old_price.setText(String.format(
						res.getString(R.string.money),
						course_data.getOld_price()));

				// 设置提交栏的状态
				course_submit
						.setText(res.getString(R.string.exchange_now));
				// The button is first reset to the exchangeable state because the handler runs
				// again after every refetch, and it must undo an earlier sold-out or expired
				// state.
				course_submit.setTextColor(res.getColor(R.color.red));
				course_submit.setClickable(true);
				// 已经兑换完毕
				if (course_data.getStore() == 0) {
					// A store of 0 means no places remain, so the button is greyed and made
					// unclickable.
					course_submit
							.setText(res.getString(R.string.no_remaining));
					course_submit.setTextColor(res.getColor(R.color.gray));
					course_submit.setClickable(false);
				}
				// 服务过期
				if(new Date().getTime()>=course_data.getDead_time() * 1000L){
					// Dead_time is in seconds, so it is multiplied by 1000 to compare with the
					// millisecond clock: a dead_time of 90 becomes 90000 ms. This check runs after
					// the sold-out check, so an expired course shows course_end even when its
					// store is also 0.
					course_submit
					.setText(res.getString(R.string.course_end));
					course_submit.setTextColor(res.getColor(R.color.gray));
					course_submit.setClickable(false);
				}

				
			}
		}

	};

	private void initData() {
		gson = new Gson();
		// The host must be a TrainCourseActivity, or this cast throws. Both requests read its
		// detail_course_id, and its addOrReplaceFragment switches screens.
		activity=(TrainCourseActivity)getActivity();
		res =getResources();
		colorspan = new ForegroundColorSpan(res.getColor(R.color.red));

		// Called last, so activity, res and colorspan are all set before the request is signed and
		// before the handler can run.
		getCourseDetail();
	}
	
	private void exchangeCourse() {
		try {
			// The timestamp is in whole seconds. It is both sent as "time" and folded into the
			// token.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The token is the MD5 of agent_id, id and uid in query form, followed directly by the
			// timestamp and Common.tianhanKey. The token and the params below must therefore be
			// built from the same values.
			String token = MD5.getMD5(
					"agent_id=" + Common.iAgentId + "&id=" + activity.detail_course_id + "&uid=" + Common.iUID+time+ Common.tianhanKey);
			PostRequest<String> post =  OkGo.<String>post(
					Common.ADVERTISEURL + "api/lesson/order").tag(this)
					.cacheKey("courseList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", Common.iAgentId)
					.params("id", activity.detail_course_id)
					.params("uid", Common.iUID)
					.params("time", time)
					.params("token", token);
			
				// execute returns at once and the callback runs later, so onClick dismisses the
				// dialog before any result is shown.
				post.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					String responseInfo = response.body();
					NormalMessageBean error_message = gson.fromJson(responseInfo,
							NormalMessageBean.class);
					Toast.makeText(getActivity(), error_message.getMsg(), Toast.LENGTH_SHORT).show();
					// The server's msg is shown whatever the code. Only code "1" moves on to the
					// course history screen.
					if(error_message.getCode().equals("1")){
						activity.addOrReplaceFragment("com.valrotec.fragment.CourseHistoryFragment");
					}

				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					// Any network or HTTP failure only shows the network hint, and the screen
					// stays as it is.
					Toast.makeText(getActivity(),
							R.string.nextwork_wrong_hint, Toast.LENGTH_SHORT)
							.show();
				}

			});
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
	}

	/** 获取课程详情 */
	private void getCourseDetail() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Signed the same way as the order request, but without uid, since this request sends
			// no uid param.
			String token = MD5.getMD5(
					"agent_id=" + Common.iAgentId + "&id=" + activity.detail_course_id + time+ Common.tianhanKey);
			PostRequest<String> post =  OkGo.<String>post(
					Common.ADVERTISEURL + "api/lesson/detail").tag(this)
					.cacheKey("courseList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", Common.iAgentId)
					.params("id", activity.detail_course_id)
					.params("time", time)
					.params("token", token);
			
				post.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					String responseInfo = response.body();
					// Parsed straight into course_data, which the handler reads once SHOW_DATA is
					// delivered.
					course_data = gson.fromJson(responseInfo,
							CourseDetailBean.class).getData();
					handler.sendEmptyMessage(SHOW_DATA);

				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					Toast.makeText(getActivity(),
							"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT)
							.show();
				}

			});
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
	}

	private void initLister() {
		couse_back.setOnClickListener(this);
		course_submit.setOnClickListener(this);
	}

	private void initView() {
		couse_back=(ImageButton)mother_view.findViewById(R.id.couse_back);
		course_title  = (TextView)mother_view.findViewById(R.id.course_title);
		course_school = (TextView)mother_view.findViewById(R.id.course_school);
		course_tutor = (TextView)mother_view.findViewById(R.id.course_tutor);
		course_time = (TextView)mother_view.findViewById(R.id.course_time);
		course_address = (TextView)mother_view.findViewById(R.id.course_address);
		course_deadline = (TextView)mother_view.findViewById(R.id.course_deadline);
		course_remaining= (TextView)mother_view.findViewById(R.id.course_remaining);
		course_content=(WebView)mother_view.findViewById(R.id.course_content);
		course_price=(TextView)mother_view.findViewById(R.id.course_price);
		course_old_price=(TextView)mother_view.findViewById(R.id.course_old_price);
		// The old price is drawn struck through. setFlags replaces the paint's existing flags with
		// this one.
		course_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		course_submit =(Button)mother_view.findViewById(R.id.course_submit);
	
	}
	
	/**
	 * Hiding and showing a fragment does not recreate it, so the detail is refetched each time
	 * this one becomes visible again. The refetch uses the activity's current detail_course_id.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			Log.e("test", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdonHiddenChanged");
			getCourseDetail();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mother_view = inflater.inflate(R.layout.fragment_course_detail,
				container, false);
		// Order matters: the listeners need the views from initView, and initData starts the
		// request that leads to the handler filling those views.
		initView();
		initLister();
		initData();
		return mother_view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Returns to the course list through the host activity.
		case R.id.couse_back:
			activity.addOrReplaceFragment("com.valrotec.fragment.CourseListFragment");
			break;
		case R.id.course_submit:
			showConfirmDialog();

			break;
		case R.id.confirm_cancel:
			// Only closes the dialog; nothing is sent.
			confirm_Dialog.dismiss();
			
			break;
		// Sends the order and closes the dialog at once. The result arrives later as a toast.
		case R.id.confirm_function:
			exchangeCourse();
			
			confirm_Dialog.dismiss();
			
			break;
		}
	}

}

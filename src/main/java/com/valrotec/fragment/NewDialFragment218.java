/*
 * Runs the dial-pad screen: it inflates the layout, then sets up views, listeners and data in that
 * order, and reacts to keypad, list and advertisement clicks. Keypad digits build up the shared
 * Common.iCallNumber, show it in latest_sd_text and filter the contact snapshot into contact_list.
 * Starting a call first checks the balance on the server, then opens the call-wait screen or
 * offers a recharge. Network callbacks store the parsed models in fields and post a message to
 * mHandler, which updates the banner, popup, roll text and call-log list. A "refreshcontacts"
 * broadcast registered in initData and removed in onDestroy reloads the call log.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.CallLogData;
import com.valrotec.CallWaitActivity218;
import com.valrotec.ChongZhiActivity;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.CallLogAdapter218;
import com.valrotec.adapter.MatchContactAdapter;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.mode.AdverModel;
import com.valrotec.mode.BalanceModel;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AnimationUtil;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.ui.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own listener for the banner, text changes, clicks, touches and list
 * items, so each callback has to dispatch on the view id or the position.
 */
public class NewDialFragment218 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private Dialog dialog;
	private ImageButton dialog_ad_cancel;
	private ImageView dialog_ad_content;
	private DashBoardActivityNew activity;
	private AdverModel dialog_avder;
	private Gson gson;
	private SharedPreferences sp;
	/**
	 * This message code is kept apart from the codes 0, 1 and 2 that mHandler also handles, so the
	 * popup path never mixes with the banner, call-log or roll-text paths.
	 */
	private static final int AD_DIALOG = 100;
	private AbSlidingPlayView scroll_ad_playview;
	private ViewSwitcher dial_vs;
	private ScrollView mScrollView;
	private ImageButton btn1 = null;
	private ImageButton btn2 = null;
	private ImageButton btn3 = null;
	private ImageButton btn4 = null;
	private ImageButton btn5 = null;
	private ImageButton btn6 = null;
	private ImageButton btn7 = null;
	private ImageButton btn8 = null;
	private ImageButton btn9 = null;
	private ImageButton btn10 = null;
	private ImageButton btn11 = null;
	private ImageButton btn12 = null;
	private ImageButton btn_dial_delete;
	private RelativeLayout mother_view;
	private RelativeLayout contacts_container;
	/**
	 * getCallLog replaces this with the application's list; the handler wraps whatever object it
	 * holds at that moment in a new adapter.
	 */
	private ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
	private CallLogAdapter218 mCallLogAdapter218;
	private MyListView mDiallogList;
	private ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	private ListView contact_list;
	private ImageButton dialandcontacts_control;
	private TextView latest_sd_text;
	private LinearLayout latest_sd_content;
	private TranslateAnimation  up_animation, down_animation;
	private AdverModel model;
	protected String rolltxt;
	private AutoScrollTextView dial_rolltext;
	private BroadcastReceiver refresh_receiver;
	/**
	 * A snapshot taken once in initData; matchCallLog searches it, so contacts added later show up
	 * only after the view is created again.
	 */
	private ArrayList<KaguPhones> mContactList;
	private MatchContactAdapter match_contact_adapter;
	private ViewSwitcher dial_top_vs;
	/*
	 * handler:
	 * 1.请求到广告信息后 ,在handler中调用播放广告
	 */
	private Handler mHandler = new Handler(new android.os.Handler.Callback() {

		// Runs the UI work that the network and call-log code hand off: 0 rebuilds the banner, 1
		// rebuilds the call-log adapter, AD_DIALOG shows the popup, and 2 has no break, so it
		// falls into default and shows the roll text.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:		
				//设置滚动播放的广告
				setAdScroll();
				break;
			case 1:
				//更新通话记录列表
				try {
					mCallLogAdapter218 = new CallLogAdapter218(callLogData, getActivity());
					mDiallogList.setAdapter(mCallLogAdapter218);
				} catch (Exception e) {
				}
				break;
			case AD_DIALOG:
				initDialog();				
				break;
			case 2:
				//顶部滚动文字广告
			default:
				// The roll text replaces the number display only when some text arrived, so an
				// empty server reply leaves the current display as it is.
				if(rolltxt!=null && rolltxt.length()!=0){
					dial_rolltext.setText(rolltxt);
					dial_rolltext.init(getActivity().getWindowManager());
					dial_rolltext.setVisibility(View.VISIBLE);
					latest_sd_text.setVisibility(View.INVISIBLE);
				}
				break;
			}
			return false;
		}
	});	
	/**
	 * The same list object is given to match_contact_adapter in initView and is cleared and
	 * refilled in place by matchCallLog, so onItemClick can index it with the adapter position.
	 */
	private ArrayList<KaguPhones> mSearchList = new ArrayList<KaguPhones>();

	/**
	 * Shows the popup at most once per day. The SharedPreferences key is built from the zero-based
	 * month and the day of the month, so for example month index 2 and day 7 give "2:7dialog". The
	 * flag is committed before the dialog is built, which means the day counts as shown even when
	 * later steps fail or the data is empty. Only the first entry's image is loaded, with rounded
	 * corners of radius 5. The dialog is not cancelable, so it is closed through the cancel button
	 * case in onClick.
	 */
	protected void initDialog() {
		try {
			String key = (Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DATE) + "dialog");
			if (!sp.getBoolean(key, false)) {
				sp.edit().putBoolean(key, true).commit();
				List<AdverModel.Data> dialog_model = this.dialog_avder.getData();
				GlideRoundTransform gdt = new GlideRoundTransform(getActivity(), 5);
				if (dialog_model != null && dialog_model.size() != 0) {
					dialog = new Dialog(getActivity(), R.style.dialogBase);
					dialog.setContentView(R.layout.dialog_ad);
					dialog.setCancelable(false);
					dialog_ad_content = (ImageView) dialog.findViewById(R.id.dialog_ad_content);
					dialog_ad_content.setOnClickListener(this);
					dialog_ad_cancel = (ImageButton) dialog.findViewById(R.id.dialog_ad_cancel);
					dialog_ad_cancel.setOnClickListener(this);
					Glide.with(getActivity()).load(dialog_model.get(0).getImg()).transform(gdt).into(dialog_ad_content);
					dialog.show();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the popup advertisement (position 38). The token is an MD5 of the parameters in
	 * alphabetical order, followed directly by the Unix time in seconds and Common.tianhanKey.
	 * Because there is no separator, a time of 1500 gives "...&position=381500...".
	 */
	private void getDialog() {
		HttpUtils geDialog = AppUtils.getHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "38");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		String now = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(now);
		params.addBodyParameter("time", now);
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + "&position=" + 38 + now
				+ Common.tianhanKey);

		params.addBodyParameter("token", token);
		// 发送请求
		geDialog.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);

					// Code 1 means success for the advertisement endpoint. The full body is parsed
					// into AdverModel, and building the dialog is left to mHandler's AD_DIALOG
					// case.
					if (json.getInt("code") == 1) {
						dialog_avder = gson.fromJson(response.result, AdverModel.class);
						mHandler.sendEmptyMessage(AD_DIALOG);
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Matches a contact when the typed string appears anywhere in its pinyin, display name or
	 * number. For example, "13" matches every number that contains "13". A contact whose fields
	 * throw is skipped, and the list is shown even when nothing matches.
	 */
	private void matchCallLog(String str) {
		contact_list.setVisibility(View.VISIBLE);
		mSearchList.clear();
		try {
			if(mContactList != null){
				for(int i = 0;i < mContactList.size();i++){
					try {
						KaguPhones phone = mContactList.get(i);
						String name = phone.getDisplayName();
						String phoneNumber = phone.getPhoneNum();
						if(phone.getPinYin().contains(str) || name.contains(str) || phoneNumber.contains(str)){
							mSearchList.add(phone);
						}
						
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		// This hands the adapter the same object it already holds, after the in-place refill.
		match_contact_adapter.setList(mSearchList);
	}

	/**
	 * Returns early while the host activity is finishing, because a dialog cannot be shown on a
	 * window that is going away.
	 */
	private void showNotFundsDialog(String str1, String str2) {
		if(getActivity().isFinishing()){
			return;
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(str1).setIcon(android.R.drawable.ic_dialog_info).setMessage(str2).setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The recharge screen receives a Bundle under "KEY" with TYPE 3 and a
					// localized name.
					Bundle bundle = new Bundle();
					bundle.putInt("TYPE", 3);
					bundle.putString("NAME", getString(R.string.app_chongzhika_3));
					Intent intent = new Intent();
					intent.putExtra("KEY", bundle);
					intent.setClass(getActivity(), ChongZhiActivity.class);
					startActivity(intent);
				}
	
			}).setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		
			});
			builder.show();
		}
	}


	/**
	 * Checks the account balance before dialing. It is signed the same way as the advertisement
	 * requests, but uses act/agent_id/mobile. This endpoint reports success as code 4000, not 1.
	 */
	private void submitQuery() {
		HttpUtils chaxun = AppUtils.getHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String now = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(now);
		params.addBodyParameter("time", now);
		String token = AppUtils.md5("act=" + "balance" + "&agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + now
				+ Common.tianhanKey);

		params.addBodyParameter("token", token);
		// 发送请求
		chaxun.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);
					String data = json.optString("data");
					System.out.println(response.result);
					if (json.getInt("code") == 4000) {
						BalanceModel balancemodel = new BalanceModel();
						balancemodel = new Gson().fromJson(response.result, BalanceModel.class);
						String balance = String.valueOf(balancemodel.getData().getBalance());
						String valid_time = String.valueOf(balancemodel.getData().getValid_time());

						// The balance is turned into a string and parsed as a float. A value of
						// 0.3 opens the recharge prompt, while 0.5 or more opens the call-wait
						// screen with no extras.
						if (Float.parseFloat(balance) < 0.5) {
							showNotFundsDialog(getResources().getString(R.string.not_funds_tip1), getResources().getString(R.string.not_funds_msg1));
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), CallWaitActivity218.class);
							startActivity(intent);
						}

					} else {

						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Does nothing until the user's own number is known. The control-button path in onClick opens
	 * the start screen for that case instead.
	 */
	public void submitCall() {
		if (Common.iMyPhoneNumber.length() > 0) {
			submitQuery();
		}
	}

	/**
	 * Toggles the keypad based only on its current visibility. When INVISIBLE, it slides the
	 * keypad in, deselects the control button and shows the top container. Otherwise it slides the
	 * keypad out, selects the button and hides the top container.
	 */
	public void animateKeyboard(boolean show) {
		if (latest_sd_content.getVisibility() == View.INVISIBLE) {
			latest_sd_content.setVisibility(View.VISIBLE);
			latest_sd_content.setAnimation(AnimationUtil.moveToViewLocation());
			dialandcontacts_control.setSelected(false);
			 mother_view.findViewById(R.id.top_container).setVisibility(View.VISIBLE);
		} else {
			latest_sd_content.setAnimation(AnimationUtil.moveToViewBottom());
			latest_sd_content.setVisibility(View.INVISIBLE);
			dialandcontacts_control.setSelected(true);
			 mother_view.findViewById(R.id.top_container).setVisibility(View.GONE);
		}
	}

	/**
	 * Only INVISIBLE counts as hidden, matching the state that animateKeyboard tests and sets.
	 */
	public boolean isKeyboardShown() {
		return latest_sd_content.getVisibility() != View.INVISIBLE;
	}

	/**
	 * Resets the number entry. Setting the display to the app name fires onTextChanged with
	 * non-empty text, so it does not call back into this method.
	 */
	public void clearChanges() {
		try {
			btn_dial_delete.setVisibility(View.GONE);
			contact_list.setVisibility(View.GONE);
			latest_sd_text.setText(R.string.app_name);
			Common.iCallNumber = "";
			dial_rolltext.setVisibility(View.VISIBLE);
			latest_sd_text.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	private void setAdScroll() {
		try {
			scroll_ad_playview.stopPlay();
			List<AdverModel.Data> advers = model.getData();
			if (advers != null && advers.size() > 0) {
				// Starts the pager near the middle of a huge virtual range, rounded down to a
				// multiple of the ad count so the first ad is shown and it can scroll both ways.
				// With 4 ads, Integer.MAX_VALUE / 2 = 1073741823, and 1073741823 % 4 = 3, so the
				// start is 1073741820.
				scroll_ad_playview.getViewPager().setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % advers.size());
				scroll_ad_playview.removeAllViews();
				for (int i = 0; i < advers.size(); i++) {
					AdverModel.Data ad = advers.get(i);
					ImageView view = new ImageView(getActivity());
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					// Images load with the application context, so the requests do not depend on
					// this fragment's activity.
					Glide.with(getActivity().getApplicationContext()).load(ad.getImg()).into(view);
					scroll_ad_playview.addView(view);
				}
				scroll_ad_playview.startPlay();
			} else {
				// With no ads the banner is emptied and stays stopped, because stopPlay already
				// ran above.
				scroll_ad_playview.removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the banner ads (position 39). Unlike the other advertisement requests it also sends
	 * user_id, which comes last in the alphabetical token string before the time and key.
	 */
	private void getAdert() {

		HttpUtils ad = AppUtils.getHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("position", "39");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String now = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(now);
		params.addBodyParameter("time", now);
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + "&position=" + 39 + "&user_id="
				+ Common.iUID + now + Common.tianhanKey);

		params.addBodyParameter("token", token);
		ad.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/agentad/index", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);
					System.out.println(response.result);
					if (json.getInt("code") == 1) {
						model = new AdverModel();
						Gson gson = new Gson();
						model = gson.fromJson(response.result, AdverModel.class);
						// Message 0 runs setAdScroll with the model that was just stored.
						mHandler.sendEmptyMessage(0);
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Requests the scrolling text advertisement (position 2), using its own HttpUtils instance
	 * instead of the shared one from AppUtils.
	 */
	private void getRollText() {
		HttpUtils rolltext = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("position", "2");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		String now = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(now);
		params.addBodyParameter("time", now);
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + "&position=" + 2 + now
				+ Common.tianhanKey);

		params.addBodyParameter("token", token);
		rolltext.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/agentad/index", params, new RequestCallBack<String>() {
			AdverModel rolltext_model;

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);
					System.out.println(response.result);
					if (json.getInt("code") == 1) {
				
						rolltext_model = new Gson().fromJson(response.result, AdverModel.class);
						// Only the first entry's text is used. A missing list or null text leaves
						// rolltxt unchanged and posts no message.
						if (rolltext_model.getData() != null && rolltext_model.getData().size() > 0) {
							String text = rolltext_model.getData().get(0).getText();
							if (text != null) {
								rolltxt = rolltext_model.getData().get(0).getText();
								mHandler.sendEmptyMessage(2);
							}
						}

					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Starts the three loads, takes the contact snapshot, registers the refresh receiver and
	 * finally calls clearChanges to set the initial display. This needs the views and listeners
	 * from initView and initListener to exist already.
	 */
	private void initData() {
		getAdert();
		getCallLog();
		getRollText();
		// 通讯录主数据
		mContactList = VIVOApplication.getContactNameList();
		refresh_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				getCallLog();

			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshcontacts");
		// The receiver is registered on the activity, so it has to be paired with the
		// unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(refresh_receiver, filter);
		clearChanges();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refresh_receiver);
	}

	/**
	 * Reloads the call log from the application, and message 1 rebuilds the list adapter in
	 * mHandler.
	 */
	private void getCallLog() {
		callLogData = VIVOApplication.getCallLogData();
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Every view in the screen reports to this fragment. The keypad's default click case reads a
	 * String tag, so each digit button needs the tag that initView gives it.
	 */
	private void initListener() {
		contact_list.setOnItemClickListener(this);
		btn_dial_delete.setOnClickListener(this);
		mDiallogList.setOnItemClickListener(this);
		mScrollView.setOnTouchListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		contacts_container.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn10.setOnClickListener(this);
		btn11.setOnClickListener(this);
		btn12.setOnClickListener(this);
		dialandcontacts_control.setOnClickListener(this);
		latest_sd_text.addTextChangedListener(this);
	}

	private void initView() {
		activity = (DashBoardActivityNew) getActivity();
		gson = new Gson();
		// The preferences file name is "CONFIG" plus the package name. initDialog keeps its
		// once-per-day flags here.
		sp = getActivity().getSharedPreferences("CONFIG" + getActivity().getPackageName(), Context.MODE_PRIVATE);
		dial_rolltext = (AutoScrollTextView) mother_view.findViewById(R.id.dial_rolltext);
		dial_rolltext.init(getActivity().getWindowManager());
		contact_list = (ListView) mother_view.findViewById(R.id.contact_list);
		match_contact_adapter = new MatchContactAdapter(mSearchList, getActivity());
		contact_list.setAdapter(match_contact_adapter);
		mScrollView = (ScrollView) mother_view.findViewById(R.id.dial_sv);
		// 切换数字键盘和通讯录按钮
		dialandcontacts_control = (ImageButton) mother_view.findViewById(R.id.dialandcontacts_control);
		// 数字键码
		btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
		// Each tag is the character that onClick's default case appends to Common.iCallNumber.
		btn1.setTag("1");
		btn2 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn2);
		btn2.setTag("2");
		btn3 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn3);
		btn3.setTag("3");
		btn4 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn4);
		btn4.setTag("4");
		btn5 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn5);
		btn5.setTag("5");
		btn6 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn6);
		btn6.setTag("6");
		btn7 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn7);
		btn7.setTag("7");
		btn8 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn8);
		btn8.setTag("8");
		btn9 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn9);
		btn9.setTag("9");
		btn10 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_star);
		btn10.setBackgroundResource(R.drawable.num_star_selector);
		btn10.setTag("*");
		btn11 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn0);
		btn11.setTag("0");
		// The hash key gets no tag because onClick treats it as backspace, not as a digit.
		btn12 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_hash);
		btn_dial_delete = (ImageButton) mother_view.findViewById(R.id.btn_dial_delete);
		scroll_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
		scroll_ad_playview.setNavHorizontalGravity(Gravity.BOTTOM | Gravity.CENTER);
		scroll_ad_playview.setOnItemClickListener(this);
		mDiallogList = (MyListView) mother_view.findViewById(R.id.lv_diallog);
		contacts_container = (RelativeLayout) mother_view.findViewById(R.id.contacts_container);
		latest_sd_text = (TextView) mother_view.findViewById(R.id.latest_sd_text);
		latest_sd_content = (LinearLayout) mother_view.findViewById(R.id.latest_sd_content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// The root view has to be set before initView, because every lookup there goes through
		// mother_view.
		mother_view = (RelativeLayout) inflater.inflate(R.layout.fragment_dialandcontacts_218, container, false);
		initView();
		initListener();
		initData();
		return mother_view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When the display is empty or still shows the app name, the button only toggles the
		// keypad. Otherwise it dials the entered number, but first opens the start screen, loaded
		// by class name, if the user's own number is unknown.
		case R.id.dialandcontacts_control:
			String smallrolltx = latest_sd_text.getText().toString();
			if (smallrolltx.length() == 0 || smallrolltx.equals(getString(R.string.app_name))) {
				animateKeyboard(true);
			} else {

				if (Common.iMyPhoneNumber.equals("")) {
					try {
						Intent intent = new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.activity.StartActivity218"));
						startActivity(intent);
					} catch (Exception e) {

					}

				} else {
					Common.iCallName = "";
					submitCall();
				}

			}
			break;

		case R.id.btn_dial_delete:
			clearChanges();
			break;
		case R.id.dialog_ad_cancel:
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.dialog_ad_content:
			try {
				AdverModel.Data data = this.dialog_avder.getData().get(0);
				System.out.println("test point");
				// An URL beginning with "http" opens the in-app browser. Anything else is parsed
				// as JSON: "android"."class" names the activity to start, and "value" holds a JSON
				// object as a string whose keys become String extras, so {"id":"7"} adds extra id
				// = "7". Any parse or lookup failure ends the click silently.
				if (data.getUrl().startsWith("http")) {
					Intent toBrowser = new Intent(getActivity(), BrowserActivity.class);
					toBrowser.putExtra("url", data.getUrl());
					toBrowser.putExtra("title", data.getName());
					startActivity(toBrowser);
				} else {
					JSONObject obj = new JSONObject(data.getUrl()).getJSONObject("android");
					if (obj.getString("class") != null && !obj.getString("class").equals("")) {
						Intent intent = new Intent(getActivity(), Class.forName(obj.getString("class")));
						JSONObject param = new JSONObject(obj.getString("value"));
						JSONArray keys = new JSONObject(obj.getString("value")).names();
						for (int i = 0; i < keys.length(); i++) {
							intent.putExtra(keys.getString(i), param.getString(keys.getString(i)));
						}
						startActivity(intent);
						System.out.println("test point");
					}
				}
			} catch (Exception e) {
				System.out.println("test POINT");
			}
			break;
		case R.id.contacts_container:

			break;
		case R.id.popup_key_btn_hash:
			String lastdail = latest_sd_text.getText().toString();
			// Removes the last digit, so "138" becomes "13". It is skipped when nothing is entered
			// or the app name is shown. Reaching "" fires onTextChanged, which calls clearChanges.
			if (Common.iCallNumber.length() > 0 && !lastdail.equals(getResources().getString(R.string.app_name))) {
				Common.iCallNumber = Common.iCallNumber.substring(0, Common.iCallNumber.length() - 1);
				latest_sd_text.setText(Common.iCallNumber);
			}
			break;
		default:
			// Appends the key's tag, so "13" plus "8" gives "138". It then re-runs the contact
			// match and shows the delete button.
			dial_rolltext.setVisibility(View.INVISIBLE);
			latest_sd_text.setVisibility(View.VISIBLE);
			Common.iCallNumber = Common.iCallNumber + (String) v.getTag();
			latest_sd_text.setText(Common.iCallNumber);
			matchCallLog(Common.iCallNumber);
			btn_dial_delete.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_diallog:
			// Call-log rows take the name and number from the adapter item and dial straight away.
			CallLogData call = (CallLogData) parent.getAdapter().getItem(position);
			String number = call.number;
			Common.iCallName = call.name;
			Common.iCallNumber = call.number;
			submitCall();
			break;
		case R.id.contact_list:
			// Contact rows index mSearchList directly, which works because the adapter holds that
			// same list.
			KaguPhones phone = mSearchList.get(position);
			latest_sd_text.setText(phone.getPhoneNum());
			Common.iCallNumber = phone.getPhoneNum();
			contact_list.setVisibility(View.GONE);
			submitCall();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning false leaves touch handling to the scroll view.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		// Clearing the display, through backspace or setText(""), resets the whole entry state.
		if (text.equals("")) {
			clearChanges();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(int position) {
		// The banner position indexes the model that setAdScroll displayed. An empty URL does
		// nothing, and any other URL opens the browser without a title.
		String url = this.model.getData().get(position).getUrl();
		if (url.equals("")) {
		} else {
			Intent toBrowser = new Intent(getActivity(), BrowserActivity.class);
			toBrowser.putExtra("url", url);
			startActivity(toBrowser);
		}
	}
}

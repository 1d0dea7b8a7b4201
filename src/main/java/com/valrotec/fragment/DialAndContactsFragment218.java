/*
 * Runs a screen with a dial pad, a recent-call list, an alphabet-indexed contact list, a sliding
 * ad banner, a scrolling text line and an ad dialog shown at most once a day. onCreateView calls
 * initView, initListener and initData in that order. initData starts the network requests, and
 * their callbacks post message codes to mHandler, whose callback does the view updates. Typed
 * digits build up in the shared static Common.iCallNumber, are mirrored in latest_sd_text and are
 * matched against contacts. A call goes through submitCall and then a balance query before
 * CallWaitActivity218 opens. A "refreshcontacts" broadcast, registered in initData and
 * unregistered in onDestroy, reloads the call log and contacts.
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
import android.provider.ContactsContract;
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.valrotec.CallLogData;
import com.valrotec.CallWaitActivity218;
import com.valrotec.ChongZhiActivity;
import com.valrotec.Common;
import com.valrotec.ContactDetail218;
import com.valrotec.ContactSearchActivity218;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.CallLogAdapter218;
import com.valrotec.adapter.ContactsListAdapter;
import com.valrotec.adapter.MatchContactAdapter;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.contacts.MyLetterListView;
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

public class DialAndContactsFragment218 extends Fragment implements
		AbSlidingPlayView.AbOnItemClickListener, TextWatcher, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener,
		MyLetterListView.OnTouchingLetterChangedListener {

	/**
	 * Message codes for mHandler. Besides these two, the literal 0 rebuilds the ad banner and 1
	 * rebinds the call log, and any other code, such as the 2 that getRollText sends, falls
	 * through to the scrolling-text branch.
	 */
	private static final int AD_DIALOG = 100;
	private static final int REFRESH = 101;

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
	private RadioGroup dial_rg;
	private ViewSwitcher dial_vs, dial_top_vs;
	private ImageButton btn_dial_delete;
	private ScrollView mScrollView;
	private LinearLayout mBtnSearchContact;
	private ImageButton dialandcontacts_control;
	/**
	 * getCallLog replaces this whole list with the application's list, and message 1 then wraps it
	 * in a new adapter.
	 */
	private ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
	private ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	private CallLogAdapter218 mCallLogAdapter218;
	private ListView mListView, contact_list;
	private ProgressBar mProgressBar;
	private SharedPreferences sharedPreferences;
	/**
	 * model holds the banner ad response from getAdert and dialog_avder the dialog ad response
	 * from getDialog. Click handlers read entries from these by position, so each must be filled
	 * before its views can be clicked.
	 */
	private AdverModel model, dialog_avder;
	private AbSlidingPlayView scroll_ad_playview;
	private DashBoardActivityNew activity;
	private Dialog dialog;
	private MyListView mDiallogList;
	private RelativeLayout contacts_container;
	private TextView latest_sd_text;
	private LinearLayout latest_sd_content;
	private BroadcastReceiver refresh_receiver;
	private ImageButton dialog_ad_cancel;
	private TranslateAnimation down_animation;
	private TranslateAnimation up_animation;
	private ImageView dialog_ad_content;
	private AutoScrollTextView dial_rolltext;
	private Gson gson;
	private View mother_view;
	/**
	 * Preferences file named "CONFIG" plus the package name; initDialog stores its
	 * one-flag-per-day keys here.
	 */
	private SharedPreferences sp;
	/**
	 * Written by the roll-text network callback and read later by mHandler's default branch.
	 */
	protected String rolltxt;
	private MatchContactAdapter match_contact_adapter;
	/**
	 * Static, so the adapter and contactNameList outlive this fragment and are shared by every
	 * instance; initView replaces the adapter each time a view is created.
	 */
	private static ContactsListAdapter contacts_adapter;
	private ImageButton mBtnAddContact;
	private MyLetterListView mLetterListView;
	private ArrayList<KaguPhones> mContactList;
	/**
	 * Reused in place by matchCallLog. match_contact_adapter is built on this list, and
	 * onItemClick for contact_list indexes into it by row position, so its order must match what
	 * the adapter shows.
	 */
	private ArrayList<KaguPhones> mSearchList = new ArrayList<KaguPhones>();
	private static ArrayList<KaguPhones> contactNameList = new ArrayList<KaguPhones>();

	/**
	 * Network callbacks route view work through this handler. Returning false leaves the message
	 * unconsumed, so the handler's own handleMessage still runs afterward.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setAdScroll();
				break;
			case 1:
				try {
					// Builds a new adapter over the current callLogData. Any exception is
					// swallowed, which leaves the previous adapter bound.
					mCallLogAdapter218 = new CallLogAdapter218(callLogData,
							getActivity());
					mDiallogList.setAdapter(mCallLogAdapter218);
				} catch (Exception e) {
				}
				break;
			case AD_DIALOG:
				initDialog();
				break;
			case REFRESH:
				// Pushes the static contactNameList, just reloaded by setPhoneContacts, into the
				// contact adapter.
				contacts_adapter.setList(contactNameList);
				break;
			default:
				// The scrolling text replaces the idle title only when rolltxt is non-empty; init
				// is called again because the text has changed.
				if (rolltxt != null && rolltxt.length() != 0) {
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
	 * Shows the ad dialog at most once per day.
	 */
	protected void initDialog() {
		try {
			// The key joins the zero-based month and the day of month, e.g. the 9th of May gives
			// "4:9dialog".
			String time = Calendar.getInstance().get(Calendar.MONTH) + ":"
					+ Calendar.getInstance().get(Calendar.DATE) + "dialog";
			// The flag is written before the ad data is checked, so a day whose response holds no
			// ad still counts as shown.
			if (!sp.getBoolean(time, false)) {
				sp.edit().putBoolean(time, true).commit();
				List<AdverModel.Data> data = dialog_avder.getData();
				BitmapTransformation transform = new GlideRoundTransform(
						getActivity(), 5);
				if (data == null || data.size() == 0) {
					return;
				}
				dialog = new Dialog(getActivity(), R.style.dialogBase);
				dialog.setContentView(R.layout.dialog_ad);
				// Not cancelable, so the back key does not close it; only a click on
				// dialog_ad_cancel in onClick dismisses it.
				dialog.setCancelable(false);
				dialog_ad_content = (ImageView) dialog
						.findViewById(R.id.dialog_ad_content);
				dialog_ad_content.setOnClickListener(this);
				dialog_ad_cancel = (ImageButton) dialog
						.findViewById(R.id.dialog_ad_cancel);
				dialog_ad_cancel.setOnClickListener(this);
				// Only the first ad entry is displayed, and dialog_ad_content clicks in onClick
				// read that same entry.
				Glide.with(getActivity()).load(data.get(0).getImg()).transform(transform)
						.into(dialog_ad_content);
				dialog.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取弹出广告信息
	 * 
	 */
	private void getDialog() {

		// Requests the dialog ad. Its success path stores dialog_avder and posts AD_DIALOG.
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "38");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		// Seconds since the epoch. The same string goes into both the time parameter and the
		// token, so the two must stay in step.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// The token is an MD5 of agent_id, mobile and position written as a query string, followed
		// directly by the timestamp and Common.tianhanKey with no separator. Changing a parameter
		// means changing both the body and this string.
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile="
						+ Common.iMyPhoneNumber + "&position=" + "38" + time
						+ Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "/api/agentad/index", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// This endpoint signals success with code 1; any other code shows the
							// server's msg if the fragment is still attached.
							if (jsonObject.getInt("code") == 1) {
								dialog_avder = gson.fromJson(arg0.result,
										AdverModel.class);
								mHandler.sendEmptyMessage(AD_DIALOG);
							} else if (getActivity() != null) {
								Toast.makeText(getActivity(),
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 呼出联系人匹配
	 * 
	 * @param call_number
	 */
	private void matchCallLog(String call_number) {
		// Shows the match list and refills mSearchList with every contact whose pinyin, name or
		// number contains the typed text; e.g. "138" matches a number that contains "138". A
		// contact that throws, for example on a null field, is skipped by the inner try.
		contact_list.setVisibility(View.VISIBLE);
		mSearchList.clear();

		try {
			if (null != mContactList) {
				for (int i = 0; i < mContactList.size(); i++) {
					try {
						KaguPhones kaguPhones = mContactList.get(i);
						String name = kaguPhones.getDisplayName();
						String num = kaguPhones.getPhoneNum();

						if (kaguPhones.getPinYin().contains(call_number)
								|| name.contains(call_number)
								|| num.contains(call_number)) {
							mSearchList.add(kaguPhones);
						}
					} catch (Exception e) {
					}

				}
			}
		} catch (Exception e) {
		}

		// The adapter receives the same list object this method just refilled.
		match_contact_adapter.setList(mSearchList);
	}

	/**
	 * 提示充值
	 * 
	 * @param title
	 * @param message
	 */
	private void showNotFundsDialog(String title, String message) {
		// Skips the dialog when the host activity is finishing, since its window is going away.
		if (getActivity().isFinishing()) {
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.not_funds_go,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// The recharge screen gets TYPE 3 and a NAME string, bundled
								// together and sent as the single extra "KEY".
								Bundle willSaveParams = new Bundle();
								willSaveParams.putInt("TYPE", 3);
								willSaveParams.putString(
										"NAME",
										getString(R.string.app_chongzhika_3));
								Intent intent = new Intent();
								intent.putExtra("KEY", willSaveParams);
								intent.setClass(getActivity(),
										ChongZhiActivity.class);
								startActivity(intent);

							}
						})
				.setNegativeButton(R.string.not_funds_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 查询余额额度
	 */
	private void submitQuery() {

		// Balance check before a call. The token follows the same pattern as the ad requests,
		// starting with "act=balance".
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter(
				"token",
				AppUtils.md5("act=balance" + "&agent_id=" + Common.iAgentId
						+ "&mobile=" + Common.iMyPhoneNumber + time
						+ Common.tianhanKey));
		// 通过 params 并且执行 http 请求
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "/api/oem/query", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------" + arg1);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String data = jsonObject.optString("data");
							System.out.println(arg0.result);
							// Unlike the ad endpoint, this one reports success as code 4000.
							if (jsonObject.getInt("code") == 4000) {
								BalanceModel model = new BalanceModel();
								model = new Gson().fromJson(arg0.result,
										BalanceModel.class);
								String balance = String.valueOf(model.getData()
										.getBalance());
								String valid = String.valueOf(model.getData()
										.getValid_time());
								// e.g. a balance of 0.3 opens the top-up prompt, while 0.5 or more
								// opens the call-wait screen.
								if (Float.parseFloat(balance) < 0.5) {
									showNotFundsDialog(
											getResources().getString(
													R.string.not_funds_tip1),
											getResources().getString(
													R.string.not_funds_msg1));
								} else {
									// No extras are passed; the number and name reach the call
									// screen through the static Common.iCallNumber and
									// Common.iCallName, which callers set before submitCall.
									Intent i_call_wait = new Intent();
									i_call_wait.setClass(getActivity(),
											CallWaitActivity218.class);
									startActivity(i_call_wait);
								}

							} else {
								Toast.makeText(getActivity(),
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Does nothing when the user's own number is empty; the balance query then never runs.
	 */
	public void submitCall() {
		if (Common.iMyPhoneNumber.length() > 0)
			submitQuery();
	}

	/**
	 * Toggles by the current visibility of latest_sd_content alone, so the argument does not
	 * change the result. The control button's selected state is true while the panel is hidden.
	 */
	public void animateKeyboard(boolean isInitState) {
		if (latest_sd_content.getVisibility() == View.INVISIBLE) {
			latest_sd_content.setVisibility(View.VISIBLE);
			latest_sd_content.setAnimation(AnimationUtil.moveToViewLocation());
			dialandcontacts_control.setSelected(false);
		} else {
			latest_sd_content.setAnimation(AnimationUtil.moveToViewBottom());
			latest_sd_content.setVisibility(View.INVISIBLE);
			dialandcontacts_control.setSelected(true);
		}
	}

	/**
	 * Resets the dial state: it empties the number, hides the delete button and match list, and
	 * shows the app name as a placeholder. Because the placeholder is non-empty, onTextChanged
	 * does not call back into this method.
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

	/**
	 * Rebuilds the banner. Playback stops first, old pages are removed before the new ones are
	 * added, and playback restarts only once all pages exist. An empty or missing list leaves the
	 * banner blank.
	 */
	private void setAdScroll() {
		try {
			scroll_ad_playview.stopPlay();
			List<AdverModel.Data> mDatas = model.getData();
			if (mDatas == null || mDatas.size() <= 0) {
				scroll_ad_playview.removeAllViews();
				return;
			}
			// Subtracting the remainder makes the start index a multiple of the ad count; e.g.
			// with 4 ads, 1073741823 % 4 = 3, so the pager starts at 1073741820.
			scroll_ad_playview.getViewPager().setCurrentItem(
					(1073741823 - 1073741823 % mDatas.size()));
			scroll_ad_playview.removeAllViews();
			for (int i = 0; i < mDatas.size(); i++) {
				AdverModel.Data data = mDatas.get(i);
				ImageView view = new ImageView(getActivity());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				// Loads through the application context rather than the activity.
				Glide.with(getActivity().getApplicationContext())
						.load(data.getImg()).into(view);
				scroll_ad_playview.addView(view);
			}
			scroll_ad_playview.startPlay();
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the banner ads. This request also sends user_id, which is appended last in the
	 * token string, and success posts message 0 to rebuild the banner.
	 */
	private void getAdert() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("position", "39");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile="
						+ Common.iMyPhoneNumber + "&position=" + "39"
						+ "&user_id=" + Common.iUID + time + Common.tianhanKey));

		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "api/agentad/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							System.out.println(arg0.result);
							if (jsonObject.getInt("code") == 1) {

								model = new AdverModel();
								Gson gson = new Gson();
								model = gson.fromJson(arg0.result,
										AdverModel.class);
								mHandler.sendEmptyMessage(0);
							} else if (getActivity() != null) {
								Toast.makeText(getActivity(),
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * @Description:滚动文字
	 */
	private void getRollText() {
		// Uses its own new HttpUtils instance rather than the one from AppUtils.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "2");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile="
						+ Common.iMyPhoneNumber + "&position=2" + time
						+ Common.tianhanKey));
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
				+ "api/agentad/index", params, new RequestCallBack<String>() {
			// This field shadows the fragment's banner model, so the roll-text response never
			// replaces the banner data.
			private AdverModel model;

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					System.out.println(arg0.result);
					if (jsonObject.getInt("code") == 1) {
						model = new Gson().fromJson(arg0.result,
								AdverModel.class);
						if (model.getData() != null
								&& model.getData().size() > 0) {
							// Only the first entry's text is used, and it is delivered through
							// message 2, which reaches the handler's default branch.
							AdverModel.Data data = model.getData().get(0);
							if (data.getText() != null) {
								rolltxt = data.getText();
								mHandler.sendEmptyMessage(2);
							}
						}
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(),
								jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts the banner and roll-text requests and loads the call log. mContactList is read from
	 * the application once here, and later refreshes update only contactNameList, so matchCallLog
	 * keeps searching this first list.
	 */
	private void initData() {
		getAdert();
		getCallLog();
		getRollText();
		mContactList = VIVOApplication.getContactNameList();

		// Each "refreshcontacts" broadcast reloads both the call log and the indexed contact list.
		refresh_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getCallLog();
				setPhoneContacts();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("refreshcontacts");
		// Registered on the host activity; onDestroy unregisters it, and the two calls must stay
		// paired.
		getActivity().registerReceiver(refresh_receiver, intentFilter);

	}

	/**
	 * @Description:获取通讯录信息
	 * @return void
	 */

	private void setPhoneContacts() {
		// Swaps in the application's current list; the REFRESH message then hands it to the
		// adapter.
		contactNameList = VIVOApplication.getContactNameList();
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on getActivity still returning the host here, since the receiver was registered
		// on it.
		getActivity().unregisterReceiver(refresh_receiver);
	}

	/**
	 * @Description: 获取通话记录
	 * @return void
	 */
	private void getCallLog() {
		// Message 1 rebinds mDiallogList to this newly read list.
		callLogData = VIVOApplication.getCallLogData();
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Binds all views once the layout is inflated. contacts_adapter is created before
	 * setPhoneContacts at the end, because the REFRESH message it posts uses that adapter.
	 */
	private void initView() {
		dial_rg = (RadioGroup) mother_view.findViewById(R.id.dial_rg);
		dial_vs = (ViewSwitcher) mother_view.findViewById(R.id.dial_vs);
		// The host must be a DashBoardActivityNew, or this cast throws.
		activity = (DashBoardActivityNew) getActivity();
		gson = new Gson();
		sp = getActivity().getSharedPreferences(
				"CONFIG" + getActivity().getPackageName(), Context.MODE_PRIVATE);
		dial_rolltext = (AutoScrollTextView) mother_view
				.findViewById(R.id.dial_rolltext);
		dial_rolltext.init(getActivity().getWindowManager());
		contact_list = (ListView) mother_view.findViewById(R.id.contact_list);
		match_contact_adapter = new MatchContactAdapter(mSearchList,
				getActivity());
		contact_list.setAdapter(match_contact_adapter);
		mScrollView = (ScrollView) mother_view.findViewById(R.id.dial_sv);
		dialandcontacts_control = (ImageButton) mother_view
				.findViewById(R.id.dialandcontacts_control);
		btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
		// Each key's tag is the character that onClick appends to the number.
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
		btn10 = (ImageButton) mother_view
				.findViewById(R.id.popup_key_btn_star);
		// Only the star key gets its background set in code.
		btn10.setBackgroundResource(R.drawable.num_star_selector);
		btn10.setTag("*");
		btn11 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn0);
		btn11.setTag("0");

		// The hash key gets no tag; onClick handles it as a backspace instead.
		btn12 = (ImageButton) mother_view
				.findViewById(R.id.popup_key_btn_hash);
		btn_dial_delete = (ImageButton) mother_view
				.findViewById(R.id.btn_dial_delete);
		scroll_ad_playview = (AbSlidingPlayView) mother_view
				.findViewById(R.id.scroll_ad_playview);
		scroll_ad_playview.setNavHorizontalGravity(Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL);
		scroll_ad_playview.setOnItemClickListener(this);
		mDiallogList = (MyListView) mother_view.findViewById(R.id.lv_diallog);
		contacts_container = (RelativeLayout) mother_view
				.findViewById(R.id.contacts_container);
		latest_sd_text = (TextView) mother_view
				.findViewById(R.id.latest_sd_text);
		latest_sd_content = (LinearLayout) mother_view
				.findViewById(R.id.latest_sd_content);

		gson = new Gson();
		mProgressBar = (ProgressBar) mother_view
				.findViewById(R.id.contacts_progressbar);
		mLetterListView = (MyLetterListView) mother_view
				.findViewById(R.id.MyLetterListView01);
		mListView = (ListView) mother_view.findViewById(R.id.contactsView);
		contacts_adapter = new ContactsListAdapter(getActivity(),
				contactNameList);
		mListView.setAdapter(contacts_adapter);
		setPhoneContacts();
		mBtnAddContact = (ImageButton) mother_view.findViewById(R.id.btn_add_contact);
		mBtnSearchContact = (LinearLayout) mother_view.findViewById(R.id.btn_contact_search);
	}

	/**
	 * Every listener is this fragment, and onClick and onItemClick tell the sources apart by view
	 * id. This must run after initView has bound the views.
	 */
	private void initListener() {
		dial_rg.setOnCheckedChangeListener(this);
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
		// Lets onTextChanged reset the dial state when the number text becomes empty.
		latest_sd_text.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
		mLetterListView.setOnTouchingLetterChangedListener(this); 
		mBtnSearchContact.setOnClickListener(this);
		mBtnAddContact.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// The inflated root must be a RelativeLayout, or this cast throws.
		mother_view = (RelativeLayout) inflater.inflate(
				R.layout.fragment_dialandcontacts_218_vs, container, false);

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
		String number = "";
		switch (v.getId()) {
		case R.id.btn_contact_search:
			Intent searchIntent = new Intent(getActivity(), ContactSearchActivity218.class);
			getActivity().startActivity(searchIntent);
			getActivity().overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
			break;
		case R.id.btn_add_contact:
			Intent it = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			getActivity().startActivity(it);
			break;
		case R.id.contacts_container:
			break;
		// A URL starting with "http" opens in BrowserActivity. Anything else is parsed as JSON:
		// its "android" object names an activity in "class", and "value" holds a JSON object
		// string whose keys become string extras, e.g. "{\"a\":\"1\"}" adds extra a = "1". Any
		// failure is only printed.
		case R.id.dialog_ad_content:
			try {
				AdverModel.Data data = dialog_avder.getData().get(0);
				System.out.println("test point");
				if (data.getUrl().startsWith("http")) {
					Intent intent = new Intent(getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", data.getUrl());
					intent.putExtra("title", data.getName());
					startActivity(intent);
				} else {
					JSONObject jsonObject = new JSONObject(data.getUrl())
							.getJSONObject("android");
					if (jsonObject.getString("class") != null
							&& !jsonObject.getString("class").equals("")) {
						Intent intent = new Intent(getActivity(),
								Class.forName(jsonObject.getString("class")));
						JSONObject params = new JSONObject(
								jsonObject.getString("value"));
						JSONArray name = new JSONObject(
								jsonObject.getString("value")).names();
						for (int i = 0; i < name.length(); i++) {
							intent.putExtra(name.getString(i),
									params.getString(name.getString(i)));
						}
						startActivity(intent);
						System.out.println("test point");
					}
				}
			} catch (Exception e) {
				System.out.println("test POINT");
			}
			break;
		case R.id.dialog_ad_cancel:
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		// Acts as a backspace, e.g. "1380" becomes "138". Nothing happens when the number is empty
		// or the placeholder is shown. Removing the last digit empties the text, and onTextChanged
		// then calls clearChanges.
		case R.id.popup_key_btn_hash:
			String call_number_hash = latest_sd_text.getText().toString();
			if (Common.iCallNumber.length() > 0
					&& !call_number_hash.equals(getResources().getString(
							R.string.app_name))) {
				Common.iCallNumber = Common.iCallNumber.substring(0,
						Common.iCallNumber.length() - 1);
				latest_sd_text.setText(Common.iCallNumber);
			}
			break;
		case R.id.btn_dial_delete:
			clearChanges();
			break;
		// An empty or placeholder number only toggles the keypad. Without the user's own number,
		// the activity named below is started instead of a call. Otherwise the call name is
		// cleared, so only the number is passed on, and the balance check runs.
		case R.id.dialandcontacts_control:
			String call_number = latest_sd_text.getText().toString();
			if (call_number.length() == 0
					|| call_number.equals(getString(R.string.app_name))) {
				animateKeyboard(true);
				return;
			}
			if (Common.iMyPhoneNumber.equals("")) {
				try {
					startActivity(new Intent(CommonValues.getActivity(), Class
							.forName("com.valrotec.activity.StartActivity218")));
				} catch (Exception e) {
				}
				return;
			}

			Common.iCallName = "";
			submitCall();
			break;
		// Star and zero take the same path as the digit keys in the default branch.
		case R.id.popup_key_btn_star:
		case R.id.popup_key_btn0:
			number = (String) v.getTag();
			dial_rolltext.setVisibility(View.INVISIBLE);
			latest_sd_text.setVisibility(View.VISIBLE);

			Common.iCallNumber += number;
			latest_sd_text.setText(Common.iCallNumber);
			matchCallLog(Common.iCallNumber);
			btn_dial_delete.setVisibility(View.VISIBLE);

			break;
		default:
			number = (String) v.getTag();
			dial_rolltext.setVisibility(View.INVISIBLE);
			latest_sd_text.setVisibility(View.VISIBLE);

			// Appends the key's tag, e.g. "13" plus "8" gives "138", then refreshes the display
			// and the contact matches.
			Common.iCallNumber += number;
			latest_sd_text.setText(Common.iCallNumber);
			matchCallLog(Common.iCallNumber);
			btn_dial_delete.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.contact_list:
			// Row positions line up with mSearchList because that list backs
			// match_contact_adapter.
			KaguPhones phones  = mSearchList.get(arg2);
			latest_sd_text.setText(phones.getPhoneNum());
			Common.iCallNumber = phones.getPhoneNum();
			contact_list.setVisibility(View.GONE);

			submitCall();
			break;
			
		case R.id.contactsView:
			KaguPhones phones2 = contactNameList.get(arg2);
			// Passes the contact's first number, or "" when it has none.
			switchToDetail(phones2.getDisplayName(),phones2.getPhoneNumList().size() == 0 ? "" : phones2.getPhoneNumList().get(0) ,phones2);
			break;
		case R.id.lv_diallog:
			// Reads the row from the adapter itself, so it matches what is displayed.
			CallLogData data = (CallLogData) arg0.getAdapter().getItem(arg2);
			String call_number = data.number;

			Common.iCallName = data.name;
			Common.iCallNumber = data.number;

			submitCall();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int paramInt = event.getAction();
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Fires on every change, but only an empty text resets the dial state.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().equals("")) {
			clearChanges();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Banner clicks use the page position to index model's data, and an empty URL is ignored.
	 */
	@Override
	public void onClick(int position) {
		AdverModel.Data data = model.getData().get(position);
		String url = data.getUrl();
		if (!url.equals("")) {
			Intent intent = new Intent(getActivity(), BrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab shows its cursor, hides the other one and switches dial_vs to the matching
		// child: 0 for rb_1 and 1 for rb_2.
		switch (checkedId) {
		case R.id.rb_1:

			mother_view.findViewById(R.id.vs_cursor1).setVisibility(
					View.VISIBLE);
			mother_view.findViewById(R.id.vs_cursor2).setVisibility(
					View.INVISIBLE);
			dial_vs.setDisplayedChild(0);

			break;
		case R.id.rb_2:
			mother_view.findViewById(R.id.vs_cursor1).setVisibility(
					View.INVISIBLE);
			mother_view.findViewById(R.id.vs_cursor2).setVisibility(
					View.VISIBLE);
			dial_vs.setDisplayedChild(1);

			break;

		default:
			break;

		}
		System.out.println("test");
	}

	/**
	 * Applies the same own-number check as the call button, then rejects numbers equal to the
	 * private-number string with a toast. Otherwise it sets the shared call name and number before
	 * opening the detail screen with the contact attached.
	 */
	public void switchToDetail(String name, String number,KaguPhones phones) {
		if (Common.iMyPhoneNumber.equals("")) {
			try {
				startActivity(new Intent(CommonValues.getActivity(), Class
						.forName("com.valrotec.activity.StartActivity218")));
			} catch (Exception e) {
			}
			return;
		}

		if (number.equals(getString(R.string.number_private))) {
			String private_tip = getString(R.string.app_net_tip1);
			Toast.makeText(getActivity(), private_tip, Toast.LENGTH_LONG)
					.show();
			return;
		}

		Common.iCallName = name;
		Common.iCallNumber = number;

		Intent intent_calllogdetail = new Intent();
		intent_calllogdetail.putExtra("contact", phones);
		intent_calllogdetail.setClass(getActivity(), ContactDetail218.class);
		startActivity(intent_calllogdetail);
	}

	@Override

	public void onTouchingLetterChanged(String s) {
		if (s == null) {
			return;
		}
		Integer position = contacts_adapter.getmAlphaIndexer().get(s);
		System.out.println("test poing");
		if (position != null)
			mListView.setSelection(position);
	}
}

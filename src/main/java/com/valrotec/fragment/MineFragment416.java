/*
 * Builds the user's personal-center screen and keeps it current. Each onResume sends three signed
 * POST requests: the user profile, the frequently used menu and the ad carousel. Their
 * asynchronous callbacks fill views that onCreateView has already found. Every request carries a
 * token made as an md5 of the request's parameter string, then the seconds timestamp, then
 * Common.tianhanKey. All clicks go through one onClick switch on the view id. Some of its cases
 * depend on state set by the profile callback: userinfomode and least_money for the withdraw
 * button, and the invite code stored as the tag of mine_copy.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valrotec.AboutActivity;
import com.valrotec.BrowserActivity;
import com.valrotec.ChongZhiActivity;
import com.valrotec.CircleImageView;
import com.valrotec.Common;
import com.valrotec.UserInfoActivity416;
import com.valrotec.activity.BalanceStatus218;
import com.valrotec.activity.MyBenifitActivity416;
import com.valrotec.activity.NewsCenterActivity;
import com.valrotec.activity.SelecterAgentActivity;
import com.valrotec.adapter.MineCommonAdapter;
import com.valrotec.bean.QRCodeBean;
import com.valrotec.mode.BalanceModel;
import com.valrotec.mode.UserModel;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.ui.SharePopWin;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.activity.MyCardActivity;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.activity.WithdrawActivity416;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CornerTransform;
import com.valreno.activity.VideoMemberActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的 Fragment
 *
 */
public class MineFragment416 extends Fragment implements View.OnClickListener {
	/**
	 * 模块配置中的附加参数
	 */
	public static String mybenifitextra = "";
	/**
	 * Root of the inflated layout. initCommon looks up the menu grid in it long after onCreateView
	 * returns, so it must stay referenced for the fragment's lifetime.
	 */
	private View mother_view;
	private LinearLayout mine_chongzhi_cash;
	private TextView tv_name, tv_number, mine_vip, shouyitv1, shouyitv2, shouyitv3, shouyitv4, user_nickname;
	private LinearLayout btn_agent;
	private LinearLayout mIvHeadBg;
	private TextView btn_chongzhi;
	private TextView mTvValideDate;
	/**
	 * mine_copy carries the invite code as its view tag, set in getUserInfo and read by the copy
	 * click.
	 */
	private View mBtnLogout, mine_setting, mine_mycoupon, mine_message, mine_copy;
	private LinearLayout mBtnOfficeUrl;
	private LinearLayout mine_myorder, mBtnCallSetting;
	private LinearLayout mBtnYouHui, mBtnZiFei, mBtnAbout, mBtnHelp;
	private LinearLayout mBtnShare;
	private CircleImageView btn_user_info;
	private TextView mind_huafei;
	private TextView mTvBalance;
	private TextView cash_valid_date, cash_balance;
	private Resources res;
	private RecyclerView mine_common;
	// -----下载app
	protected String download_url = "";
	private String mShareContent;
	/**
	 * Only the confirm_function and confirm_cancel click cases touch this dialog, and both dismiss
	 * it.
	 */
	private Dialog confirm_Dialog;
	private Dialog barcodeDialog;
	/**
	 * Holds the builder, not a dialog. It is configured once on the first logout click, and each
	 * later show() call on it builds and shows a fresh dialog with the same buttons.
	 */
	private AlertDialog.Builder logout_Dialog;
	/**
	 * Created in initView before initConfig runs, because initConfig and the ad callback both
	 * parse with it.
	 */
	private Gson gson;
	private String downloadUrl;
	/**
	 * Opened lazily from the private "contacts" preferences file the first time initConfig runs.
	 */
	private SharedPreferences sharedPreferences;
	
      
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mother_view = inflater.inflate(R.layout.fragment_mine_416, container, false);
		initView();
		// Must follow initView, because it dereferences view fields that initView assigns;
		// reversing the two calls would throw a NullPointerException.
		initListener();
		return mother_view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Data loads here rather than in onCreateView, so the profile, menu and ads are fetched
		// again every time the fragment returns to the foreground.
		initData();
		Log.e("fragment_onResume", "MineFragment\ufffd\u0635\ufffd\ufffd\ufffd\u01f0\u0328");
	}
	
	/**
	 * Only these seven views get this fragment as their click listener here; the other ids in
	 * onClick react only on views that have this fragment set as their listener.
	 */
	private void initListener() {
		btn_user_info.setOnClickListener(this);
		mine_message.setOnClickListener(this);
		mine_setting.setOnClickListener(this);
		mind_huafei.setOnClickListener(this);
		btn_chongzhi.setOnClickListener(this);
		mine_copy.setOnClickListener(this);
		
		// ad_playview_1 is assigned in initView, so this registration depends on initView having
		// run first.
		ad_playview_1.setOnClickListener(this);
	}
	
	private void initData() {
		// The three requests are independent and run in parallel, so their callbacks can arrive in
		// any order; each one updates only its own views.
		getUserInfo();
		getCommon();
		getAd1();
	}
	
	private void initView() {
		gson = new Gson();
		res = getResources();
		btn_chongzhi = (TextView) mother_view.findViewById(R.id.btn_chongzhi);
		mind_huafei = (TextView) mother_view.findViewById(R.id.mind_huafei);
		
		mine_message = mother_view.findViewById(R.id.mine_message);
		mine_setting = mother_view.findViewById(R.id.mine_setting);
		btn_user_info = (CircleImageView) mother_view.findViewById(R.id.btn_user_info);
		
		tv_name = (TextView) mother_view.findViewById(R.id.tv_name);
		tv_number = (TextView) mother_view.findViewById(R.id.tv_number);
		mine_copy = mother_view.findViewById(R.id.mine_copy);
		shouyitv1 = (TextView) mother_view.findViewById(R.id.shouyitv1);
		shouyitv2 = (TextView) mother_view.findViewById(R.id.shouyitv2);
		shouyitv3 = (TextView) mother_view.findViewById(R.id.shouyitv3);
		shouyitv4 = (TextView) mother_view.findViewById(R.id.shouyitv4);
		mine_vip = (TextView) mother_view.findViewById(R.id.mine_vip);
		user_nickname = (TextView) mother_view.findViewById(R.id.user_nickname);
		// Runs after gson is created at the top of initView, because initConfig calls
		// gson.fromJson.
		initConfig();
		ad_playview_1 = mother_view.findViewById(R.id.ad_playview_1);
		abslidingplayview_1 = (AbSlidingPlayView) mother_view.findViewById(R.id.abslidingplayview_1);
		abslidingplayview_1.setNavHorizontalGravity(Gravity.CENTER);
		// For agent id 9799 the withdraw button becomes an image with no text and the benefit
		// entry is hidden; onClick and getUserInfo check the same id to switch to the coupon flow.
		if (Common.iAgentId.equals("9799")) {
			btn_chongzhi.setBackgroundResource(R.drawable.ic_jifen);
			btn_chongzhi.setText("");
			ad_playview_1.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 加载配置
	 */
	@SuppressWarnings("deprecation")
	private void initConfig() {
		// Finds the module entry whose mode_name equals this class's full name and copies its
		// non-empty mode_extra into both static extras. When no config is stored, Gson returns
		// null for the empty string, so getData throws, the catch logs it, and both extras keep
		// their earlier values.
		try {
			if (sharedPreferences == null) {
				sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
			}
			String moduleConfig = sharedPreferences.getString("moduleConfig", "");
			ModuleBeans moduleBeans = gson.fromJson(moduleConfig, ModuleBeans.class);
			List<ModuleBeans.Module> data = moduleBeans.getData();
			for (ModuleBeans.Module module : data) {
				
				
				// Matches on getClass().getName(), which here is
				// com.valrotec.fragment.MineFragment416; a subclass would report its own name and
				// match nothing.
				if (module.getMode_name().equals(this.getClass().getName())) {
					
					
					
					
					// Null and empty extras are skipped so they cannot wipe an earlier value; if
					// several entries match, the last non-empty one wins.
					if (!(module.getMode_extra()==null)&&!module.getMode_extra().equals("")) {
						mybenifitextra = module.getMode_extra();
						
						
						// The value is mirrored into CommonValues so screens outside this fragment
						// can read it.
						CommonValues.mybenifitextra = module.getMode_extra();
						System.out.println("测试信息");
					}
				}
			}
		} catch (Exception e) {
			System.out.println("mine错误信息"+e.getMessage());
			
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.video_member_card://成为视频会员
			startActivity(new Intent(CommonValues.getActivity(), VideoMemberActivity.class));
			break;
		case R.id.btn_agent:// 我的合作伙伴
			startActivity(new Intent(getActivity(), SelecterAgentActivity.class));
			break;
		case R.id.btn_office_url:
			getOfficeWebUrl();
			break;
		case R.id.btn_user_info:
			// Without a bound phone number the user is first sent to the binding screen; the
			// settings case below follows the same rule.
			if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
				startActivity(new Intent(getActivity(), BangDingActivity218.class));
			} else {
				startActivityForResult(new Intent(getActivity(), UserInfoActivity416.class), 0);
				
			}
			break;
		
		case R.id.mine_message:
			startActivity(new Intent(CommonValues.getActivity(), NewsCenterActivity.class));
			break;
		case R.id.mine_setting:
			// 用户设置
			if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
				startActivity(new Intent(getActivity(), BangDingActivity218.class));
			} else {
				startActivityForResult(new Intent(getActivity(), UserInfoActivity416.class), 0);
			}
			break;
		
		case R.id.btn_logout:
			// 退出登录
			if (Common.iMyPhoneNumber.length() == 0) {
				Toast.makeText(getActivity(), R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
				return;
			}
			if (logout_Dialog == null) {
				logout_Dialog = new AlertDialog.Builder(getActivity());
				logout_Dialog.setMessage(R.string.exit_confirm).setPositiveButton(R.string.app_ok_tip,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the logged-in user fields of Common in memory, then persists them
						// so a restart also sees the logged-out state.
						Common.iMyPhoneNumber = "";
						Common.iAccount = "";
						Common.iPassword = "";
						Common.iBalance = "";
						Common.iVerification = "0";
						Common.iHeadPath = "";
						Common.iNickName = "";
						Common.iUser_id = "";
						Common.saveUser_id(getActivity());
						Common.saveUserInfo(getActivity());
						// The sync manager instance is created before the CookieManager is used,
						// as older platform versions require. All cookies are then removed so web
						// pages lose their session.
						CookieSyncManager.createInstance(getActivity());
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						Intent intent = new Intent();
						intent.setClass(getActivity(), BangDingActivity.class);
						// CLEAR_TOP together with finishing the host activity keeps Back from
						// returning to the logged-in screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						getActivity().finish();
					}
				}).setNeutralButton(R.string.cancel_update, null).create();
			}
			logout_Dialog.show();
			break;
		case R.id.btn_share:
			showPopFormBottom(view, getString(R.string.app_commend_5));
			
			break;
		case R.id.mine_myorder:
			// 我的订单
			Intent intent = new Intent();
			intent.setClass(getActivity(), V3OrderHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_call_setting:
			// 呼叫设置
			intent = new Intent();
			intent.setClass(getActivity(), CallSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_zifei:
			intent = new Intent();
			intent.setClass(getActivity(), ChargeIntroActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_about:
			intent = new Intent();
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_help:
			// 帮助中心
			intent = new Intent(getActivity(), com.valreno.activity.BrowserActivity.class);
			// The help page URL carries the current agent id as a query parameter.
			intent.putExtra("url", "http://static.help-center.example/helpCenter/index.html?agent_id=" + Common.iAgentId);
			intent.putExtra("title", res.getString(R.string.help_center));
			startActivity(intent);
			break;
		case R.id.btn_chongzhi:
			// userinfomode stays null until the first successful profile response, so a tap before
			// then only shows the network-error toast.
			if (userinfomode == null) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				// Agent 9799 opens the benefit screen as type 3 with the coupon balance. Every
				// other agent opens the withdraw screen with the balance and least_money, both set
				// by the same profile response.
				if (Common.iAgentId.equals("9799")) {
					intent = new Intent(CommonValues.getActivity(), MyBenifitActivity416.class);
					intent.putExtra("type", 3);
					intent.putExtra("coupon_balance", userinfomode.getData().getCoupon_balance());
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), WithdrawActivity416.class);
					intent.putExtra("balance", userinfomode.getData().getBalance());// 可提现余额
					intent.putExtra("least_money", least_money);
					startActivity(intent);
				}
				
			} catch (Exception e) {
			}
			break;

		case R.id.confirm_function:
			// Opens the recharge screen with a Bundle under the extra "KEY" holding TYPE 3. The
			// mine_chongzhi_cash case sends the same structure with TYPE 9.
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE", 3);
			bundle.putString("NAME", getString(R.string.app_chongzhika_3));
			Intent intent1 = new Intent();
			intent1.putExtra("KEY", bundle);
			intent1.setClass(getActivity(), ChongZhiActivity.class);
			startActivity(intent1);
			confirm_Dialog.dismiss();
			break;
		case R.id.confirm_cancel:
			confirm_Dialog.dismiss();
			break;
		case R.id.mine_copy:
			// 复制到剪切板
			try {
				// Copies the invite code that getUserInfo stored as this view's tag. Any failure
				// is swallowed, and the toast then does not appear.
				ClipboardManager cmb = (ClipboardManager) CommonValues.getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("text", (String) view.getTag()));
				Toast.makeText(CommonValues.getActivity(), R.string.copyed_text, Toast.LENGTH_LONG).show();
				
			} catch (Exception e) {
			}
			break;
		
		case R.id.mine_mycoupon:
			intent = new Intent(getActivity(), MyCardActivity.class);
			startActivity(intent);
			break;
		
		case R.id.mine_chongzhi_cash:
			bundle = new Bundle();
			bundle.putInt("TYPE", 9);
			bundle.putString("NAME", getString(R.string.app_chongzhika_3));
			intent1 = new Intent();
			intent1.putExtra("KEY", bundle);
			intent1.setClass(getActivity(), ChongZhiActivity.class);
			startActivity(intent1);
			break;
		
		case R.id.mind_xianjin:
			// 提现
			try {
				// Expects a BalanceModel as the view tag. A missing or different tag throws inside
				// the try, and nothing opens.
				BalanceModel tag = (BalanceModel) view.getTag();
				intent = new Intent(CommonValues.getActivity(), BalanceStatus218.class);
				intent.putExtra("type", 2);
				intent.putExtra("balance", tag.getData().getBalance());
				intent.putExtra("date", tag.getData().getFormat_valid_time());
				startActivity(intent);
				
			} catch (Exception e) {
			}
			
			break;
		
		case R.id.ad_playview_1:
			// Passes the extra that initConfig read from the module configuration; it is empty if
			// no matching module was found.
			intent = new Intent(CommonValues.getActivity(), MyBenifitActivity416.class);
			intent.putExtra("mybenifitextra", mybenifitextra);
			startActivity(intent);
			break;
		
		default:
			break;
		}
		
	}
	
	/**
	 * Asks the article endpoint for the type-3 article and opens its text as a URL in the browser
	 * screen. For agent 100 at time 1234567890, the token is the md5 of "agent_id=100&type=3" +
	 * "1234567890" + key.
	 */
	private void getOfficeWebUrl() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("type", "3");
		// The timestamp is in seconds. The same value goes into both the "time" parameter and the
		// token, so the two must come from this single call.
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(timestamp);
		params.addBodyParameter("time", timestamp);
		params.addBodyParameter(
		"token",
		AppUtils.md5("agent_id=" + Common.iAgentId + "&type=3" + timestamp
		+ Common.tianhanKey));
		
		HttpUtils httpUtils = AppUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/article/detail", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					QRCodeBean qrCodeBean = new QRCodeBean();
					Gson gson = new Gson();
					qrCodeBean = gson.fromJson(responseInfo.result, QRCodeBean.class);
					// Only code 1 counts as success. The content is stripped of <p>, </p> and
					// &nbsp;, so "<p>abc&nbsp;</p>" becomes "abc", and that text is passed on as
					// the url extra.
					if (qrCodeBean.getCode() == 1) {
						String htmlcontent = qrCodeBean.getData().getContent().toString().replace("<p>","").toString().replace("</p>", "").toString().replace("&nbsp;", "");
						Intent intent = new Intent(getActivity(), BrowserActivity.class);
						intent.putExtra("url", htmlcontent);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
				
			}
		});
	}
	
	/**
	 * 获取广告页----个人中心1
	 */
	private void getAd1() {
		// Requests the ad list for position 49. The token concatenates, in this order, agent_id
		// from CommonValues.iAgentId, mobile, position and user_id, then the timestamp, then the
		// key.
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId);
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time", timestamp);
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("position", "49");
		params.addBodyParameter("token",
		AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile="
		+ Common.iMyPhoneNumber + "&position=49&user_id="
		+ Common.iUID + timestamp + Common.tianhanKey));
		HttpUtils httpUtils = AppUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params,
		new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast is wrapped in a try because the callback may arrive after the fragment
				// has detached, when getActivity() returns null.
				try {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A parse failure is only printed, so the carousel keeps whatever it showed
					// before.
					AdverModel float_model = gson.fromJson(responseInfo.result, AdverModel.class);
					initAd1(float_model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取广告页----个人中心2
	 */
	private void getAd2() {
		// Same request as getAd1, but for position 50 and with 50 in the signed string.
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId);
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time", timestamp);
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("position", "50");
		params.addBodyParameter("token",
		AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile="
		+ Common.iMyPhoneNumber + "&position=50&user_id="
		+ Common.iUID + timestamp + Common.tianhanKey));
		HttpUtils httpUtils = AppUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params,
		new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// 校验返回内容是否为合法 JSON
					new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					// The check above makes malformed text fail with a JSONException before Gson
					// is reached.
					AdverModel model = gson.fromJson(responseInfo.result, AdverModel.class);
					initAd2(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 初始化广告页面
	 */
	private void initAd1(final AdverModel float_model) {
		// A non-empty list replaces all slides with one image per entry and starts playback; an
		// empty or null list clears the carousel and hides it. Any exception, such as a null
		// model, is swallowed.
		try {
			
			if (float_model.getData() != null && float_model.getData().size() > 0) {
				// Clearing first keeps repeated onResume loads from stacking duplicate slides.
				abslidingplayview_1.removeAllViews();
				abslidingplayview_1.setVisibility(View.VISIBLE);
				for (int i = 0; i < float_model.getData().size(); i++) {
					AdverModel.Data data = float_model.getData().get(i);
					ImageView view = new ImageView(getActivity());
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					CornerTransform transformation = new CornerTransform(CommonValues.getActivity(),
					CornerTransform.dip2px(CommonValues.getActivity(), 5));
					transformation.setExceptCorner(false, false, false, false);
					// Both the memory and disk caches are skipped, so every load fetches the
					// images again. Each image gets a CornerTransform of 5 dp.
					Glide.with(CommonValues.getActivity()).load(data.getImg()).asBitmap()
					.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
					.transform(transformation).into(view);
					abslidingplayview_1.addView(view);
				}
				abslidingplayview_1.startPlay();
			} else {
				abslidingplayview_1.removeAllViews();
				abslidingplayview_1.setVisibility(View.GONE);
			}
			// The listener is replaced on every load, so a click always reads the latest model;
			// with an empty list the lookup throws, and the outer catch logs it.
			abslidingplayview_1.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
				
				@Override
				public void onClick(int position) {
					try {
						
						String url = float_model.getData().get(position).getUrl();
						Log.e("url提示", "url=" + url);
						
						// The "http" prefix also matches https links, which open in the in-app
						// browser.
						if (url.startsWith("http")) {
							Intent intent = new Intent(getActivity(),
							com.ixronor.activity.BrowserActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						} else {
							// 非 http 链接按 JSON 解析，跳转到指定的类并附带参数
							JSONObject urlObject = new JSONObject(url);
							// The expected shape is {"android":{"class":"<full class
							// name>","value":"<JSON text>"}}. Here "value" is itself a JSON string
							// that is parsed again below.
							urlObject = urlObject.getJSONObject("android");
							
							// getString throws when the key is missing, and the outer catch logs
							// that. An empty class name skips navigation. An unknown class makes
							// Class.forName throw, which the outer catch also logs.
							if (!(urlObject.getString("class") == null)
							&& !urlObject.getString("class").equals("")) {
								
								Intent intent1 = new Intent(getActivity(),
								Class.forName(urlObject.getString("class")));
								
								try {
									JSONObject getinitNeedObject = new JSONObject(
									urlObject.getString("value"));
									JSONObject ObjectTest = new JSONObject(
									urlObject.getString("value"));
									
									// Each key of the parsed value becomes a String extra: value
									// {"type":"3"} yields extra type = "3", not the int 3. names()
									// returns null for {}, which the inner catch absorbs, and the
									// activity still starts with no extras.
									JSONArray jsonArray = ObjectTest.names();
									for (int i = 0; i < jsonArray.length(); i++) {
										intent1.putExtra(jsonArray.getString(i),
										getinitNeedObject.getString(jsonArray
										.getString(i)));
										
									}
									
								} catch (Exception e) {
									Log.e("跳转出错1", "出错的地方=" + e.getMessage());
								}
								startActivity(intent1);
							}
						}
						
					} catch (Exception e) {
						Log.e("跳转出错2", "出错的地方=" + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 展示分享菜单
	 */
	public void showPopFormBottom(View view, String contentString) {
		// The popup is anchored at the bottom of the window that holds mBtnShare.
		SharePopWin popWin = new SharePopWin(getActivity(), contentString);
		
		popWin.showAtLocation(mBtnShare, Gravity.BOTTOM, 0, 0);
		
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Dims the whole activity window to half opacity while the popup is open; the dismiss
		// listener restores full opacity.
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		
	}
	
	/**
	 * 获取常用菜单
	 */
	private ArrayList<HashMap<String, String>> common_data;
	
	/**
	 * Fetches the frequently used menu. The token is the md5 of "act=oftenuse&agent_id=<id>" +
	 * timestamp + key, and "act" is also sent in the query string.
	 */
	private void getCommon() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", Common.iAgentId);
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time", timestamp);
		params.addBodyParameter("act", "oftenuse");
		params.addBodyParameter("token",
		AppUtils.md5("act=oftenuse&agent_id=" + Common.iAgentId + timestamp
		+ Common.tianhanKey));
		
		HttpUtils httpUtils = AppUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"dist/menu.my/query?act=oftenuse", params,
		new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					JSONArray dataJsonArray = json.getJSONArray("data");
					// A fresh list is built for every response, and the server's "icon" field is
					// stored under "pic". Any entry missing title, icon or url throws, so the
					// whole menu update is dropped and the old grid stays.
					common_data = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < dataJsonArray.length(); i++) {
						HashMap<String, String> param = new HashMap<String, String>();
						
						param.put("title", dataJsonArray.getJSONObject(i).getString("title"));
						param.put("pic", dataJsonArray.getJSONObject(i).getString("icon"));
						param.put("url", dataJsonArray.getJSONObject(i).getString("url"));
						
						common_data.add(param);
					}
					initCommon(common_data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void initCommon(final ArrayList<HashMap<String, String>> common_result) {
		// Each call creates a new 4-column grid manager and adapter, so the grid always shows
		// exactly the latest list.
		mine_common = (RecyclerView) mother_view.findViewById(R.id.mine_common);
		GridLayoutManager manager = new GridLayoutManager(CommonValues.getActivity(), 4);
		MineCommonAdapter adapter = new MineCommonAdapter(CommonValues.getActivity(), common_result);
		mine_common.setLayoutManager(manager);
		mine_common.setAdapter(adapter);
	}
	
	/**
	 * Set only by a successful profile response, and read by the btn_chongzhi click, which treats
	 * null as not loaded.
	 */
	private UserModel userinfomode;
	private String least_money;
	private View ad_playview_1;
	private AbSlidingPlayView abslidingplayview_1;
	
	/**
	 * Uses its own HttpUtils instance rather than AppUtils.getHttpUtils(). The token is the md5 of
	 * "agent_id=<id>&uid=<uid>" + timestamp + key.
	 */
	private void getUserInfo() {
		HttpUtils httpUtils = new HttpUtils();
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&uid=" + Common.iUID + timestamp
		+ Common.tianhanKey);
		System.out.println(timestamp);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", timestamp);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.NEW_FENXIAO + "/index.php/dist/user/query?act=my", params,
		new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				try {
					JSONObject respJson = new JSONObject(responseInfo.result);
					// getString throws if "data" is absent, so the whole response is skipped
					// without a toast.
					String dataString = respJson.getString("data");
					System.out.println(dataString);
					int code = respJson.getInt("code");
					// Code 3000 is success. Any other code shows the server's "msg" text as a
					// toast.
					if (code == 3000) {
						Gson gson = new Gson();
						userinfomode = gson.fromJson(responseInfo.result, UserModel.class);
						String head = userinfomode.getData().getHead();
						// Common.saveUserInfo runs before this response updates any Common field
						// below.
						Common.saveUserInfo(getActivity());
						
						CommonValues.RANK = userinfomode.getData().getRank();
						// A non-null partner_name takes precedence; only a null one falls back to
						// level_name, so an empty partner_name is still shown.
						Common.LEVEL_NAME = userinfomode.getData().getPartner_name() == null ? userinfomode.getData().getLevel_name()
						: userinfomode.getData().getPartner_name();
						
						mine_vip.setText(Common.LEVEL_NAME);
						tv_name.setText(userinfomode.getData().getName());
						tv_number.setText(res.getString(R.string.invite_code2) + userinfomode.getData().getInvite_code());
						mine_copy.setTag(userinfomode.getData().getInvite_code());
						Common.withdrawable_iBalance = userinfomode.getData().getBalance();
						SpannableString ss = new SpannableString(res.getString(R.string.useable_balance)
						+ userinfomode.getData().getBalance() + res.getString(R.string.jiesuan_hint));
						if (Common.iAgentId.equals("9799")) {
							SpannableString ss1 = new SpannableString(res.getString(R.string.coupon_balance)
							+ userinfomode.getData().getCoupon_balance());
							// 放大字体,到文本结尾
							ss1.setSpan(new RelativeSizeSpan(1.8f), 4, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							mind_huafei.setText(ss1);
						} else {
							// The layout assumes a 6-character balance label and a 13-character
							// hint. With balance "8.00" the text is 23 characters: 6 to 10 is
							// enlarged and 10 to 23 is recolored. Text shorter than 19 characters
							// makes setSpan throw, which skips every view below.
							ss.setSpan(new RelativeSizeSpan(1.8f), 6, ss.length() - 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), ss.length() - 13, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mind_huafei.setText(ss);
						}
						SpannableString monthUp = new SpannableString(userinfomode.getData().getGain().getMonthUp()
						+ res.getString(R.string.yugu1));
						// The last four characters, the suffix text, keep normal size. For "120.5"
						// plus a 4-character suffix, indices 0 to 5 are enlarged.
						monthUp.setSpan(new RelativeSizeSpan(1.5f), 0, monthUp.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						shouyitv1.setText(monthUp);
						SpannableString month = new SpannableString(userinfomode.getData().getGain().getMonth()
						+ res.getString(R.string.yugu2));
						month.setSpan(new RelativeSizeSpan(1.5f), 0, month.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						shouyitv2.setText(month);
						SpannableString last_monyh_yugu = new SpannableString(userinfomode.getData().getGain()
						.getLast_monyh_yugu()
						+ res.getString(R.string.yugu3));
						last_monyh_yugu.setSpan(new RelativeSizeSpan(1.5f), 0, last_monyh_yugu.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						shouyitv3.setText(last_monyh_yugu);
						// An empty head URL leaves the current avatar in place.
						if (!head.equals("")) {
							Glide.with(getActivity()).load(head).into(btn_user_info);
						}
						least_money = userinfomode.getData().getLeast_money();// 每次允许最低提现金额
						// The nickname comes from the raw JSON rather than the model and is set
						// last, so a missing field throws only after every other view has been
						// filled.
						user_nickname.setText(respJson.getJSONObject("data").getString("nickname"));
					} else {
						Toast.makeText(getActivity(), respJson.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception mE) {
					mE.printStackTrace();
				}
				
			}
		});
		
	}
	
	private void initAd2(AdverModel model) {
	}
	
}

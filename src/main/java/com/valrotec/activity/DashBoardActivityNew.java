/*
 * Hosts the app's main screen: a ViewPager of fragments paired with a bottom RadioGroup of tabs,
 * both built from the module list in VIVOApplication.CONFIG, plus an optional extra tab added
 * later. onCreate builds the views, wires the tab and page listeners, then fires a batch of
 * network requests (callback line, update check, notice, ad, coupon) whose results come back on
 * other threads and reach the UI through the handler's message codes. Static values in Common are
 * copied into CommonValues on create and on each resume. Each resume also offers to search for any
 * text on the clipboard.
 */
package com.valrotec.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.http.HttpClient;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.http.ResponseHandler;
import com.valrotec.http.modle.CommonResult;
import com.valrotec.mode.AdverModel;
import com.valrotec.mode.CallLineModel;
import com.valrotec.utils.AnalysisXML;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.MD5;
import com.valrotec.utils.MobileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5SearchHistoryActivity826;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.CustomeViewPager;
import com.ixronor.ui.GlideRoundTransform;
import com.zhy.m.permission.MPermissions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivityNew extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Handler message code: show the ad dialog once getDialog has filled dialog_avder.
	 */
	private static final int AD_DIALOG = 100;
	/**
	 * Handler message code: append the extra fragment and its tab.
	 */
	private static final int FENXIAO_FRAGMENT = 1001;
	public CustomeViewPager adshboard_vp;
	public RadioGroup bottom_bar_rg;
	/**
	 * Pager pages in tab order; index i here is also the child index of the matching tab in
	 * bottom_bar_rg.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentAdapter adapter_adshboard_vp;
	private LayoutInflater inflater;
	private Gson gson;
	private Resources res;
	private SharedPreferences sp;
	/**
	 * Parsed module config; its data size also sets the id of the extra tab added later.
	 */
	private ModuleBeans modules;

	private SharedPreferences sharedPreferences;

	private LinearLayout keyboard_dial;

	private Dialog dialog;

	private ImageView dialog_ad_content;

	private ImageButton dialog_ad_cancel;

	/**
	 * Ad response stored by getDialog and read by initDialog and by the ad image click.
	 */
	private AdverModel dialog_avder;

	/**
	 * Shared by all instances; used only by sumbitRegister.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	private AMapLocationClient mLocationClient;

	private AMapLocationClientOption mLocationOption;

	private AMapLocationListener mLocationListener;

	private TextView keyboard_change;

	private TextView keyboard_txl;

	/**
	 * Created on the thread that builds the activity, so messages posted from network callbacks
	 * and worker threads are handled on that thread, where views and dialogs can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AD_DIALOG:
				initDialog();
				break;
			// Posted by updateAPK once it has parsed the server reply; msg.obj carries the reply's
			// code, and only code "0" goes on to offer an update.
			case 1000:
				String code = (String) msg.obj;
				if (code != null && code.equals("0")) {
					// Reads the download url from the raw reply that updateAPK kept in str before
					// posting, and saves it under "URL" in the VALROTEC preferences.
					download = _AnalysisXML.paramXml(str, "url");
					getSharedPreferences("VALROTEC", Context.MODE_PRIVATE).edit()
							.putString("URL", download)
							.commit();
					if (download != null && download.length() > 0) {
						confirmUpdate();
					}
				}
				break;
			case FENXIAO_FRAGMENT:// 加入分销Fragment
				try {
					RadioGroup.LayoutParams tabParams = new RadioGroup.LayoutParams(
							0,
							RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
					// The fragment class is looked up by name, so an error here is caught and
					// logged, and no tab is added.
					Class ccf = Class.forName("com.valrotec.fragment.yunDianShangChengFragment");
					fragments.add((Fragment) ccf.newInstance());
					adapter_adshboard_vp.setFragmentList(fragments);
					RadioButton tabrb = (RadioButton) inflater.inflate(
							R.layout.rb_bottom_tab, null);
					tabrb.setText(R.string.fengxiaoname);
					// Module tabs use ids 0 to size-1, so this tab gets the next id; with 4
					// modules it gets id 4, which is also its child index, which keeps
					// onCheckedChanged lookups consistent.
					tabrb.setId(modules.getData().size());
					tabrb.setLayoutParams(tabParams);
					tabrb.setCompoundDrawablesWithIntrinsicBounds(null,
							res.getDrawable(R.drawable.selector_fenxiao),
							null, null);
					bottom_bar_rg.addView(tabrb);
				} catch (Exception e1) {
					Log.e("初始化错误", e1.getMessage());
				}
				break;
			// Posted by getNotify after it stores the first item's text in rolltxt; the OK button
			// only closes the dialog.
			case NOTIFY_DIALOG:
				if (rolltxt != null && !rolltxt.equals("")) {
					new AlertDialog.Builder(DashBoardActivityNew.this)
							.setTitle(R.string.more_title_21)
							.setMessage(rolltxt)
							.setNegativeButton(R.string.app_ok_tip,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create().show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Update download url, set in the handler and opened by downLoadApk.
	 */
	protected String download;
	/**
	 * Raw update reply body, written by the worker thread in updateAPK before it posts message
	 * 1000.
	 */
	protected String str;
	private String describe;
	/**
	 * Filled from the update reply; "1" makes cancelling the update dialog close the activity as
	 * well.
	 */
	private String force_update = "";
	private ImageButton dialog_search_cancel;
	private Dialog search_dialog;
	private TextView dialog_content;
	private Button dialog_plat1;
	private Button dialog_plat2;
	private Button dialog_plat3;
	/**
	 * Handler message code: show the notice text from rolltxt.
	 */
	private static final int NOTIFY_DIALOG = 1002;

	/**
	 * Builds the non-cancelable ad dialog from the first ad entry, loading its image with rounded
	 * corners; both the image and the close button route to onClick. Any exception ends the method
	 * without showing anything.
	 */
	protected void initDialog() {
		try {
			List<AdverModel.Data> ds = dialog_avder.getData();
			ds.get(0).getShowtype();
			GlideRoundTransform transform = new GlideRoundTransform(this, 5);
			if (ds != null && ds.size() != 0) {
				dialog = new Dialog(this, R.style.dialogBase);
				dialog.setContentView(R.layout.dialog_ad);
				dialog.setCancelable(false);
				dialog_ad_content = (ImageView) dialog
						.findViewById(R.id.dialog_ad_content);
				dialog_ad_content.setOnClickListener(this);
				dialog_ad_cancel = (ImageButton) dialog
						.findViewById(R.id.dialog_ad_cancel);
				dialog_ad_cancel.setOnClickListener(this);
				Glide.with(this).load(ds.get(0).getImg())
						.transform(transform).into(dialog_ad_content);
				dialog.show();
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Requests the ad for position 38 and, when the server answers code 1 with at least one entry,
	 * posts AD_DIALOG so the dialog is built on the handler's thread.
	 */
	private void getDialog() {

		RequestParams paramsDialog = new RequestParams();
		paramsDialog.addBodyParameter("position", "38");
		paramsDialog.addBodyParameter("agent_id", Common.iAgentId);
		paramsDialog.addBodyParameter("mobile", Common.iMyPhoneNumber);
		// Time is in whole seconds: 12345678 ms gives "12345".
		String time_dialog = Long.toString(System.currentTimeMillis() / 1000L);
		System.out.println(time_dialog);
		paramsDialog.addBodyParameter("time", time_dialog);
		// The token hashes agent_id, mobile and position joined by "&", then the time and key
		// appended with no separator, so the server must rebuild the same string to match.
		paramsDialog.addBodyParameter("token",
				AppUtils.md5(("agent_id=" + Common.iAgentId + "&" + "mobile="
						+ Common.iMyPhoneNumber + "&" + "position=38" + time_dialog + Common.tianhanKey)));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "/api/agentad/index", paramsDialog,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getInt("code") == 1) {
								dialog_avder = gson.fromJson(responseInfo.result,
										AdverModel.class);
								if (dialog_avder.getData().size() != 0) {
									handler.sendEmptyMessage(AD_DIALOG);
								}
							} else {
								Toast.makeText(DashBoardActivityNew.this,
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
	 * Turns each configured module into a pager fragment and a tab: mode_name is a class name
	 * instantiated by reflection, mode_title is the tab label, and mode_bg is a drawable name
	 * resolved at runtime. Tab ids equal the loop index. An exception stops the loop and keeps
	 * whatever tabs and fragments were already added; the adapter is created only after this
	 * returns.
	 */
	public void initFragments() {
		try {
			modules = new Gson().fromJson(VIVOApplication.CONFIG,
					ModuleBeans.class);
			int size = modules.getData().size();
			RadioGroup.LayoutParams tabParams = new RadioGroup.LayoutParams(0,
					RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);

			for (int i = 0; i < size; i++) {
				ModuleBeans.Module m = modules.getData().get(i);
				Class ccf = Class.forName(m.getMode_name());
				fragments.add((Fragment) ccf.newInstance());
				RadioButton tabrb = (RadioButton) inflater.inflate(
						R.layout.rb_bottom_tab, null);
				tabrb.setLayoutParams(tabParams);
				tabrb.setText(m.getMode_title());
				tabrb.setId(i);
				int resID = res.getIdentifier(m.getMode_bg(), "drawable",
						getPackageName());
				tabrb.setCompoundDrawablesWithIntrinsicBounds(null,
						res.getDrawable(resID), null, null);
				// The first tab starts checked, matching the pager's initial item 0.
				if (i == 0) {
					tabrb.setChecked(true);
				}
				bottom_bar_rg.addView(tabrb);
			}
		} catch (Exception e) {
			Log.e("模块出错了", "出错的地方是" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Opens the download url with ACTION_VIEW, leaving it to whatever app handles the url.
	 */
	protected void downLoadApk() {
		Uri uri = Uri.parse(download);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	protected AnalysisXML _AnalysisXML;

	/**
	 * Notice text from getNotify; empty means no notice dialog.
	 */
	protected String rolltxt="";

	/**
	 * Offers the update with a non-cancelable dialog. Accepting opens the download url and closes
	 * the activity; refusing closes the activity when force_update is "1" and otherwise just
	 * dismisses the dialog.
	 */
	public void confirmUpdate() {
		new AlertDialog.Builder(DashBoardActivityNew.this)
				.setTitle(R.string.more_title_11)
				.setMessage(R.string.app_update_new)
				.setCancelable(false)
				.setPositiveButton(R.string.app_ok_tip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downLoadApk();
								DashBoardActivityNew.this.finish();
							}
						})
				.setNegativeButton(R.string.cancel_update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if(force_update.equals("1")) {
									DashBoardActivityNew.this.finish();
								}else {
									dialog.dismiss();
								}
							}
						}).create().show();
	}

	/**
	 * Runs on a new thread because it does blocking HTTP: posts an XML body with agent id,
	 * platform and version code, reads the reply, pulls code, describe and force_update from it
	 * and hands code to the handler as message 1000. An empty reply, a non-200 status or any
	 * exception ends the thread without posting a message.
	 */
	private void updateAPK() {
		new Thread() {
			@Override
			public void run() {
				StringBuilder xmlinfo = new StringBuilder();
				xmlinfo.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xmlinfo.append("<root>");
				xmlinfo.append("<productid>" + Common.iAgentId + "</productid>");
				xmlinfo.append("<platform>android</platform>");
				xmlinfo.append("<version>" + Common.iVersionCode + "</version>");
				xmlinfo.append("</root>");
				try {
					byte[] xmlbyte = xmlinfo.toString().getBytes("UTF-8");
					System.out.println(xmlinfo);
					URL url = new URL(Common.updatePath());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 5 * 60000 ms is a five minute connect timeout.
					conn.setConnectTimeout(5 * 60000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					// The length is taken from the UTF-8 bytes, not the string, so it matches what
					// is written.
					conn.setRequestProperty("Content-Length",
							String.valueOf(xmlbyte.length));
					conn.setRequestProperty("Content-Type",
							"text/xml; charset=UTF-8");
					OutputStream outStream = conn.getOutputStream();
					outStream.write(xmlbyte);
					outStream.flush();
					outStream.close();
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = -1;
						// Copies the body in 1024-byte chunks until read returns -1 at end of
						// stream.
						while ((len = is.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
						}
						str = bos.toString("UTF-8");
						Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=", str);
						bos.close();
						_AnalysisXML = new AnalysisXML();
						// Returns before any message is posted, so no update dialog follows.
						if (str == null || str.length() == 0) {
							return;
						}
						String code = _AnalysisXML.paramXml(str, "code");
						describe = _AnalysisXML.paramXml(str, "describe");
						force_update = _AnalysisXML.paramXml(str, "force_update");
						Message msg = new Message();
						msg.what = 1000;
						msg.obj = code;
						handler.sendMessage(msg);
						} finally {
							is.close();
							conn.disconnect();
						}
					} else {
						throw new RuntimeException("\ufffd\ufffd\ufffd\ufffdurl\u02a7\ufffd\ufffd");
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}.start();
	}

	/**
	 * Fetches the callback line numbers and their version; on code 1 the data's phone field is
	 * split on commas, so "a,b" becomes two numbers, and both go to updateCallBackNumbers.
	 */
	private void getCall() {
		HttpUtils utils = new HttpUtils();
		String mphPhoneNumber = Common.iMyPhoneNumber;
		String time = Long.toString(System.currentTimeMillis() / 1000L);
		// Same token scheme as the other requests, here over act, agent_id and mobile with the
		// seconds timestamp and key appended.
		String token = AppUtils.md5("act=backline" + "&" + "agent_id="
				+ Common.iAgentId + "&" + "mobile=" + mphPhoneNumber + time + Common.tianhanKey);
		System.out.println(time);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mphPhoneNumber);
		params.addBodyParameter("act", "backline");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);

		utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// getString throws if "data" is missing, which is caught below and
							// skips the update.
							String str = jsonObject.getString("data");
							System.out.println(str);
							if (jsonObject.getInt("code") == 1) {
								CallLineModel clm = new CallLineModel();
								clm = new Gson().fromJson(
										responseInfo.result, CallLineModel.class);
								String[] phoneNumbers = clm.getData().getPhone()
										.split(",");
								int phoneNumberVer = clm.getData().getVersion();
								updateCallBackNumbers(phoneNumberVer,
										phoneNumbers);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Rewrites the contact entry named by R.string.app_line on a worker thread: the old entry is
	 * deleted and the numbers added in one batch. The stored version is reset to 0 first and set
	 * to numberVer only when the batch add returns non-zero, so a failed or skipped add leaves it
	 * at 0.
	 */
	private void updateCallBackNumbers(final int numberVer,
			final String[] numbers) {
		Common.iCallbackNumberVer = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MobileUtil.deleteContact(DashBoardActivityNew.this,
						getString(R.string.app_line));
				if (numbers != null && numbers.length > 0) {
					int ret;
					try {
						ret = MobileUtil.batchAddContact(
								DashBoardActivityNew.this, numbers,
								getString(R.string.app_line));
						if (ret != 0) {
							Common.iCallbackNumberVer = numberVer;
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Requests the notice for position 3; when the first item has text it is stored in rolltxt and
	 * NOTIFY_DIALOG is posted so the dialog shows on the handler's thread. A server code other
	 * than 1 shows its msg as a toast.
	 */
	private void getNotify() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "3");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		String time3 = Long.toString(System.currentTimeMillis() / 1000L);
		System.out.println(time3);
		params.addBodyParameter("time", time3);
		params.addBodyParameter("token", AppUtils.md5("agent_id="
				+ Common.iAgentId + "&" + "mobile=" + Common.iMyPhoneNumber + "&"
				+ "position=3" + time3 + Common.tianhanKey));
		utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/agentad/index",
				params, new RequestCallBack<String>() {
					private AdverModel rolltext_model;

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
									rolltext_model = new Gson().fromJson(
											responseInfo.result, AdverModel.class);
									if (rolltext_model.getData() != null
											&& rolltext_model.getData().size() > 0
											&& rolltext_model.getData()
											.get(0).getText() != null) {
										rolltxt = rolltext_model.getData()
												.get(0).getText();
										handler.sendEmptyMessage(NOTIFY_DIALOG);
									}
							} else {
								Toast.makeText(
										DashBoardActivityNew.this,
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
	 * Starts all startup requests; each runs asynchronously, so their results can arrive in any
	 * order. The activity is also published as CommonValues.mother_activity before permissions are
	 * requested with request code 0.
	 */
	private void initData() {
		getCall();
		Common.getUserInfo(DashBoardActivityNew.this);
		updateAPK();
		getNotify();
		getDialog();
		giveCoupon();
		CommonValues.mother_activity = this;
		MPermissions.requestPermissions(DashBoardActivityNew.this, 0,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_SYNC_SETTINGS,
				Manifest.permission.INTERNET, Manifest.permission.READ_LOGS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.CHANGE_WIFI_STATE);
	}

	/**
	 * Asks the server to grant a coupon for the current uid; both callbacks are empty, so the
	 * outcome is not used here.
	 */
	private void giveCoupon() {
		RequestParams giveCouponParams = new RequestParams();
		giveCouponParams.addBodyParameter("agent_id", Common.iAgentId);
		giveCouponParams.addBodyParameter("uid", Common.iUID);
		String time = Long.toString(System.currentTimeMillis() / 1000L);
		System.out.println(time);
		giveCouponParams.addBodyParameter("time", time);
		giveCouponParams.addBodyParameter("token", AppUtils.md5("agent_id="
				+ Common.iAgentId + "&" + "uid=" + Common.iUID + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				CommonValues.NEWBASEURL + "/api/coupon/giveCoupon", giveCouponParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
				});

	}

	/**
	 * Links tabs and pages both ways: a checked tab moves the pager and a selected page checks its
	 * tab.
	 */
	private void initListener() {
		bottom_bar_rg.setOnCheckedChangeListener(this);
		adshboard_vp.setOnPageChangeListener(this);
	}

	/**
	 * Order matters: inflater, res and bottom_bar_rg must be set before initFragments uses them,
	 * and the adapter must be created after fragments is filled. The location client is started
	 * here and stops itself after its first fix.
	 */
	private void initView() {
		if (sharedPreferences == null) {
			sharedPreferences = getSharedPreferences("contacts", Context.MODE_PRIVATE);
		}
		mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// Only a fix with error code 0 is stored, in CommonValues and in the "contacts"
				// preferences so the next launch can start from it; the client then stops.
				if (aMapLocation.getErrorCode() == 0) {
					CommonValues.lat = aMapLocation.getLatitude();
					CommonValues.lng = aMapLocation.getLongitude();
					sharedPreferences
							.edit()
							.putString("CommonValues.lat",
									String.valueOf(CommonValues.lat))
							.putString("CommonValues.lng",
									String.valueOf(CommonValues.lng)).commit();
					mLocationClient.stopLocation();
				}
			}
		};
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		CommonValues.BASEURL = Common.BASEURL;
		CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
		CommonValues.iUID = Common.iUID;
		CommonValues.tianhanKey = Common.tianhanKey;
		CommonValues.iWidthPixels = Common.iWidthPixels;
		// Seeds lat and lng from the last stored fix, or 0.0 when none was saved; a value that
		// does not parse leaves them unchanged.
		try {
			CommonValues.lat = Double.valueOf(sharedPreferences.getString(
					"CommonValues.lat", "0.0"));
			CommonValues.lng = Double.valueOf(sharedPreferences.getString(
					"CommonValues.lng", "0.0"));
		} catch (Exception e) {}
		inflater = LayoutInflater.from(this);
		gson = new Gson();
		res = getResources();
		sp = getSharedPreferences("CONFIG" + getPackageName(),
				Context.MODE_PRIVATE);
		bottom_bar_rg = (RadioGroup) findViewById(R.id.bottom_bar_rg);
		initFragments();
		adapter_adshboard_vp = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
		adshboard_vp = (CustomeViewPager) findViewById(R.id.adshboard_vp);
		// Keeps one page on each side of the current one alive.
		adshboard_vp.setOffscreenPageLimit(1);// 实现缓存页面的个数
		adshboard_vp.setAdapter(adapter_adshboard_vp);
		adshboard_vp.setCurrentItem(0);
		Common.getUser_id(this);
		// A known user id adds the extra tab straight away, through the handler; otherwise, for
		// the agent ids listed below, a registration call is made first and adds the tab only if
		// it returns a user id.
		if (!Common.iUser_id.equals("")) {
			handler.sendEmptyMessage(FENXIAO_FRAGMENT);
		} else if ("7077,7087,7089,7099,7093,7106,7088,9669,7081,9726,7112,6676,6850"
				.contains(Common.iAgentId)) {
			initFenxiao();
		}

	}

	/**
	 * Sends the stored phone and password to the register endpoint; on code "1" with a user id it
	 * saves the user id and any non-empty WeChat fields into Common, persists the id and posts
	 * FENXIAO_FRAGMENT. wx_app_openid, when present, overwrites wx_openid.
	 */
	private void initFenxiao() {
		sumbitRegister(Common.iMyPhoneNumber, Common.iPassword,
				new OnDataArrivedListener<CommonResult>() {// 请求用户信息,看是否可以载入分销

					@Override
					public void onDataArrived(CommonResult result) {
						System.out.println("test poin");
						if (result != null 
						&& result.data != null
								&& !TextUtils.isEmpty(result.data.user_id) && result.code.equals("1")) {
							Common.iUser_id = result.data.user_id;
							System.out.println("test point");
							if (!TextUtils.isEmpty(result.data.wx_openid)) {
								Common.iWX_open_id = result.data.wx_openid;
								System.out.println("test point");
							}
							if (!TextUtils.isEmpty(result.data.wx_app_openid)) {
								Common.iWX_open_id = result.data.wx_app_openid;
							}
							if (!TextUtils.isEmpty(result.data.share_link_pc)) {
								Common.iWX_share_link = result.data.share_link_pc;
							}
							if (!TextUtils.isEmpty(result.data.weixin_share_title)) {
								Common.iWX_share_title = result.data.weixin_share_title;
							}
							if (!TextUtils.isEmpty(result.data.weixin_share_desc)) {
								Common.iWX_share_desc = result.data.weixin_share_desc;
							}
							Common.saveUser_id(DashBoardActivityNew.this);
							handler.sendEmptyMessage(FENXIAO_FRAGMENT);
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						System.out.println("test point");
					}
				});
	}

	/**
	 * Posts phone, password and agent id through the shared async client; the response is parsed
	 * into CommonResult and handed to the listener. Unlike the other requests, time here is in
	 * milliseconds, and the token is an MD5 of phone, password, agent id, time and
	 * HttpClient.TOKEN concatenated with no separators.
	 */
	private void sumbitRegister(String phone, String password,
								OnDataArrivedListener<CommonResult> listener) {

		ResponseHandler<CommonResult> responseHandler = new ResponseHandler<CommonResult>(
				CommonResult.class);
		responseHandler.setOnDataArrivedListener(listener);

		com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
		requestParams.put("pass_word", password);
		requestParams.put("phone", phone);
		requestParams.put("agent_id", Common.iAgentId);

		long time = System.currentTimeMillis();
		requestParams.put("time", time);
		try {
			String token = MD5.getMD5(phone + password + Common.iAgentId + time
					+ HttpClient.TOKEN);
			requestParams.put("token", token);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Lets socket and connect timeouts be retried by the async client.
		AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
		AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class);
		client.post(HttpClient.BASE_URL + "/Api/User/register", requestParams,
				responseHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dropping the saved fragment state stops the support library from restoring old
		// fragments, since initFragments always builds a fresh set.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_new);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		CommonValues.BASEURL = Common.BASEURL;
		CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
		CommonValues.iUID = Common.iUID;
		CommonValues.tianhanKey = Common.tianhanKey;
		CommonValues.iWidthPixels = Common.iWidthPixels;

		initSearch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client created in initView.
		mLocationClient.onDestroy();
	}

	// Instance state is deliberately not saved
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Reads the clipboard on each resume; non-empty text is shown in the search dialog with the
	 * text as the tag of all three buttons, then the clipboard is replaced with empty text so the
	 * same text is not offered again. An empty clipboard or non-text item throws here and is only
	 * logged.
	 */
	private void initSearch() {
		try {

			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = clip.getPrimaryClip();
			ClipData.Item item = clipData.getItemAt(0);
			String clipStr = item.getText().toString();

			if (clipStr.length() > 0) {

				// The dialog and its views are built once and reused on later resumes.
				if (search_dialog == null) {
					search_dialog = new Dialog(this, R.style.dialogBase);
					search_dialog.setContentView(R.layout.dialog_smart_search);
					search_dialog.setCancelable(true);
					dialog_content = (TextView) search_dialog
							.findViewById(R.id.dialog_content);
					dialog_search_cancel = (ImageButton) search_dialog
							.findViewById(R.id.dialog_search_cancel);
					dialog_plat1 = (Button) search_dialog
							.findViewById(R.id.dialog_plat1);
					dialog_plat2 = (Button) search_dialog
							.findViewById(R.id.dialog_plat2);
					dialog_plat3 = (Button) search_dialog
							.findViewById(R.id.dialog_plat3);
					dialog_plat1.setOnClickListener(this);
					dialog_plat2.setOnClickListener(this);
					dialog_plat3.setOnClickListener(this);
					dialog_search_cancel.setOnClickListener(this);
				}
				dialog_plat1.requestFocus();
				dialog_plat1.setTag(clipStr);
				dialog_plat2.setTag(clipStr);
				dialog_plat3.setTag(clipStr);
				dialog_content.setText(clipStr);
				search_dialog.show();
				// 清空
				ClipData clearData = ClipData.newPlainText("text", "");
				clip.setPrimaryClip(clearData);
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the tab bar in step with swipes by checking the tab at the same child index; a missing
	 * child is ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			bottom_bar_rg.check(bottom_bar_rg
					.getChildAt(position).getId());
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the checked id back to its child index and shows that page; with ids 0 to 4, checking
	 * id 3 shows page 3.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int size = group.getChildCount();
		for (int i = 0; i < size; i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				adshboard_vp.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Close button of the ad dialog.
		case R.id.dialog_ad_cancel:
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		// Ad image click: a url starting with "http" opens in BrowserActivity; anything else is
		// read as JSON whose "android" object names an activity class and a "value" JSON string.
		// Each key of value becomes a string extra, so {"class":"a.B","value":"{\"id\":\"7\"}"}
		// starts a.B with extra id="7".
		case R.id.dialog_ad_content:
			try {
				List<AdverModel.Data> ds = dialog_avder.getData();
				AdverModel.Data targetMode = ds.get(0);
				System.out.println("test point");
				if (targetMode.getUrl().startsWith("http")) {
					Intent intent3 = new Intent(this,
							BrowserActivity.class);
					intent3.putExtra("url", targetMode.getUrl());
					intent3.putExtra("title", targetMode.getName());
					startActivity(intent3);
				} else {
					JSONObject jo = new JSONObject(targetMode.getUrl())
							.getJSONObject("android");
					if (jo.getString("class") != null
							&& !jo.getString("class").equals("")) {
						Intent it = new Intent(this,
								Class.forName(jo.getString("class")));
						try {
							JSONObject data = new JSONObject(jo
									.getString("value"));
							JSONArray names = new JSONObject(jo
									.getString("value")).names();
							for (int i1 = 0; i1 < names.length(); i1++) {
								it.putExtra(names.getString(i1),
										data.getString(names.getString(i1)));
							}
						} catch (Exception e) {
							Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
						}
						startActivity(it);
						System.out.println("test point");
					}
				}
			} catch (Exception e) {
				System.out.println("test POINT");
			}
			break;
			// The three search buttons differ only in search_mall_type: 1 here, 3 for the second
			// and 2 for the third; each passes the clipboard text from its tag as the keyword.
			case R.id.dialog_plat1:
				try {
					Log.e("dialog_plat1", "pressed");
					search_dialog.dismiss();
					Intent intent = new Intent(
							DashBoardActivityNew.this,
							V5SearchHistoryActivity826.class);
					intent.putExtra("search_mall_type", 1);
					intent.putExtra("keyword", (String) v.getTag());
					startActivity(intent);
				} catch (Exception e) {
					Log.e("dialog_plat1", e.getMessage());
				}
			
			break;

		case R.id.dialog_plat2:
			try {
				Log.e("dialog_plat2", "pressed");
				search_dialog.dismiss();
				// The intent's context comes from CommonValues.getActivity() rather than this
				// activity.
				Intent intent = new Intent(
						CommonValues.getActivity(),
						V5SearchHistoryActivity826.class);
				intent.putExtra("search_mall_type", 3);
				intent.putExtra("keyword", (String) v.getTag());
				startActivity(intent);

			} catch (Exception e) {
				Log.e("dialog_plat2", e.getMessage());
			}

			break;
		case R.id.dialog_plat3:
			try {
				Log.e("dialog_plat3", "pressed");
				search_dialog.dismiss();
				Intent intent = new Intent(
						CommonValues.getActivity(),
						V5SearchHistoryActivity826.class);
				intent.putExtra("search_mall_type", 2);
				intent.putExtra("keyword", (String) v.getTag());
				startActivity(intent);
			} catch (Exception e) {
				Log.e("dialog_plat3", e.getMessage());
			}

			break;
		// Closes the search dialog without searching; the clipboard was already cleared when it
		// was shown.
		case R.id.dialog_search_cancel:
			search_dialog.dismiss();
			break;
		}
	}
}

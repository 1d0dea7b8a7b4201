/*
 * Builds the account screen: it shows the user's profile, two balances, two ad carousels and a
 * grid of shortcut entries, and sends each click to another screen. onCreateView inflates the
 * layout, finds the views, applies the stored module config and registers click listeners. Every
 * onResume then calls initData, which sends signed POST requests whose callbacks write into those
 * views. State is shared through the static Common fields and through the tags on the two balance
 * views, which onClick reads later. Each request signs its parameters the same way: an MD5 of a
 * query-style string, the current time in seconds and Common.tianhanKey.
 */
package com.valrotec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valrotec.activity.NewsCenterActivity;
import com.valrotec.adapter.MineCommonAdapter;
import com.valrotec.bean.QRCodeBean;
import com.valrotec.mode.BalanceModel;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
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
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CornerTransform;
import com.valreno.activity.VideoMemberActivity;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the click listener for its own views and for the confirm dialog buttons, so
 * every click goes through the single onClick switch keyed by view id.
 */
public class MineFragment218 extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView and initCommon find child views through it, so
     * they can run only after inflation.
     */
    private View mother_view;
    private String mShareContent;
    private String downloadUrl;
    /**
     * Filled by getBarcode's callback with the article content after its paragraph tags and
     * non-breaking spaces are removed; set back to empty at the start of each successful response.
     */
    protected String download_url = "";
    private Dialog barcodeDialog;
    /**
     * Created on first use by showConfirmDialog and reused on later calls.
     */
    private Dialog confirm_Dialog;
    /**
     * Created in initView; getAd1, getAd2 and initConfig read it, so they depend on initView
     * having run first.
     */
    private Gson gson;
    private Resources res;
    /**
     * Opened on first use by initConfig from the private "contacts" preferences file.
     */
    private SharedPreferences sharedPreferences;
    private RecyclerView mine_common;
    /**
     * Rebuilt by each successful getCommon response; each map has the keys "title", "pic" and
     * "url".
     */
    private ArrayList<HashMap<String, String>> common_data;

    /**
     * Balance labels; after a successful balance response each holds that response's BalanceModel
     * as its view tag, and onClick reads the tag to fill the detail screen.
     */
    private TextView mind_xianjin, mind_huafei;
    private View btn_chongzhi, mine_message, mine_setting;
    private TextView cash_balance, mTvBalance, cash_valid_date, mTvValideDate;
    private AbSlidingPlayView ad_playview_1;
    private AbSlidingPlayView ad_playview_2;
    private CircleImageView btn_user_info;
    private TextView tv_name, tv_number;

    private LinearLayout mIvHeadBg, mBtnShare, mBtnYouHui, mBtnZiFei, mBtnAbout, mBtnHelp;
    private LinearLayout mBtnCallSetting, mine_myorder, btn_agent, mBtnOfficeUrl, mine_chongzhi_cash;
    private View mBtnLogout, mine_mycoupon, mine_balance_container;
    /**
     * The builder is created once in onClick; each later show() call builds a new dialog from the
     * same builder.
     */
    private AlertDialog.Builder logout_Dialog;

    /**
     * Inflates the confirm layout once and reuses the dialog after that; its cancel and function
     * buttons route to the confirm_cancel and confirm_function cases of onClick.
     */
    protected void showConfirmDialog() {
        if (confirm_Dialog == null) {
            View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.
                    dialog_confirm, null);
            confirm_Dialog = new Dialog(getActivity(), R.style.confirmDialog);
            confirm_Dialog.setContentView(dialog_view);
            TextView dialog_info = (TextView) confirm_Dialog.findViewById(R.id.confirm_hint);
            dialog_info.setText(R.string.chognzhi_hint);

            TextView btn_cancel = (TextView) confirm_Dialog.findViewById(R.id.confirm_cancel);
             TextView btn_function = (TextView) confirm_Dialog.findViewById(R.id.confirm_function);
            btn_cancel.setOnClickListener(this);
            btn_function.setOnClickListener(this);
        }
        confirm_Dialog.show();
    }

    /**
     * Fetches the profile for Common.iUID, stores the nickname in Common and shows it together
     * with the phone number and the head image.
     */
    private void getUserInfo() {
        HttpUtils httputils = new HttpUtils();
        // Seconds since the epoch as a string, e.g. 5000 ms gives "5"; the same value goes into
        // the body and into the signed string, so the two must match.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        StringBuffer token_sb = new StringBuffer();
        token_sb.append("agent_id=");
        token_sb.append(Common.iAgentId);
        token_sb.append("&uid=");
        token_sb.append(Common.iUID);
        // Signed string is "agent_id=<agent>&uid=<uid>" followed directly by the time and the key,
        // with no separator; the md5 of it is sent as "token".
        token_sb.append(time);
        token_sb.append(Common.tianhanKey);
        String token = AppUtils.md5(token_sb.toString());
        System.out.println(time);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", token);
        httputils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/get_user_info",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String s) {
                        System.out.println(s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println(arg0.result);
                        try {
                            // getString throws if "data" is missing, so such a response falls into
                            // the catch and changes no view.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String data = jsonObject.getString("data");
                            int code = jsonObject.getInt("code");
                            // Only code 1 counts as success; any other code shows the server's
                            // "msg" as a toast.
                            if (code == 1) {
                                UserInfoMode UserInfoMode = new UserInfoMode();
                                UserInfoMode = new Gson().fromJson(arg0.result, UserInfoMode.class);
                                String headUrl = UserInfoMode.getData().getHead();
                                Common.iNickName = UserInfoMode.getData().getNickname();
                                Common.saveUserInfo(getActivity());
                                // tv_number shows the nickname and tv_name shows the phone number.
                                tv_number.setText(Common.iNickName);
                                tv_name.setText(Common.iMyPhoneNumber);
                                // Glide loads the head image URL from the response into the
                                // circular avatar view.
                                Glide.with(getActivity()).load(headUrl).into(btn_user_info);
                            } else {
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the voucher (xianjin) balance for the current uid and shows it in mind_xianjin.
     */
    private void queryCashBalance() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        // The parameters are signed in alphabetical order: act, agent_id, uid, then the time and
        // the key.
        String token = AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&uid=" +
                Common.iUID + time + Common.tianhanKey);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/coupon/query",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The try swallows any exception from the toast, such as one caused by
                        // getActivity() returning null after the fragment is detached.
                        try {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            int code = jsonObject.getInt("code");
                            // Success here is code 1, unlike getBalance, which expects 4000.
                            if (code == 1) {
                                BalanceModel balanceModel = new BalanceModel();
                                balanceModel = new Gson().fromJson(arg0.result, BalanceModel.class);
                                String sBalance = String.valueOf(balanceModel.getData().getBalance());
                                // Long.valueOf throws if valid_time is not numeric, and the catch
                                // then leaves the label unchanged.
                                Long valid_time = Long.valueOf(balanceModel.getData().getValid_time());
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                                SpannableString ss = new SpannableString(res.getString
                                        (R.string.xianjinquan_balance) + sBalance);
                                // Text from character 7 to the end is drawn 1.5 times larger; with
                                // a seven-character label and balance "12.5", characters 7 to 10,
                                // the balance, are enlarged.
                                ss.setSpan(new RelativeSizeSpan(1.5f), 7, ss.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                mind_xianjin.setText(ss);
                                // The model is kept on the view so that a later click can pass its
                                // balance and formatted validity date on.
                                mind_xianjin.setTag(balanceModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the call-credit (huafei) balance by phone number, stores it in Common.balance and
     * Common.valid_time and shows it in mind_huafei.
     */
    private void getBalance() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);

        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&mobile=" +
                Common.iMyPhoneNumber + time + Common.tianhanKey);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        String url_Str = "";
        // Agent id "6775" queries a separate fixed endpoint; every other agent uses the
        // "/api/oem/query" path under Common.ADVERTISEURL.
        if (Common.iAgentId.equals("6775")) {
            url_Str = "http://api.example/api/query/balance";
        } else {
            url_Str = Common.ADVERTISEURL + "/api/oem/query";
        }

        http.send(HttpRequest.HttpMethod.POST, url_Str,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        try {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            int code = jsonObject.getInt("code");
                            // Success here is code 4000, not 1; other codes leave the label and
                            // Common untouched.
                            if (code == 4000) {
                                BalanceModel balanceModel = new BalanceModel();
                                balanceModel = new Gson().fromJson(arg0.result, BalanceModel.class);
                                String sBalance = String.valueOf(balanceModel.getData().getBalance());
                                // Other screens can read these static copies without repeating the
                                // request.
                                Common.balance = sBalance;
                                Common.valid_time = String.valueOf(balanceModel.getData().getValid_time());
                                SpannableString ss = new SpannableString(res.getString(R.string.huafei_balance) + sBalance);
                                // The enlargement here starts at character 6, so it covers the
                                // balance only when the label is six characters long.
                                ss.setSpan(new RelativeSizeSpan(1.5f), 6, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                mind_huafei.setText(ss);
                                mind_huafei.setTag(balanceModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests article type "3" for the agent and opens the cleaned content as a URL in
     * BrowserActivity.
     */
    private void getOfficeWebUrl() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "3");
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        StringBuffer token_sb = new StringBuffer();
        token_sb.append("agent_id=");
        token_sb.append(Common.iAgentId);
        token_sb.append("&type=3");
        token_sb.append(time);
        token_sb.append(Common.tianhanKey);
        String s_token = token_sb.toString();
        String token = AppUtils.md5(s_token);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/article/detail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String s) {
                        System.out.println("************-----------" + s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            QRCodeBean qrcode;
                            qrcode = new Gson().fromJson(arg0.result, QRCodeBean.class);
                            int code = qrcode.getCode();
                            if (code == 1) {

                                // Content such as "<p>abc&nbsp;</p>" becomes "abc" after the three
                                // replacements, and that string is used as the URL.
                                String urlWeb = qrcode.getData().getContent().toString().replace("<p>", "")
                                        .toString().replace("</p>", "").toString().replace("&nbsp;", "");
                                // The browser opens only on code 1; parse failures are swallowed
                                // and nothing opens.
                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                intent.putExtra("url", urlWeb);
                                startActivity(intent);
                            }

                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * Runs on every resume. It always loads the shortcut grid and both ad carousels, and loads the
     * profile and both balances only when a uid is set.
     */
    private void initData() {
        getCommon();
        getAd1();
        getAd2();

        // Agent "9848" without a uid shows the balance area as a login prompt; with a uid the area
        // is hidden but still takes up space.
        if (Common.iAgentId.equals("9848")) {
            if (Common.iUID.equals("")) {
                mine_balance_container.setVisibility(View.VISIBLE);
                mind_huafei.setText(R.string.mine_login_hint);
                mind_huafei.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

                mind_xianjin.setText(R.string.login_now);
                // Restyles the voucher label as a 76×30dp button with a 16dp right margin and
                // white text on the login background, and hides the top-up button.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(76), DensityUtil.dp2px(30));
                params.setMargins(0, 0, DensityUtil.dp2px(16), 0);
                mind_xianjin.setLayoutParams(params);
                mind_xianjin.setTextColor(res.getColor(R.color.white));
                mind_xianjin.setBackgroundResource(R.drawable.shape_login_now);
                btn_chongzhi.setVisibility(View.GONE);
            } else {
                mine_balance_container.setVisibility(View.INVISIBLE);
            }
        }

        // An empty uid counts as logged out: the profile is cleared to a blank number and the
        // default photo, and no user requests are sent.
        if (Common.iUID.equals("")) {
            tv_number.setText("");
            btn_user_info.setImageResource(R.drawable.photo_default);
        } else {
            getUserInfo();
            getBalance();
            queryCashBalance();
        }
    }


    /**
     * Requests article type "8" and keeps the cleaned content in download_url instead of opening
     * it.
     */
    private void getBarcode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "8");
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token_str = "agent_id=" + Common.iAgentId + "&type=8" + time + Common.tianhanKey;
        String token = AppUtils.md5(token_str);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/article/detail", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String s) {
                        System.out.println("************-----------" + s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // Cleared before parsing, so a non-1 code or a parse error leaves
                            // download_url empty and not stale.
                            download_url = "";
                            QRCodeBean qrcode;
                            qrcode = new Gson().fromJson(arg0.result, QRCodeBean.class);
                            int code = qrcode.getCode();
                            if (code == 1) {
                                download_url = qrcode.getData().getContent();
                                download_url = download_url.toString().replace("<p>", "");
                                download_url = download_url.toString().replace("</p>", "");
                                download_url = download_url.toString().replace("&nbsp;", "");
                            }

                        } catch (Exception e) {

                        }

                    }
                });

    }

    /**
     * Requests the ads for position "49" and passes the parsed AdverModel to initAd1.
     */
    private void getAd1() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        params.addBodyParameter("user_id", Common.iUID);
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("position", "49");
        // The signed string follows the order agent_id, mobile, position, user_id; the agent id in
        // it comes from CommonValues.iAgentId, while the body field uses Common.iAgentId.
        StringBuffer token_sb = new StringBuffer();
        token_sb.append("agent_id=");
        token_sb.append(CommonValues.iAgentId);
        token_sb.append("&mobile=");
        token_sb.append(Common.iMyPhoneNumber);
        token_sb.append("&position=49&user_id=");
        token_sb.append(Common.iUID);
        token_sb.append(time);
        token_sb.append(Common.tianhanKey);
        String s_token = token_sb.toString();
        String token = AppUtils.md5(s_token);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        try {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            AdverModel float_model;
                            // Uses the shared gson from initView; a null gson or bad JSON ends in
                            // the catch and the carousel is left as it was.
                            float_model = gson.fromJson(arg0.result, AdverModel.class);
                            initAd1(float_model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills ad_playview_1 with one rounded image per ad and starts auto-play; an empty or null
     * list clears and hides the carousel.
     */
    private void initAd1(final AdverModel float_model) {
        try {
            // Existing children are removed first, so repeated resumes do not add duplicate pages.
            if (float_model.getData() != null && float_model.getData().size() > 0) {
                ad_playview_1.removeAllViews();
                for (int i = 0; i < float_model.getData().size(); i++) {
                    AdverModel.Data data = float_model.getData().get(i);
                    ImageView imageview = new ImageView(getActivity());
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image gets its own CornerTransform built from a 5dp radius converted to
                    // pixels for the current activity.
                    CornerTransform transformation = new CornerTransform(CommonValues.getActivity(),
                            CornerTransform.dip2px(CommonValues.getActivity(), 5f));
                    transformation.setExceptCorner(false, false, false, false);
                    // The memory cache and the disk cache are both bypassed, so each resume
                    // downloads the images again.
                    Glide.with(CommonValues.getActivity()).load(data.getImg()).asBitmap()
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                            transform(transformation).into(imageview);
                    ad_playview_1.addView(imageview);
                }
                // Auto-play starts only after all pages have been added.
                ad_playview_1.startPlay();
            } else {
                ad_playview_1.removeAllViews();
                ad_playview_1.setVisibility(View.GONE);
            }
            // The listener is registered in both branches; it keeps float_model, so a position
            // maps to the same list the pages were built from.
            ad_playview_1.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        String TAG_str = "url\u63d0\u793a";
                        // The position indexes float_model's data list; an out-of-range index or a
                        // null url goes to the outer catch and is only logged.
                        String url = float_model.getData().get(position).getUrl();
                        Log.e(TAG_str, "url=" + url);
                        // URLs beginning with "http" open in the browser activity; anything else
                        // is parsed as JSON.
                        if (url.startsWith("http")) {
                            Intent intent = new Intent(getActivity(), com.ixronor.activity.BrowserActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            // non-http urls carry a JSON target: {"android": {"class": ..., "value": {...extras}}}
                            JSONObject urlJSON = new JSONObject(url).getJSONObject("android");
                            if (urlJSON.getString("class") != null && !urlJSON.getString("class").equals("")) {
                                // The class name from the JSON is loaded by reflection; e.g.
                                // {"android":{"class":"com.valrotec.AboutActivity","value":{"id":"5"}}}
                                // starts AboutActivity with the string extra id="5".
                                Intent it = new Intent(getActivity(), Class.forName(urlJSON.getString("class")));
                                try {
                                    // Every key of the "value" object becomes a string extra; if
                                    // "value" is missing or not valid JSON, the inner catch logs
                                    // it and the activity still starts without extras.
                                    JSONObject value = new JSONObject(urlJSON.getString("value"));
                                    JSONArray value_name = new JSONObject(urlJSON.getString("value")).names();
                                    for (int j = 0; j < value_name.length(); j++) {
                                        it.putExtra(value_name.getString(j), value.getString(value_name.getString(j)));
                                    }
                                } catch (Exception e1) {
                                    Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + e1.getMessage());
                                }
                                startActivity(it);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("\u8df3\u8f6c\u51fa\u9519\u4e862", "\u51fa\u9519\u7684\u5730\u65b9=" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same as initAd1, but fills, plays, hides and handles clicks for ad_playview_2 with the model
     * loaded by getAd2.
     */
    private void initAd2(final AdverModel float_model) {
        try {
            if (float_model.getData() != null && float_model.getData().size() > 0) {
                ad_playview_2.removeAllViews();
                for (int i = 0; i < float_model.getData().size(); i++) {
                    AdverModel.Data data = float_model.getData().get(i);
                    ImageView imageview = new ImageView(getActivity());
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    CornerTransform transformation = new CornerTransform(CommonValues.getActivity(),
                            CornerTransform.dip2px(CommonValues.getActivity(), 5f));
                    transformation.setExceptCorner(false, false, false, false);
                    Glide.with(CommonValues.getActivity()).load(data.getImg()).asBitmap()
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                            transform(transformation).into(imageview);
                    ad_playview_2.addView(imageview);
                }
                ad_playview_2.startPlay();
            } else {
                ad_playview_2.removeAllViews();
                ad_playview_2.setVisibility(View.GONE);
            }
            ad_playview_2.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        String TAG_str = "url\u63d0\u793a";
                        String url = float_model.getData().get(position).getUrl();
                        Log.e(TAG_str, "url=" + url);
                        if (url.startsWith("http")) {
                            Intent intent = new Intent(getActivity(), com.ixronor.activity.BrowserActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            // non-http urls carry a JSON target: {"android": {"class": ..., "value": {...extras}}}
                            JSONObject urlJSON = new JSONObject(url).getJSONObject("android");
                            if (urlJSON.getString("class") != null && !urlJSON.getString("class").equals("")) {
                                Intent it = new Intent(getActivity(), Class.forName(urlJSON.getString("class")));
                                try {
                                    JSONObject value = new JSONObject(urlJSON.getString("value"));
                                    JSONArray value_name = new JSONObject(urlJSON.getString("value")).names();
                                    for (int j = 0; j < value_name.length(); j++) {
                                        it.putExtra(value_name.getString(j), value.getString(value_name.getString(j)));
                                    }
                                } catch (Exception e1) {
                                    Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + e1.getMessage());
                                }
                                startActivity(it);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("\u8df3\u8f6c\u51fa\u9519\u4e862", "\u51fa\u9519\u7684\u5730\u65b9=" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Requests the ads for position "50", signed the same way as getAd1, and passes the result to
     * initAd2.
     */
    private void getAd2() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        params.addBodyParameter("user_id", Common.iUID);
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("position", "50");
        StringBuffer token_sb = new StringBuffer();
        token_sb.append("agent_id=");
        token_sb.append(CommonValues.iAgentId);
        token_sb.append("&mobile=");
        token_sb.append(Common.iMyPhoneNumber);
        token_sb.append("&position=50&user_id=");
        token_sb.append(Common.iUID);
        token_sb.append(time);
        token_sb.append(Common.tianhanKey);
        String s_token = token_sb.toString();
        String token = AppUtils.md5(s_token);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        try {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // Parsing with JSONObject first means malformed JSON throws here and
                            // reaches the catch before Gson runs.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            AdverModel ad = gson.fromJson(arg0.result, AdverModel.class);
                            initAd2(ad);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the "oftenuse" shortcut entries for the agent and shows them as a grid.
     */
    private void getCommon() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        params.addBodyParameter("act", "oftenuse");
        StringBuffer token_sb = new StringBuffer();
        token_sb.append("act=oftenuse&agent_id=");
        token_sb.append(Common.iAgentId);
        token_sb.append(time);
        token_sb.append(Common.tianhanKey);
        String s_token = token_sb.toString();
        String token = AppUtils.md5(s_token);
        params.addBodyParameter("token", token);
        HttpUtils http = AppUtils.getHttpUtils();
        // "act" is sent both in the query string and in the body, and the signature is built over
        // "act=oftenuse&agent_id=<agent>" plus the time and key.
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "dist/menu.my/query?act=oftenuse",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        try {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // getJSONArray throws when "data" is missing or not an array, so the
                            // previous grid stays as it is.
                            JSONArray jsonArray = json.getJSONArray("data");
                            common_data = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("title", jsonArray.getJSONObject(i).getString("title"));
                                // The server's "icon" field is stored under the key "pic", which
                                // is the key the adapter is given.
                                map.put("pic", jsonArray.getJSONObject(i).getString("icon"));
                                map.put("url", jsonArray.getJSONObject(i).getString("url"));
                                common_data.add(map);
                            }
                            // The list is replaced by a new one on each response; an empty array
                            // gives an empty grid.
                            initCommon(common_data);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Looks up the RecyclerView and sets a new 4-column grid layout and adapter on each call, so
     * each response redraws it from scratch.
     */
    private void initCommon(ArrayList<HashMap<String, String>> common_data) {
        mine_common = (RecyclerView) mother_view.findViewById(R.id.mine_common);
        GridLayoutManager layout = new GridLayoutManager(CommonValues.getActivity(), 4);
        MineCommonAdapter adapter = new MineCommonAdapter(CommonValues.getActivity(), common_data);
        mine_common.setLayoutManager(layout);
        mine_common.setAdapter(adapter);
    }


    /**
     * Registers only the profile, message, setting, both balance, top-up and balance-area views;
     * the confirm dialog buttons are registered in showConfirmDialog.
     */
    private void initListener() {
        btn_user_info.setOnClickListener(this);
        mine_message.setOnClickListener(this);
        mine_setting.setOnClickListener(this);
        mind_huafei.setOnClickListener(this);
        mind_xianjin.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
        mine_balance_container.setOnClickListener(this);
    }

    /**
     * Creates gson and res, finds the views used elsewhere, centres the carousel indicators, and
     * then applies the module config.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();

        btn_chongzhi = mother_view.findViewById(R.id.btn_chongzhi);
        mind_huafei = (TextView) mother_view.findViewById(R.id.mind_huafei);
        mind_xianjin = (TextView) mother_view.findViewById(R.id.mind_xianjin);

        mine_message = mother_view.findViewById(R.id.mine_message);
        mine_setting = mother_view.findViewById(R.id.mine_setting);

        btn_user_info = (CircleImageView) mother_view.findViewById(R.id.btn_user_info);
        tv_name = (TextView) mother_view.findViewById(R.id.tv_name);
        tv_number = (TextView) mother_view.findViewById(R.id.tv_number);

        ad_playview_1 = (AbSlidingPlayView) mother_view.findViewById(R.id.ad_playview_1);
        ad_playview_1.setNavHorizontalGravity(Gravity.CENTER);
        ad_playview_2 = (AbSlidingPlayView) mother_view.findViewById(R.id.ad_playview_2);
        ad_playview_2.setNavHorizontalGravity(Gravity.CENTER);
        mine_balance_container = mother_view.findViewById(R.id.mine_balance_container);
        // Runs last because it uses gson and the two balance views set up above.
        initConfig();
    }

    /**
     * Hides balance views according to the stored "moduleConfig" JSON.
     */
    private void initConfig() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getActivity().getSharedPreferences("contacts", Activity.MODE_PRIVATE);
            }
            // Defaults to an empty string; Gson returns null for empty input, so mb.getData()
            // throws, the catch logs it, and both views stay visible.
            String configs = sharedPreferences.getString("moduleConfig", "");
            ModuleBeans mb = gson.fromJson(configs, ModuleBeans.class);
            for (ModuleBeans.Module m : mb.getData()) {
                // Only entries whose mode name equals this class's fully qualified name and whose
                // extra is non-empty apply.
                if (m.getMode_name().equals(this.getClass().getName()) && m.getMode_extra() != null && !m.getMode_extra().equals("")) {
                    String e = m.getMode_extra();
                    // Extra "1" hides the call-credit label and "2" hides the voucher label; other
                    // values change nothing.
                    if (e.equals("1")) {
                        mind_huafei.setVisibility(View.GONE);
                    }
                    if (e.equals("2")) {
                        mind_xianjin.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("mine\u9519\u8bef\u4fe1\u606f" + e.getMessage());
        }
    }

    /**
     * Inflates the layout, then runs initView before initListener, because the listeners are set
     * on the views initView finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mother_view = inflater.inflate(R.layout.fragment_mine_218, container, false);
        initView();

        initListener();

        return mother_view;
    }

    /**
     * Calls initData on each resume, so balances and profile refresh after returning from screens
     * such as user info or top-up.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        Log.e("fragment_onResume", "MineFragment\ufffd\u0635\ufffd\ufffd\ufffd\u01f0\u0328");
    }


    /**
     * Dispatches every click by view id; several cases first send a user without a phone number to
     * BangDingActivity218 and return.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btn_about:
                intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_help:
                intent = new Intent(getActivity(), com.valreno.activity.BrowserActivity.class);
                intent.putExtra("url", "http://help.example/helpCenter/index.html?agent_id=" + Common.iAgentId);
                intent.putExtra("title", res.getString(R.string.help_center));
                startActivity(intent);
                break;
            case R.id.btn_call_setting:
                intent = new Intent();
                intent.setClass(getActivity(), CallSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                // Logging out needs a bound phone number; without one a toast appears and no
                // dialog is shown.
                if (Common.iMyPhoneNumber.length() == 0) {
                    Toast.makeText(getActivity(), R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (logout_Dialog == null) {
                    logout_Dialog = new AlertDialog.Builder(getActivity());
                    logout_Dialog.setMessage(R.string.exit_confirm).
                            setPositiveButton(R.string.app_ok_tip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming clears the static user fields in Common and saves
                                    // the cleared user id and info, so the next launch starts
                                    // logged out.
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
                                    // CookieSyncManager.createInstance is called before
                                    // removeAllCookie so that WebView cookies are cleared as well.
                                    CookieSyncManager.createInstance(getActivity());
                                    CookieManager.getInstance().removeAllCookie();
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), BangDingActivity.class);
                                    // Opens the binding screen with FLAG_ACTIVITY_CLEAR_TOP and
                                    // finishes the host activity, so back does not return to the
                                    // logged-out account screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).setNeutralButton(R.string.cancel_update, null).create();
                }
                logout_Dialog.show();
                break;
            case R.id.video_member_card:
                intent = new Intent(CommonValues.getActivity(), VideoMemberActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_office_url:
                getOfficeWebUrl();
                break;
            // With a phone number set this case does nothing; it only redirects when no number is
            // bound.
            case R.id.mine_balance_container:
                if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
                    startActivity(new Intent(getActivity(), BangDingActivity218.class));
                    return;
                }
                break;
            case R.id.btn_chongzhi:
                intent = new Intent();
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            case R.id.mind_huafei:
                try {
                    // The tag is set only after a successful getBalance; before that it is null,
                    // getData throws, the catch swallows it and nothing opens.
                    BalanceModel billData = (BalanceModel) v.getTag();
                    Intent intent1 = new Intent(CommonValues.getActivity(), BalanceStatus218.class);
                    // Type 1 marks call credit and passes the raw valid_time; the voucher case
                    // below uses type 2 with the formatted date.
                    intent1.putExtra("type", 1);
                    intent1.putExtra("balance", billData.getData().getBalance());
                    intent1.putExtra("date", billData.getData().getValid_time());
                    startActivity(intent1);
                } catch (Exception e) {
                }
                break;
            case R.id.mind_xianjin:
                // The voucher label is also the login button in the "9848" logged-out layout, so
                // without a phone number it opens the binding screen.
                if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
                    startActivity(new Intent(getActivity(), BangDingActivity218.class));
                    return;
                }
                try {
                    BalanceModel billData = (BalanceModel) v.getTag();
                    Intent intent1 = new Intent(CommonValues.getActivity(), BalanceStatus218.class);
                    intent1.putExtra("type", 2);
                    intent1.putExtra("balance", billData.getData().getBalance());
                    // Takes the date from getFormat_valid_time, while the call-credit case passes
                    // getValid_time.
                    intent1.putExtra("date", billData.getData().getFormat_valid_time());
                    startActivity(intent1);
                } catch (Exception e) {
                }
                break;
            // Logged-in users open UserInfoActivity416; the mine_setting case below does exactly
            // the same.
            case R.id.btn_user_info:
                if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
                    startActivity(new Intent(getActivity(), BangDingActivity218.class));
                    return;
                } else {
                    // Request code 0; this code shows no onActivityResult, and the refresh on
                    // return comes from onResume calling initData.
                    startActivityForResult(new Intent(getActivity(), UserInfoActivity416.class), 0);
                }
                break;
            case R.id.btn_zifei:
                intent = new Intent();
                intent.setClass(getActivity(), ChargeIntroActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_mycoupon:
                startActivity(new Intent(getActivity(), MyCardActivity.class));
                break;
            case R.id.mine_message:
                startActivity(new Intent(CommonValues.getActivity(), NewsCenterActivity.class));
                break;
            case R.id.mine_setting:
                if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
                    startActivity(new Intent(getActivity(), BangDingActivity218.class));
                    return;
                } else {
                    startActivityForResult(new Intent(getActivity(), UserInfoActivity416.class), 0);
                }
                break;
            // These two cases serve the buttons wired in showConfirmDialog, so they assume
            // confirm_Dialog has already been created.
            case R.id.confirm_cancel:
                confirm_Dialog.dismiss();
                break;
            case R.id.confirm_function:
                bundle = new Bundle();
                // The top-up screen gets a Bundle under "KEY" with TYPE 3 and the string
                // app_chongzhika_3 as NAME; the dialog is closed after the activity starts.
                bundle.putInt("TYPE", 3);
                bundle.putString("NAME", getString(R.string.app_chongzhika_3));
                intent = new Intent();
                intent.putExtra("KEY", bundle);
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                confirm_Dialog.dismiss();
                break;
            case R.id.mine_chongzhi_cash:
                bundle = new Bundle();
                // Same launch as confirm_function but with TYPE 9, and no dialog is involved.
                bundle.putInt("TYPE", 9);
                bundle.putString("NAME", getString(R.string.app_chongzhika_3));
                intent = new Intent();
                intent.putExtra("KEY", bundle);
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            // Opens the order history screen.
            case R.id.mine_myorder:
                intent = new Intent();
                intent.setClass(getActivity(), V3OrderHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }
}

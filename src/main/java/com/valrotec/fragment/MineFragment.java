/*
 * Builds the account screen and keeps it in step with the server. onCreateView inflates the
 * layout, initView binds the widgets and fills them from values cached in Common, initConfig hides
 * several entries, and initListener sends every tap to onClick. Each onResume runs initData, which
 * starts signed POST requests for the balance, user info, coupon balance and a download link, and
 * also reads share text from a local database. The request callbacks write their results into the
 * views and into static fields on Common. Taps open other activities, show a QR code built from
 * the download link, or clear the stored login on logout.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrotec.AboutActivity;
import com.valrotec.BrowserActivity;
import com.valrotec.ChongZhiActivity;
import com.valrotec.CircleImageView;
import com.valrotec.Common;
import com.valrotec.FeedbackActivity828;
import com.valrotec.UserInfoActivity;
import com.valrotec.activity.SelecterAgentActivity;
import com.valrotec.activity.SelfrunHistoryActivity416;
import com.valrotec.activity.ShangjiaActivity425;
import com.valrotec.bean.QRCodeBean;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.mode.BalanceModel;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.HelpCenterActivity;
import com.valrotec.ui.SharePopWin;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.activity.HelpCenterActivity0122;
import com.ixronor.activity.MyCardActivity;
import com.ixronor.activity.ShopExchangeActivity0121;
import com.ixronor.commonValues.CommonValues;
import com.valreno.activity.VideoMemberActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is the click listener for every button and for both buttons of its confirm dialog,
 * so onClick has to tell them apart by view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView. initView, initConfig and initListener all find their widgets
     * through it, so they only work after inflation.
     */
    private View mother_view;
    private Button mBtnChongZhi;
    private LinearLayout mBtnCallSetting;
    private LinearLayout mBtnShare;
    private LinearLayout mBtnYouHui;
    private LinearLayout mBtnZiFei;
    private LinearLayout mBtnOfficeUrl;
    private LinearLayout mBtnAbout;
    private LinearLayout mBtnHelp;
    private Button mBtnLogout;
    private TextView mTvBalance;
    private TextView mTvValideDate;
    private TextView mTvNumber;
    private SharedPreferences sharedPreferences;
    private CircleImageView btn_user_info;
    private LinearLayout mIvHeadBg;
    private TextView cash_balance;
    private TextView cash_valid_date;
    private LinearLayout mine_chongzhi_cash;
    private LinearLayout mine_myorder;
    /**
     * Set by getShareMsg from the first database row; stays null when the query returns no rows.
     */
    private String mShareContent;
    /**
     * Starts empty. getBarcode resets it to "" on every reply and fills it only on code 1;
     * getQRCode does nothing while it is null or empty.
     */
    protected String download_url = "";
    /**
     * Built once by showConfirmDialog and then reused; onClick handles its buttons under
     * confirm_cancel and confirm_function.
     */
    private Dialog confirm_Dialog;
    /**
     * Built on the first getQRCode call that has a link. Later calls show this same bitmap, even
     * if download_url has changed since.
     */
    private Dialog barcodeDialog;
    /**
     * Inflates dialog_confirm only on the first call; later calls just show it again. Both text
     * buttons use this fragment as their listener, so their taps arrive in onClick.
     */
    protected void showConfirmDialog() {
        if (confirm_Dialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_confirm, null);
            confirm_Dialog = new Dialog(getActivity(), R.style.confirmDialog);
            confirm_Dialog.setContentView(view);
            TextView confirm_hint = (TextView) confirm_Dialog
                    .findViewById(R.id.confirm_hint);
            confirm_hint.setText(R.string.chognzhi_hint);
            TextView confirm_cancel = (TextView) confirm_Dialog
                    .findViewById(R.id.confirm_cancel);
            confirm_cancel.setOnClickListener(this);
            TextView confirm_function = (TextView) confirm_Dialog
                    .findViewById(R.id.confirm_function);
            confirm_function.setOnClickListener(this);
        }

        confirm_Dialog.show();
    }
    private Gson gson;

    private Resources res;
    private LinearLayout btn_agent;

    private TextView mTvName;
    /**
     * Posts uid and agent_id to get_user_info. On code 1 it stores the nickname in Common, shows
     * it, and loads the avatar with Glide. A failed request is only printed, so the old nickname
     * and image stay on screen.
     */
    private void getUserInfo() {
        HttpUtils httpUtils =new HttpUtils();
        // The timestamp is in whole seconds: 1234567 ms becomes "1234". The same string goes into
        // the body and into the token, so both must come from this one value.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        // The token is the MD5 of "agent_id=A&uid=U", then the timestamp with no separator, then
        // Common.tianhanKey. The server can only match it if the names, their order and the
        // joining are exactly the same.
        String md5 = AppUtils.md5("agent_id=" + Common.iAgentId + "&uid=" + Common.iUID + time + Common.tianhanKey);
        System.out.println(time);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", md5);

        httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/get_user_info",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getString throws if "data" is missing; the catch below then skips
                            // every update.
                            String data = jsonObject.getString("data");
                            System.out.println(data);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                UserInfoMode userInfoMode = new UserInfoMode();
                                // The JSONObject only checks the code. The whole body is then
                                // mapped again with Gson, which replaces the empty instance made
                                // on the line above.
                                userInfoMode = new Gson().fromJson(responseInfo.result, UserInfoMode.class);
                                String head = userInfoMode.getData().getHead();
                                Common.iNickName = userInfoMode.getData().getNickname();
                                // Called after iNickName changes, so whatever it writes from
                                // Common includes the new nickname.
                                Common.saveUserInfo(getActivity());
                                mTvNumber.setText(Common.iNickName);
                                // A null or empty head URL leaves the current avatar image as it
                                // is.
                                if (head != null && !head.equals("")) {

                                    Glide.with(getActivity()).load(head).into(btn_user_info);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });


    }
    /**
     * Queries the balance by phone number. Success here is code 4000, not 1. The result is copied
     * into Common.balance and Common.valid_time, which initView shows the next time the view is
     * created, before this request returns.
     */
    private void getBalance() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // The token pairs are act, agent_id, mobile, followed directly by the timestamp and the
        // key; it must match the body fields above.
        String token = AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber
                + time + Common.tianhanKey);
        params.addBodyParameter("token", token);

        HttpUtils httpUtils = AppUtils.getHttpUtils();

        String url = Common.ADVERTISEURL + "/api/oem/query";
        // For agent 6775 the fixed endpoint replaces the default one under ADVERTISEURL.
        // Common.iAgentId must not be null here, or equals throws.
        if (Common.iAgentId.equals("6775")) {
            url = "https://balance.example/api/query/balance";
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            int code = jsonObject.getInt("code");
                            if (code == 4000) {
                                BalanceModel balanceModel = new BalanceModel();
                                balanceModel = new Gson().fromJson(responseInfo.result, BalanceModel.class);
                                String balance = String.valueOf(balanceModel.getData().getBalance());
                                Common.balance = balance;
                                Common.valid_time = String.valueOf(balanceModel.getData().getValid_time());
                                // valid_time is shown raw after the prefix string;
                                // queryCashBalance instead formats its own valid_time as a date.
                                mTvValideDate.setText(getResources().getString(R.string.valid_until) + Common.valid_time);
                                mTvBalance.setText(balance + getResources().getString(R.string.yuan));
                                // For agent 6690 the text is first set with the yuan suffix and
                                // then overwritten with the duibi suffix, so only the second value
                                // shows.
                                if (Common.iAgentId.equals("6690")) {
                                    mTvBalance.setText(balance + getResources().getString(R.string.duibi));
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // The reply can arrive after the fragment has left its activity; the toast
                        // needs a context, so it is skipped when getActivity returns null.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                });


    }
    /**
     * Fetches article type 5. On code 1 with content, it opens HelpCenterActivity and passes that
     * content in the "content" extra.
     */
    private void getHelp() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "5");
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&type=5"

                + time + Common.tianhanKey);
        params.addBodyParameter("token", token);

        HttpUtils httpUtils = AppUtils.getHttpUtils();

        String url = Common.ADVERTISEURL + "/api/article/detail";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override

                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        QRCodeBean bean = new QRCodeBean();
                        bean = new Gson().fromJson(responseInfo.result, QRCodeBean.class);
                        if (bean.getCode() == 1) {
                            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                            // A null data object, null content or "" all mean no screen is opened.
                            if (bean.getData() != null && bean.getData().getContent() != null
                                    && !bean.getData().getContent().equals("")) {
                                intent.putExtra("content", bean.getData().getContent());
                                startActivity(intent);
                            }
                        }

                    }

                });


    }
    /**
     * Fetches article type 3, whose content holds a web address wrapped in HTML. It strips the
     * markup and opens BrowserActivity with the result as "url". Any exception, such as null data,
     * is caught silently, and nothing opens.
     */
    private void getOfficeWebUrl() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "3");
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&type=3"

                + time + Common.tianhanKey);
        params.addBodyParameter("token", token);

        HttpUtils httpUtils = AppUtils.getHttpUtils();

        String url = Common.ADVERTISEURL + "/api/article/detail";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override

                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            QRCodeBean bean = new QRCodeBean();
                            bean = new Gson().fromJson(responseInfo.result, QRCodeBean.class);
                            if (bean.getCode() == 1) {
                                String content = bean.getData().getContent();
                                // Each replace removes every copy of its token, so
                                // "<p>abc&nbsp;</p>" becomes "abc" after the three steps.
                                content = content.toString().replace("<p>", "");
                                content = content.toString().replace("</p>", "");
                                content = content.toString().replace("&nbsp;", "");
                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                intent.putExtra("url", content);
                                startActivity(intent);
                            }
                        } catch (Exception e) {

                        }

                    }

                });


    }
    private String downloadUrl;
    private View mine_mycoupon;
    /**
     * Turns download_url into a 300x300 QR bitmap and shows it in a dialog. If the link is not
     * loaded yet, it returns before building anything, so a tap before getBarcode answers shows
     * nothing, and a later tap tries again.
     */
    private void  getQRCode(){
        if (barcodeDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View barviews = layoutInflater.inflate(R.layout.dialog_barcode, null);
           ImageView  mIvBarcode = (ImageView) barviews.findViewById(R.id.dialog_barcode);
            int QR_WIDTH = 300, QR_HEIGHT = 300;
            if(download_url==null||"".equals(download_url) || download_url.length() < 1)
                return;
            // 生成二维码
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // ZXing's default character set is ISO-8859-1; the UTF-8 hint lets characters outside
            // it be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix encode = null;
            try {
                // The matrix comes back at the requested 300x300 size, so the loops below can read
                // every x and y inside it.
                encode = writer.encode(download_url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);
            } catch (WriterException e1) {
                e1.printStackTrace();
            }
            // 生成Bitmap
            Bitmap bitmap;
            // Pixels are stored row by row at y * QR_WIDTH + x; for example, x=5, y=2 goes to
            // index 2*300+5 = 605.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black (alpha ff) and the rest opaque white, so the
                    // code scans on any background.
                    if (encode.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride is QR_WIDTH, which matches the row-by-row layout of the pixels array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            mIvBarcode.setImageBitmap(bitmap);


            // The dialog is only made after the bitmap is set, so a non-null barcodeDialog always
            // holds a finished QR image.
            barcodeDialog = new Dialog(getActivity(), R.style.confirmDialog);
            barcodeDialog.setContentView(barviews);
        }

        barcodeDialog.show();

    }
    /**
     * Opens the "msg_db" database at version 1 and takes the "string" column of the first row from
     * getCursor(10) into mShareContent. Both branches close the cursor, if there is one, and the
     * helper.
     */
    private void getShareMsg() {
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity(), "msg_db",
                null, 1);
        Cursor cursor = dbHelper.getCursor(10);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mShareContent = cursor.getString(cursor
                    .getColumnIndex("string"));
            cursor.close();
            dbHelper.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }
    /**
     * Shows SharePopWin at the bottom of the window, placed against mBtnShare, and dims the host
     * activity to half opacity. The dismiss listener brings it back to full opacity.
     */
    public void showPopFormBottom(View view,String s) {
        SharePopWin takePhotoPopWin = new SharePopWin(getActivity(),s);
        takePhotoPopWin.showAtLocation(mBtnShare, Gravity.BOTTOM, 0, 0);
        // Changing lp has no effect until setAttributes is called again with it; the dismiss
        // listener repeats the same pair to undo the dimming.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        //添加pop窗口关闭事件
        takePhotoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });


    }
    /**
     * Runs on every onResume, so returning from a top-up or profile screen refreshes the data. The
     * four network calls run in parallel and can finish in any order; getShareMsg runs
     * synchronously on the calling thread.
     */
    private void initData() {

        getBalance();
        getUserInfo();
        getShareMsg();
        queryCashBalance();
        getBarcode();
    }

    /**
     * Fetches article type 8, whose content is the link that getQRCode encodes. This must succeed
     * before the QR dialog can appear.
     */
    private void getBarcode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "8");
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&type=8"

                + time + Common.tianhanKey);
        params.addBodyParameter("token", token);

        HttpUtils httpUtils = AppUtils.getHttpUtils();

        String url = Common.ADVERTISEURL + "/api/article/detail";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override

                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Reset first, so a reply with another code leaves the link empty. If
                            // content is null, toString throws after the assignment, leaving null,
                            // which getQRCode also rejects.
                            download_url = "";
                            QRCodeBean bean = new QRCodeBean();
                            bean = new Gson().fromJson(responseInfo.result, QRCodeBean.class);
                            if (bean.getCode() == 1) {
                                download_url = bean.getData().getContent();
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
     * Queries the coupon balance by uid. On code 1 it shows the amount and the expiry as a date in
     * cash_balance and cash_valid_date, which are separate from the phone balance views.
     */
    private void queryCashBalance() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&uid=" + Common.iUID
                + time + Common.tianhanKey);
        params.addBodyParameter("token", token);

        HttpUtils httpUtils = AppUtils.getHttpUtils();

        String url = Common.ADVERTISEURL + "/api/coupon/query";


        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        BalanceModel balanceModel = new BalanceModel();
                        balanceModel = new Gson().fromJson(responseInfo.result, BalanceModel.class);
                        String balance = String.valueOf(balanceModel.getData().getBalance());
                        // valid_time is in seconds; it is multiplied by 1000 below for Date. A
                        // value that is not a number throws NumberFormatException, which the catch
                        // swallows.
                        long valid = Long.valueOf(balanceModel.getData().getValid_time());
                        // The format uses the device's default time zone, so the day shown can
                        // differ between zones for the same timestamp.
                        SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd");
                        cash_balance.setText(balance + getString(R.string.yuan));
                        cash_valid_date.setText(s.format(new Date(valid * 1000)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The try covers the case where the fragment is detached and getActivity returns
                // null when the toast is made.
                try {


                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Must run after initView, because every field it uses is assigned there; agent_commission is
     * looked up directly instead of through a field.
     */
    private void initListener() {
        btn_agent.setOnClickListener(this);
        mine_chongzhi_cash.setOnClickListener(this);
        mBtnChongZhi.setOnClickListener(this);
        mBtnCallSetting.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnYouHui.setOnClickListener(this);
        mBtnZiFei.setOnClickListener(this);
        mBtnOfficeUrl.setOnClickListener(this);
        mBtnAbout.setOnClickListener(this);
        mBtnHelp.setOnClickListener(this);
        btn_user_info.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mine_myorder.setOnClickListener(this);
        mine_mycoupon.setOnClickListener(this);
        mother_view.findViewById(R.id.agent_commission).setOnClickListener(this);
    }
    /**
     * Binds all widgets, fills the balance, expiry and nickname from the values last cached in
     * Common, and colors two views by theme. It ends by calling initConfig.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        // Reads the "URL" key; if it is missing, the literal "URL" is returned.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "VALROTEC", Context.MODE_PRIVATE);
        downloadUrl = sharedPreferences.getString("URL", "URL");
        mBtnChongZhi = (Button) mother_view.findViewById(R.id.btn_chongzhi);
        mBtnCallSetting = (LinearLayout) mother_view.findViewById(R.id.btn_call_setting);
        mBtnShare = (LinearLayout) mother_view.findViewById(R.id.btn_share);
        mBtnYouHui = (LinearLayout) mother_view.findViewById(R.id.btn_youhui);
        mBtnZiFei = (LinearLayout) mother_view.findViewById(R.id.btn_zifei);
        mBtnOfficeUrl = (LinearLayout) mother_view.findViewById(R.id.btn_office_url);
        mBtnAbout = (LinearLayout) mother_view.findViewById(R.id.btn_about);
        mBtnHelp = (LinearLayout) mother_view.findViewById(R.id.btn_help);
        btn_agent = (LinearLayout) mother_view.findViewById(R.id.btn_agent);
        mine_myorder = (LinearLayout) mother_view.findViewById(R.id.mine_myorder);
        mine_mycoupon = mother_view.findViewById(R.id.mine_mycoupon);

        mBtnLogout = (Button) mother_view.findViewById(R.id.btn_logout);
        mTvBalance = (TextView) mother_view.findViewById(R.id.tv_balance);
        // Shows the cached Common.balance at once; getBalance replaces it when its reply arrives.
        mTvBalance.setText(Common.balance + getResources().getString(R.string.yuan));
        mTvValideDate = (TextView) mother_view.findViewById(R.id.tv_valide_date);
        mTvValideDate.setText(getResources().getString(R.string.valid_until) + Common.valid_time);
        mTvNumber = (TextView) mother_view.findViewById(R.id.tv_number);
        mTvNumber.setText(Common.iNickName);
        btn_user_info = (CircleImageView) mother_view.findViewById(R.id.btn_user_info);
        mIvHeadBg = ((LinearLayout) mother_view.findViewById(R.id.iv_head_bg));

        mine_chongzhi_cash = (LinearLayout) mother_view.findViewById(R.id.mine_chongzhi_cash);
        cash_balance = (TextView) mother_view.findViewById(R.id.cash_balance);
        cash_valid_date = (TextView) mother_view.findViewById(R.id.cash_valid_date);

        mTvName = (TextView) mother_view.findViewById(R.id.tv_name);
        // THEME must be numeric or Integer.valueOf throws. Values other than 0, 1 and 2 keep the
        // layout's default colors.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:

                cash_balance.setTextColor(getResources().getColor(R.color.theme_color_0));
                mBtnLogout.setTextColor(getResources().getColor(R.color.theme_color_0));
                break;
            case 1:

                cash_balance.setTextColor(getResources().getColor(R.color.theme_color_1));
                mBtnLogout.setTextColor(getResources().getColor(R.color.theme_color_1));


                break;
            case 2:

                cash_balance.setTextColor(getResources().getColor(R.color.theme_color_2));
                mBtnLogout.setTextColor(getResources().getColor(R.color.theme_color_2));


                break;

        }
        // Runs last so its visibility changes apply to views that are already bound and wired.
        initConfig();

    }
    /**
     * Hides the member card, balance area, coupon, agent, call-setting and share entries. Their
     * listeners stay set, but hidden views get no taps. If one lookup fails, the exception is
     * printed and the views after it stay visible.
     */
    private void initConfig() {

        List<Integer> list = new ArrayList<Integer>();
        list.add(R.id.mine_mycoupon);
        list.add(R.id.mine_chongzhi_cash);
        list.add(R.id.btn_agent);
        list.add(R.id.mine_myorder);
        list.add(R.id.btn_call_setting);

        list.add(R.id.btn_share);
        list.add(R.id.btn_youhui);

        list.add(R.id.btn_zifei);

        list.add(R.id.btn_office_url);
        list.add(R.id.btn_about);

        list.add(R.id.btn_help);


        try {
            mother_view.findViewById(R.id.video_member_card).setVisibility(View.GONE);

            mother_view.findViewById(R.id.mine_balance_container).setVisibility(View.GONE);
            mother_view.findViewById(R.id.mine_mycoupon).setVisibility(View.GONE);
            mother_view.findViewById(R.id.btn_agent).setVisibility(View.GONE);
            mother_view.findViewById(R.id.btn_call_setting).setVisibility(View.GONE);

            mother_view.findViewById(R.id.btn_share).setVisibility(View.GONE);

        } catch (Exception e) {
            System.out.println("mine错误信息" + e.getMessage());
        }


    }
    /**
     * Inflates with attachToRoot false because the fragment manager adds the view itself. It then
     * binds the views before setting listeners.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
       mother_view = inflater.inflate(R.layout.fragment_mine_heiyifen, container, false);
        initView();
        initListener();
       return mother_view;
   }

    /**
     * Reloads on every resume, not only on first creation.
     */
    @Override public void onResume() {
        super.onResume();
        initData();
        Log.e("fragment_onResume", "MineFragment\ufffd\u0635\ufffd\ufffd\ufffd\u01f0\u0328");
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that call setClass; other cases build their own Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Uses CommonValues.getActivity() as the context instead of this fragment's activity.
            case R.id.agent_commission:
                startActivity(new Intent(CommonValues.getActivity(), ShangjiaActivity425.class));
                break;
            case R.id.btn_agent:
                startActivity(new Intent(getActivity(), SelecterAgentActivity.class));
                break;
            case R.id.btn_chongzhi:
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_chongzhi_cash:

                Bundle cashBundle = new Bundle();
                // Same target and NAME as confirm_function; the two differ only in the TYPE value,
                // 9 here and 3 there, read by ChongZhiActivity from the "KEY" bundle.
                cashBundle.putInt("TYPE", 9);
                cashBundle.putString("NAME", getString(R.string.app_chongzhika_3));
                intent.putExtra("KEY", cashBundle);
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_user_info:
                // The profile screen needs a bound phone number; an empty or null number only
                // shows a hint.
                if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
                    Toast.makeText(getActivity(), R.string.phone_null_hint, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 0);
                }
                break;

            case R.id.btn_call_setting:
                intent.setClass(getActivity(), CallSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_share:
                showPopFormBottom(v, getString(R.string.app_commend_5));
                break;
            case R.id.btn_youhui:
                // For agent 9817 this entry opens FeedbackActivity828 and returns before any QR
                // code is made.
                if (Common.iAgentId.equals("9817")) {
                    Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity828.class);
                    startActivity(feedbackIntent);
                    return;
                }
                getQRCode();
                break;

            case R.id.mine_mycoupon:
                startActivity(new Intent(getActivity(), MyCardActivity.class));
                break;
            case R.id.btn_zifei:
                intent.setClass(getActivity(), ShopExchangeActivity0121.class);
                startActivity(intent);
                break;
            case R.id.video_member_card:
                startActivity(new Intent(CommonValues.getActivity(), VideoMemberActivity.class));
                break;
            case R.id.btn_office_url:


                intent = new Intent(getActivity(), com.valreno.activity.BrowserActivity.class);

                // res must already be set by initView, or the title lookup throws.
                intent.putExtra("url", "https://shop.example//shopself/H5/login");
                intent.putExtra("title", res.getString(R.string.business_login));


                startActivity(intent);


                break;
            case R.id.btn_about:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_help:
                startActivity(new Intent(getActivity(), HelpCenterActivity0122.class));
                break;
            case R.id.btn_logout:
                // Logout needs a bound number; Common.iMyPhoneNumber must not be null here, or
                // length throws.
                if (Common.iMyPhoneNumber.length() == 0) {
                    Toast.makeText(getActivity(), R.string.app_tip_bangding, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // logout_Dialog is the Builder. The trailing create() result is not kept, and each
                // show() makes a new dialog from the same Builder.
                if (logout_Dialog == null) {
                    logout_Dialog = new AlertDialog.Builder(getActivity());
                    logout_Dialog
                            .setMessage(R.string.exit_confirm)
                            .setPositiveButton(R.string.app_ok_tip,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Clears the cached login fields, then saves them. The
                                            // stored copy is updated only after every field is
                                            // cleared.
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
                                            // createInstance is needed before CookieManager on
                                            // older Android versions; removeAllCookie then clears
                                            // WebView cookies so the login cannot carry over.
                                            CookieSyncManager.createInstance(getActivity());

                                            CookieManager cm = CookieManager
                                                    .getInstance();

                                            cm.removeAllCookie();
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), BangDingActivity.class);
                                            // CLEAR_TOP plus finish() closes this screen's
                                            // activity, so Back does not return to the logged-out
                                            // account.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);

                                            getActivity().finish();
                                        }
                                    }).setNeutralButton(R.string.cancel_update, null).create();
                }
                logout_Dialog.show();
                break;
            case R.id.confirm_cancel:
                // Not null here, because these buttons only exist once showConfirmDialog has built
                // the dialog.
                confirm_Dialog.dismiss();

                break;
            case R.id.confirm_function:

                Bundle confirmBundle = new Bundle();
                confirmBundle.putInt("TYPE", 3);
                confirmBundle.putString("NAME", getString(R.string.app_chongzhika_3));
                intent.putExtra("KEY", confirmBundle);
                intent.setClass(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                confirm_Dialog.dismiss();

                break;
            case R.id.mine_myorder:
                intent.setClass(getActivity(), SelfrunHistoryActivity416.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    /**
     * Created on the first logout tap and kept for later taps.
     */
    private AlertDialog.Builder logout_Dialog;



}

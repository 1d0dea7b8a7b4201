/*
 * Builds the user's account page: balance and expiry date, nickname and avatar, plus rows that
 * open recharge, call settings, sharing, a QR code, rates, the official site, about, help and
 * logout. Account state is held in static fields of Common. The server callbacks write fresh
 * values there, persist them with Common.saveUserInfo, update the views and post MessageBean
 * events on EventBus, which this activity also receives in messageEventBus. Every server request
 * sends a seconds timestamp and a token built from its fields, that timestamp and
 * Common.tianhanKey. getDataAndFresh runs from both onCreate and onResume, and EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valrotec.bean.MessageBean;
import com.valrotec.bean.QRCodeBean;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.mode.BalanceModel;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpCenterActivity;
import com.valrotec.ui.SharePopWin;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.DownLoadImageTask;
import com.valrotec.utils.ImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.fenberia.R;

import java.io.File;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own onClick serves only the two buttons of the confirm dialog. Every other view
 * gets an anonymous listener in initListener.
 */
@SuppressLint("NewApi")
public class MySelfActivity extends Activity implements OnClickListener {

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

    /**
     * Avatar view, filled from a local file either by getDataAndFresh or by downHeadImage.
     */
    private CircleImageView mBtnUserInfo;

    private LinearLayout mIvHeadBg;
    /**
     * Created on the first QR-code tap and then reused, so the code is drawn only once per
     * activity instance.
     */
    private Dialog barcodeDialog;
    /**
     * Text encoded into the QR code, read from the VALROTEC preferences in initView. When the key
     * is absent the default "URL" is non-empty, so getQRCode still encodes it.
     */
    private String downloadUrl;
    /**
     * Filled by getShareMsg from the local message database. It stays empty when no row exists,
     * and the share row then falls back to a string resource.
     */
    private String mShareContent = "";

    /**
     * Built lazily by showConfirmDialog. Its two buttons report to this activity's onClick.
     */
    private Dialog confirm_Dialog;
    private TextView mTvName;
    /**
     * Folder under external storage that holds downloaded avatars. downHeadImage builds every
     * avatar path from it.
     */
    private String mImageUpLoadPath = "bocall";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_layout);
        // Registration comes before getDataAndFresh, so the events that its network callbacks post
        // can reach messageEventBus.
        EventBus.getDefault().register(this);
        initView();
        initListener();

        // The share text is read only here, so rows added to the database later show up only in a
        // new instance.
        getShareMsg();

        // Fills the screen from cached values at once; the requests started here overwrite those
        // values when their replies arrive.
        getDataAndFresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the refresh each time the page returns to the foreground, so changes made on
        // other screens appear here.
        getDataAndFresh();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which lets the handler touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageBean msg) {
        // Events tagged "UserInfoActivity" trigger a full refresh. getUserNickName posts exactly
        // such an event with event 1, so a changed nickname passes through both branches here.
        if (msg.activityName.equals("UserInfoActivity")) {
            getDataAndFresh();
        }
        // 修改昵称
        if (msg.event == 1) {
            mTvNumber.setText(Common.iNickName);
        }
        // 更新余额
        if (msg.event == 2) {
            // Writes the same text that submitQuery already set. This also covers event-2 posts
            // from other senders, since the values come from Common.
            mTvValideDate.setText("\ufffd\ufffd\u0427\ufffd\ufffd\ufffd\ufffd : " + Common.valid_time);
            mTvBalance.setText(Common.balance + "\u052a");
        }
    }


    /**
     * Queries the balance only when a phone number is bound, always re-reads the nickname, and
     * loads the avatar from the saved path. When no path is saved it asks the server, which then
     * downloads the avatar.
     */
    private void getDataAndFresh() {
        if (Common.iMyPhoneNumber.length() > 0) {
            submitQuery();
        }
        getUserNickName();
        // If a path is saved but its file is missing, nothing is loaded and no request is sent.
        // The avatar view keeps whatever it already shows.
        if (TextUtils.isEmpty(Common.iHeadPath)) {
            getUserInfo();
        } else {
            File file = new File(Common.iHeadPath);
            if(file.exists()) {
                // 图片头像路径不为空，则显示图片头像。
                Bitmap bitmap = ImageLoader.loadBitmap(Common.iHeadPath, 110, 110);
                Drawable drawable = new BitmapDrawable(bitmap);
                mBtnUserInfo.setImageDrawable(drawable);
            }
        }
        // Shows the cached nickname first, or the phone number when the nickname is empty. The
        // getUserNickName reply may replace it through messageEventBus.
        if (!TextUtils.isEmpty(Common.iNickName)) {
            mTvNumber.setText(Common.iNickName);
        } else {
            mTvNumber.setText(Common.iMyPhoneNumber);
        }
    }


    /**
     * Reads nickname and avatar URL from the user-info endpoint, saves the nickname and hands the
     * URL to downHeadImage. It runs only while no avatar path is saved.
     */
    private void getUserInfo() {
        // 获取用户信息
        HttpUtils httpUtils = new HttpUtils();
        // Seconds since the epoch; integer division drops the milliseconds, so 1234567 ms becomes
        // "1234".
        String mTime = Long.toString(System.currentTimeMillis() / 1000);
        // The timestamp and key follow the uid with no separator. With agent 7, uid 42 and time
        // 1000 the string is "agent_id=7&uid=421000" followed by the key.
        String sign = "agent_id=" + Common.iAgentId + "&" + "uid=" + Common.iUID + mTime + Common.tianhanKey;
        String md5 = AppUtils.md5(sign);
        System.out.println(mTime);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", mTime);
        params.addBodyParameter("token", md5);
        // Same endpoint, parameters and token as getUserNickName. Only the handling of the reply
        // differs.
        httpUtils.send(HttpMethod.POST, Common.ADVERTISEURL + "/api/user/get_user_info", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    // optString gives an empty string when "data" is missing, so such a reply
                    // still reaches the code check and the server's error toast.
                    String data = object.optString("data");
                    System.out.println(data);
                    int code = object.getInt("code");
                    // This endpoint reports success as 1, while the balance query in submitQuery
                    // uses 4000.
                    if (code == 1) {
                        UserInfoMode info = new UserInfoMode();
                        Gson gson = new Gson();
                        // The whole reply is parsed again with Gson. The JSONObject above only
                        // supplies code and msg.
                        info = gson.fromJson(responseInfo.result, UserInfoMode.class);
                        String head = info.getData().getHead();
                        // 更新本地登陆状态
                        Common.iNickName = info.getData().getNickname();
                        // Saves the nickname without posting an event, unlike getUserNickName.
                        Common.saveUserInfo(MySelfActivity.this);
                        if (!TextUtils.isEmpty(Common.iNickName)) {
                            mTvNumber.setText(Common.iNickName);
                        }
                        // 下载头像
                        downHeadImage(mBtnUserInfo, mIvHeadBg, head);

                    } else {
                        // getString throws when "msg" is absent. The catch below then only prints
                        // the trace, and no toast appears.
                        String emg = object.getString("msg");
                        Toast.makeText(MySelfActivity.this, emg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Reads the same user-info reply as getUserInfo, but only stores the nickname and announces a
     * change.
     */
    private void getUserNickName() {
        // 获取用户信息
        HttpUtils httpUtils = new HttpUtils();
        String mTime = Long.toString(System.currentTimeMillis() / 1000);
        String sign = "agent_id=" + Common.iAgentId + "&" + "uid=" + Common.iUID + mTime + Common.tianhanKey;
        String md5 = AppUtils.md5(sign);
        System.out.println(mTime);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", mTime);
        params.addBodyParameter("token", md5);
        httpUtils.send(HttpMethod.POST, Common.ADVERTISEURL + "/api/user/get_user_info", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    String data = object.optString("data");
                    System.out.println(data);
                    int code = object.getInt("code");
                    if (code == 1) {
                        UserInfoMode info = new UserInfoMode();
                        Gson gson = new Gson();
                        info = gson.fromJson(responseInfo.result, UserInfoMode.class);
                        String name = info.getData().getNickname();
                        // An unchanged nickname stops here. That ends the chain started by the
                        // event below.
                        if (!name.equals(Common.iNickName)) {
                            // 更新本地登陆状态
                            Common.iNickName = info.getData().getNickname();
                            Common.saveUserInfo(MySelfActivity.this);
                            // messageEventBus receives this event, sets the name text and calls
                            // getDataAndFresh again. On that second run the names match and
                            // nothing is posted.
                            EventBus.getDefault().post(new MessageBean("UserInfoActivity", 1));
                        }
                    } else {
                        String emg = object.getString("msg");
                        Toast.makeText(MySelfActivity.this, emg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the query endpoint for the bound number's balance and validity, stores both in Common,
     * shows them and posts event 2.
     */
    private void submitQuery() {
        // 提交查询
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        // Sent as a body field and also signed in the token below. A number changed after signing
        // would not match the token.
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // Fields are joined in the order act, agent_id, mobile, then time and key. Agent 7 and
        // mobile 555 give "act=balance&agent_id=7&mobile=555" followed by time and key.
        String sign = "act=balance&agent_id=" + Common.iAgentId + "&" + "mobile=" + Common.iMyPhoneNumber + time + Common.tianhanKey;
        String md5 = AppUtils.md5(sign);
        params.addBodyParameter("token", md5);
        httpUtils.send(HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // A network failure here produces a toast, while the user-info requests only print
                // the message.
                Toast.makeText(MySelfActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05f4\u032c", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = null;
                try {
                    object = new JSONObject(responseInfo.result);
                    String data = object.optString("data");
                    System.out.println(responseInfo.result);
                    int code = object.getInt("code");
                    // 4000 marks success for this endpoint. Any other code shows the server's msg.
                    if (code == 4000) {
                        BalanceModel info = new BalanceModel();
                        Gson gson = new Gson();
                        info = gson.fromJson(responseInfo.result, BalanceModel.class);
                        // Stored as strings in Common so that messageEventBus and other screens
                        // can redraw them without a new query.
                        Common.balance = String.valueOf(info.getData().getBalance());
                        Common.valid_time = String.valueOf(info.getData().getValid_time());
                        mTvValideDate.setText("\ufffd\ufffd\u0427\ufffd\ufffd\ufffd\ufffd : " + Common.valid_time);
                        mTvBalance.setText(Common.balance + "\u052a");
                        // The tag "updatabalance" does not match "UserInfoActivity", so this event
                        // updates text without starting another refresh.
                        EventBus.getDefault().post(new MessageBean("updatabalance", 2));
                    } else {
                        String emg = object.getString("msg");
                        Toast.makeText(MySelfActivity.this, emg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Loads the share text from the "msg_db" database, keeping the "string" column of the first
     * row that getCursor(10) returns.
     */
    private void getShareMsg() {
        // 获取消息
        DatabaseHelper dbh = new DatabaseHelper(MySelfActivity.this, "msg_db", null, 1);
        Cursor cursor = dbh.getCursor(10);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The loop body runs once, so only the first row is read.
            for (int i = 0; i < 1; i++) {
                String msg = cursor.getString(cursor.getColumnIndex("string"));
                mShareContent = msg;
            }
            // Both branches close the cursor when it exists and always close the helper.
            cursor.close();
            dbh.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            dbh.close();
        }
    }

    private void initView() {

        SharedPreferences params = getSharedPreferences("VALROTEC",
                android.content.Context.MODE_PRIVATE);
        // Read before the views are bound; getQRCode uses this value for the QR code.
        downloadUrl = params.getString("URL", "URL");

        mBtnChongZhi = (Button) findViewById(R.id.btn_chongzhi);
        mBtnCallSetting = (LinearLayout) findViewById(R.id.btn_call_setting);
        mBtnShare = (LinearLayout) findViewById(R.id.btn_share);
        mBtnYouHui = (LinearLayout) findViewById(R.id.btn_youhui);
        mBtnZiFei = (LinearLayout) findViewById(R.id.btn_zifei);
        mBtnOfficeUrl = (LinearLayout) findViewById(R.id.btn_office_url);
        mBtnAbout = (LinearLayout) findViewById(R.id.btn_about);
        mBtnHelp = (LinearLayout) findViewById(R.id.btn_help);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvValideDate = (TextView) findViewById(R.id.tv_valide_date);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        // The avatar view is a CircleImageView, and downHeadImage's first parameter has that type.
        mBtnUserInfo = (CircleImageView) findViewById(R.id.btn_user_info);

        mIvHeadBg = (LinearLayout) findViewById(R.id.iv_head_bg);
        mTvName = (TextView) findViewById(R.id.tv_name);
    }


    /**
     * Must run after initView, because every listener is attached to a field that initView
     * assigns.
     */
    private void initListener() {

        mBtnChongZhi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // TYPE 3 and NAME travel in a Bundle under the "KEY" extra. The confirm_function
                // case in onClick builds the same bundle, so the two must stay alike.
                Bundle b = new Bundle();
                b.putInt("TYPE", 3);
                b.putString("NAME", MySelfActivity.this
                        .getString(R.string.app_chongzhika_3));
                Intent intent = new Intent();
                intent.putExtra("KEY", b);
                intent.setClass(MySelfActivity.this, ChongZhiActivity.class);
                startActivity(intent);
            }
        });


        mBtnCallSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setClass(MySelfActivity.this, CallSettingActivity.class);
                startActivity(intent);
            }
        });

        mBtnShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Uses the stored share text when there is any, otherwise the app_commend_5
                // resource.
                if (mShareContent != null && mShareContent.length() > 0) {
                    showPopFormBottom(view, mShareContent);
                } else {
                    showPopFormBottom(view,
                            MySelfActivity.this.getString(R.string.app_commend_5));
                }
            }
        });

        mBtnYouHui.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getQRCode();
            }
        });

        mBtnZiFei.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(MySelfActivity.this, ChargeIntroActivity.class);
                startActivity(intent);
            }
        });

        mBtnOfficeUrl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getOfficeWebUrl();
            }
        });

        mBtnAbout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(MySelfActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        mBtnHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getHelp();
            }
        });

        mBtnLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logout needs a bound number. Without one the user only sees the app_tip_bangding
                // toast.
                if (Common.iMyPhoneNumber.length() == 0) {
                    Toast.makeText(MySelfActivity.this, R.string.app_tip_bangding,
                            Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(MySelfActivity.this)
                            .setMessage("\u0237\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd")
                            .setPositiveButton("\ufffd\u02f3\ufffd",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            // Clears every cached account field, with
                                            // iVerification reset to "0" rather than empty, then
                                            // persists the cleared state.
                                            Common.iMyPhoneNumber = "";
                                            Common.iAccount = "";
                                            Common.iPassword = "";
                                            Common.iBalance = "";
                                            Common.iVerification = "0";
                                            Common.iHeadPath = "";
                                            Common.iNickName = "";
                                            Common.saveUserInfo(MySelfActivity.this);
                                            // The sync manager is created before all WebView
                                            // cookies are removed, so web sessions end together
                                            // with the local account data.
                                            CookieSyncManager.createInstance(MySelfActivity.this);
                                            CookieManager.getInstance().removeAllCookie();
                                            Intent intent = new Intent();
                                            intent.setClass(MySelfActivity.this,
                                                    BangDingActivity.class);

                                            // CLEAR_TOP plus finish removes this page, so Back
                                            // from the binding screen does not return to the
                                            // signed-out account page.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        }
                                    })
                            .setNeutralButton("\u0221\ufffd\ufffd",
                                    new DialogInterface.OnClickListener() {

                                        // Empty handler; the dialog closes on the button press by
                                        // itself.
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {

                                        }
                                    }).create().show();
                }
            }
        });


        mBtnUserInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The profile page opens only for a bound account; otherwise a toast is shown and
                // the method returns.
                if (TextUtils.isEmpty(Common.iMyPhoneNumber)) {
                    Toast.makeText(MySelfActivity.this, "\ufffd\ufffd\ufffd\u0230\ufffd\ufffd\u05bb\ufffd\ufffd\ufffd", 2000).show();
                    return;
                }
                Intent intent = new Intent(MySelfActivity.this, UserInfoActivity.class);
                // Request code 0. Profile changes come back through onResume and the
                // "UserInfoActivity" events.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Builds the dialog once, sets its hint text and routes both buttons to this activity's
     * onClick. Later calls only show it again.
     */
    protected void showConfirmDialog() {
        if (null == confirm_Dialog) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_confirm, null);
            confirm_Dialog = new Dialog(this, R.style.confirmDialog);
            confirm_Dialog.setContentView(view);

            TextView hint = ((TextView) confirm_Dialog
                    .findViewById(R.id.confirm_hint));
            hint.setText(R.string.chognzhi_hint);

            ((TextView) confirm_Dialog.findViewById(R.id.confirm_cancel))
                    .setOnClickListener(this);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_function))
                    .setOnClickListener(this);
        }
        confirm_Dialog.show();
    }

    // 显示分享界面
    public void showPopFormBottom(View v, String content) {
        // The window is placed at the bottom centre, anchored to the share row's view.
        SharePopWin share = new SharePopWin(MySelfActivity.this, content);
        // 显示窗口
        share.showAtLocation((View) findViewById(R.id.btn_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the background to half opacity while the window is open. The dismiss listener sets
        // it back to 1.
        setBackgroundAlpha(0.5f); // 设置背景透明度
        share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the window of the activity instance returned by getInstant(), not this
     * activity's own window. The value ranges from 0 to 1.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = VIVOActivity
                .getInstant().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        VIVOActivity.getInstant().getWindow().setAttributes(lp);
    }

    @SuppressLint("NewApi")
    private void downHeadImage(final CircleImageView button, final LinearLayout view, final String url) {
        // 下载图片
        String path= Environment.getExternalStorageDirectory()+"/"+ mImageUpLoadPath;
        File file = new File(path);
        if(!file.exists()){
            // mkdir creates only the last folder level, under the external storage root.
            file.mkdir();
        }
        // The file name is the part after the last slash, so "x/y/head.png" becomes "head.png". A
        // URL without a slash is used whole, because lastIndexOf returns -1 and substring(0)
        // follows.
        String name = url.substring(url.lastIndexOf("/") + 1);
        final String filePath = path + "/"+name;
        File image = new File(filePath);
        Log.e("test"," image = "+filePath+" image url = " + url);
        // A file already on disk is shown without downloading, and its path is saved so later
        // refreshes skip the server.
        if(image.exists()){
            Bitmap bm = ImageLoader.loadBitmap(filePath, 110, 110);
            Drawable draw = new BitmapDrawable(bm);
            button.setImageDrawable(draw);
            Common.iHeadPath = filePath;
            Common.saveUserInfo(MySelfActivity.this);

        }else{
            // The task receives the URL, the file name and this activity as context; the callback
            // gets a path back.
            new DownLoadImageTask(new DownLoadImageTask.CallBackForDownload() {
                @Override
                public void postExecute(String url) {
                    // The callback checks the path it receives, but stores filePath, the path
                    // built from mImageUpLoadPath and the name.
                    File f = new File(url);
                    if (f.exists()) {
                        Bitmap bm = ImageLoader.loadBitmap(url, 110, 110);
                        Drawable draw = new BitmapDrawable(bm);
                        button.setImageDrawable(draw);
                        Common.iHeadPath = filePath;
                        Common.saveUserInfo(MySelfActivity.this);
                    }

                }
            }, url, name, MySelfActivity.this).execute();

        }

    }

    /**
     * Fetches article type 5 and opens HelpCenterActivity with its content. The token is built
     * like "agent_id=7&type=5" followed by time and key.
     */
    private void getHelp(){
        // 获取帮助内容
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "5");
        String mTime = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(mTime);
        params.addBodyParameter("time", mTime);
        String sign = "agent_id=" + Common.iAgentId + "&" + "type=5" + mTime + Common.tianhanKey;
        String md5 = AppUtils.md5(sign);
        params.addBodyParameter("token", md5);
        httpUtils.send(HttpMethod.POST, Common.ADVERTISEURL + "/api/article/detail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                QRCodeBean qrCode = new QRCodeBean();
                Gson gson = new Gson();
                qrCode = gson.fromJson(responseInfo.result, QRCodeBean.class);
                // Code 1 is success. Help opens only when the content is non-empty, so an empty
                // article leads to no screen and no message.
                if (qrCode.getCode() == 1) {
                    Intent intent = new Intent(MySelfActivity.this, HelpCenterActivity.class);
                    if (qrCode.getData() != null && qrCode.getData().getContent() != null && !qrCode.getData().getContent().equals("")) {
                        intent.putExtra("content", qrCode.getData().getContent());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Fetches article type 3 and opens its content as an address in BrowserActivity. The signing
     * matches getHelp except for the type.
     */
    private void getOfficeWebUrl() {
        // 获取官网地址
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("type", "3");
        String mTime = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(mTime);
        params.addBodyParameter("time", mTime);
        String sign = "agent_id=" + Common.iAgentId + "&" + "type=3" + mTime + Common.tianhanKey;
        String md5 = AppUtils.md5(sign);
        params.addBodyParameter("token", md5);
        httpUtils.send(HttpMethod.POST, Common.ADVERTISEURL + "/api/article/detail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                QRCodeBean qrCode = new QRCodeBean();
                Gson gson = new Gson();
                qrCode = gson.fromJson(responseInfo.result, QRCodeBean.class);
                if (qrCode.getCode() == 1) {
                    // The article content is HTML. Stripping paragraph tags and non-breaking
                    // spaces leaves the bare address, so "<p>abc&nbsp;</p>" becomes "abc". Any
                    // other markup stays in the string.
                    String officeUrl = qrCode.getData().getContent().toString()
                            .replace("<p>", "").toString()
                            .replace("</p>", "").toString()
                            .replace("&nbsp;", "");
                    // The cleaned string is passed unchanged as the "url" extra.
                    Intent intent = new Intent(MySelfActivity.this, BrowserActivity.class);
                    intent.putExtra("url", officeUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Draws downloadUrl as a 400 by 400 QR code into the dialog the first time, then shows the
     * dialog.
     */
    private void getQRCode() {
        if (null == barcodeDialog) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_barcode, null);
            barcodeDialog = new Dialog(this, R.style.confirmDialog);
            barcodeDialog.setContentView(view);
            try {
                // An empty URL returns here before show(), so no dialog appears on this tap.
                if (downloadUrl == null || "".equals(downloadUrl) || downloadUrl.length() < 1) {
                    return;
                }
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                // Declares UTF-8 so that non-ASCII characters in the URL are encoded correctly.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = new QRCodeWriter().encode(
                        downloadUrl, BarcodeFormat.QR_CODE, 400, 400, hst);
                // Row-major pixel buffer in which (x, y) sits at y * 400 + x, so x = 3, y = 2
                // gives index 803.
                int[] mPixels = new int[400 * 400];
                for (int y = 0; y < 400; y++) {
                    for (int x = 0; x < 400; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Opaque black for set modules and opaque white otherwise, in ARGB
                            // order as ARGB_8888 expects.
                            mPixels[y * 400 + x] = 0xff000000;
                        } else {
                            mPixels[y * 400 + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
                // A stride of 400 matches the row width used when filling the buffer.
                bitmap.setPixels(mPixels, 0, 400, 0, 0, 400, 400);
                ImageView mDialogBarcode = (ImageView) view.findViewById(R.id.dialog_barcode);
                mDialogBarcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        barcodeDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed, since registration in onCreate holds a
        // reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles only the confirm dialog's buttons, which showConfirmDialog wires to this method.
        switch (v.getId()) {

            case R.id.confirm_cancel:
                confirm_Dialog.dismiss();
                break;

            // Starts the same recharge screen as the recharge button. The dialog is left open.
            case R.id.confirm_function:
                Bundle b = new Bundle();
                b.putInt("TYPE", 3);
                b.putString("NAME", getString(R.string.app_chongzhika_3));
                Intent intent = new Intent();
                intent.putExtra("KEY", b);
                intent.setClass(this, ChongZhiActivity.class);
                startActivity(intent);
                break;
        }
    }
}

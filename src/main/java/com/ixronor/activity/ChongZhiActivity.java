/*
 * Tops up a phone number either by buying a quick-charge package paid through the PayTask SDK or
 * by redeeming a card number and password. onCreate builds the views, wires the listeners, then
 * reads the charge_type extra to preselect a mode. initView also starts getPackage, which fills up
 * to six package buttons from the server and stores each package's JSON as that button's tag. In
 * quick mode, submitting opens a confirm dialog that leads to chongZhi, which reads the selected
 * button's tag and calls chargeByQuickWay; the payment result comes back through mHandler on the
 * main thread. In card mode chongZhi is called directly and hands off to submitChongzhi. Each
 * request signs its parameters with an MD5 token built from the parameters, a seconds timestamp
 * and CommonValues.tianhanKey.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.ixronor.utils.OrderInfoUtil2_0;
import com.ixronor.utils.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher {

    private Button quickcharge_100;
    private Button quickcharge_1000;
    private Button quickcharge_50;

    private Button quickcharge_200;

    private Button quickcharge_300;

    private Button quickcharge_500;

    private LinearLayout pay_wechat;

    private LinearLayout pay_ali;

    private ImageView wechat_checked;

    private ImageView ali_checked;

    /**
     * The six quick-charge buttons in display order, from 50 to 1000. Index i shows package i of
     * chargePackage. The chosen package is tracked with View.setSelected, and onClick keeps
     * exactly one button selected.
     */
    private ArrayList<Button> buttons;

    private ViewSwitcher chongzhi_option_vs;
    private TextView chongzhi_describe;

    /**
     * Package array from the chargeset response. It stays null until that response is parsed.
     */
    private JSONArray chargePackage;

    private RadioGroup chongzhi_options;
    private TextView chongzhi_title;

    private String mobile;

    /**
     * Intent extra that picks the starting mode. Values 0, 2 and 3 check the card option, each
     * with its own title; 1 checks the quick option; any other value leaves the group as the
     * layout set it.
     */
    private int charge_type;

    private TextView mTvName;
    private EditText mtvPhoneNumber;

    private String _CertNumber;

    private String _CardNumber;

    private String _Password;

    private String _Acount;

    private String mChonbgZhiFailMSG;

    private Dialog confirm_Dialog;

    private TextView mtvChongZhiText;

    private EditText metCardNumber;

    private EditText metCardPassword;

    private EditText metChongZhiAcount;

    private EditText metCert;

    private TextView mtvCert;

    private ImageButton mbtnBack;

    private Button btn_submit;

    private TextView mtvChongZhiTip;

    private String mCardIntro;

    private LinearLayout mBtnSelectContact;

    /**
     * Set by checkChongzhi: false when the response body contains "-3000", true for any other
     * successful response.
     */
    private boolean already_charge;

    /**
     * The dialog is inflated once and then reused on later calls. Its cancel and confirm views
     * both route to this activity's onClick, where confirm goes on to chongZhi.
     */
    protected void showConfirmDialog() {
        if (confirm_Dialog == null) {
            View confirm_dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            confirm_Dialog = new Dialog(this, R.style.confirmDialog);
            confirm_Dialog.setContentView(confirm_dialog_view);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_hint)).setText(R.string.chognzhi_hint);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_cancel)).setOnClickListener(this);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_function)).setOnClickListener(this);
        }
        confirm_Dialog.show();
    }

    private String TAG = "ChongZhiActivity";
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_chongzhi);
        // The order matters. initListener needs the views found by initView, and initVarible must
        // run last because its radio check fires onCheckedChanged, which switches the ViewSwitcher
        // and cursors only once the listener is set.
        initView();
        initListener();
        initVarible();
    }

    /**
     * Applies the launch mode from the intent. For agent id "9817" it then relabels the screen for
     * activation.
     */
    private void initVarible() {
        getIntent().getBundleExtra("KEY");
        charge_type = getIntent().getIntExtra("charge_type", 0);
        switch (charge_type) {
            case 0:
                chongzhi_title.setText(R.string.code_charge);
                chongzhi_options.check(R.id.chongzhi_card);
                break;
            case 1:
                chongzhi_title.setText(R.string.quick_charge);
                chongzhi_options.check(R.id.chongzhi_quick);
                break;
            case 2:
                chongzhi_title.setText(R.string.video_card_charge);
                chongzhi_options.check(R.id.chongzhi_card);
                break;
            case 3:
                chongzhi_title.setText(R.string.gouwu_card_charge);
                chongzhi_options.check(R.id.chongzhi_card);
                break;
            default:
                break;
        }
        // This runs after the switch, so for this agent the activate title replaces whatever title
        // the switch set. It also fires checkChongzhi to fill already_charge.
        if (CommonValues.iAgentId.equals("9817")) {
            checkChongzhi();
            TextView title = (TextView) findViewById(R.id.chongzhi_title);
            title.setText(R.string.activate);
            TextView tv1 = (TextView) findViewById(R.id.chongzhi_tv1);
            tv1.setText(R.string.activate1);
            TextView tv2 = (TextView) findViewById(R.id.chongzhi_tv2);
            tv2.setText(R.string.activate2);
            chongzhi_describe.setText(R.string.activate3);
            btn_submit.setText(R.string.activate);
        }
    }

    private void initView() {
        chongzhi_describe = (TextView) findViewById(R.id.chongzhi_describe);
        SpannableString s = new SpannableString(getString(R.string.chongzhi_str));
        // Colors from character 54 to the end. The string resource must be at least 54 characters
        // long, or setSpan throws IndexOutOfBoundsException.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialogText)), 54, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设定指定位置textview的颜色
        chongzhi_describe.setText(s);
        buttons = new ArrayList<>();
        quickcharge_50 = (Button) findViewById(R.id.quickcharge_50);
        // The 50 button starts selected, so chongZhi finds a tag as soon as the first package has
        // loaded.
        quickcharge_50.setSelected(true);
        quickcharge_100 = (Button) findViewById(R.id.quickcharge_100);
        quickcharge_200 = (Button) findViewById(R.id.quickcharge_200);
        quickcharge_300 = (Button) findViewById(R.id.quickcharge_300);
        quickcharge_500 = (Button) findViewById(R.id.quickcharge_500);
        quickcharge_1000 = (Button) findViewById(R.id.quickcharge_1000);
        buttons.add(quickcharge_50);
        buttons.add(quickcharge_100);
        buttons.add(quickcharge_200);
        buttons.add(quickcharge_300);
        buttons.add(quickcharge_500);
        buttons.add(quickcharge_1000);
        // Every package button stays hidden until getPackage shows the ones it has packages for.
        for (int i = 0, size = buttons.size(); i < size; i++) {
            buttons.get(i).setVisibility(View.INVISIBLE);
        }
        pay_wechat = (LinearLayout) findViewById(R.id.pay_wechat);
        pay_ali = (LinearLayout) findViewById(R.id.pay_ali);
        wechat_checked = (ImageView) findViewById(R.id.wechat_checked);
        ali_checked = (ImageView) findViewById(R.id.ali_checked);
        chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
        chongzhi_option_vs = (ViewSwitcher) findViewById(R.id.chongzhi_option_vs);
        chongzhi_options = (RadioGroup) findViewById(R.id.chongzhi_options);

        mtvPhoneNumber = (EditText) findViewById(R.id.czs1_tip1);
        mtvPhoneNumber.setText(CommonValues.iMyPhoneNumber);
        // The listener is added after the prefill, so the initial setText does not clear the name
        // label set just below.
        mtvPhoneNumber.addTextChangedListener(this);

        mTvName = (TextView) findViewById(R.id.tv_ct_name);
        mTvName.setText(getResources().getString(R.string.myself));

        metChongZhiAcount = (EditText) findViewById(R.id.czs1_edit3);
        metCardNumber = (EditText) findViewById(R.id.czs1_edit1);
        metCardPassword = (EditText) findViewById(R.id.czs1_edit2);
        metCert = (EditText) findViewById(R.id.czs1_cert_edit);
        // The certificate field is prefilled only when the stored value is non-empty and numeric.
        if (CommonValues.iCertification.length() != 0
                && CommonValues.isNumeric(CommonValues.iCertification)) {
            metCert.setText(CommonValues.iCertification);
        }
        mtvCert = (TextView) findViewById(R.id.czs1_cert_tip);
        mbtnBack = (ImageButton) findViewById(R.id.btn_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        mtvChongZhiTip = (TextView) findViewById(R.id.czs1_tip2);
        mtvChongZhiTip.setText(mCardIntro);
        mtvChongZhiText = (TextView) findViewById(R.id.czsl_text3);
        mBtnSelectContact = (LinearLayout) findViewById(R.id.btn_select_contact);
        
        // Asynchronous. The response may arrive after onCreate returns, which is safe because the
        // buttons list is already filled above.
        getPackage();
        res = getResources();
        TextView charge_hint = (TextView) findViewById(R.id.chongzhi_hint);
        SpannableString s1 = new SpannableString(res.getString(R.string.chongzhi_limit_hint));
        // Colors from character 7 to the end, so the limit hint string needs at least 7
        // characters.
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 7, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设定指定位置textview的颜色
        charge_hint.setText(s1);
    }

    /**
     * GET request whose token signs "agent_id=...&uid=..." plus the timestamp and key. It is
     * tagged with this activity so onDestroy can cancel it.
     */
    private void checkChongzhi() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000L);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + time
                    + CommonValues.tianhanKey);
            OkGo.<String> get(CommonValues.NEWBASEURL + "/api/coupon/checkCharge").tag(this).cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("uid", CommonValues.iUID).params("time", time)
                    .params("token", token).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // This is a plain substring test on the whole body, so "-3000" anywhere in the
                    // response counts.
                    if (response.body().contains("-3000")) {
                        already_charge = false;
                    } else {
                        already_charge = true;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String test = response.body();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Loads the charge packages. On failure nothing changes: every button stays invisible, and a
     * quick charge then stops at the network_problem toast because the selected 50 button has no
     * tag.
     */
    private void getPackage() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000L);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey));
        utils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/chargeset", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject data = new JSONObject(arg0.result);
                    chargePackage = data.getJSONArray("data");
                    Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0133\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=", data.getString("data"));
                    // With 4 packages, for example, buttons 0 to 3 show "money + yuan, newline,
                    // name" and carry their JSON tag, while buttons 4 and 5 stay hidden. Extra
                    // packages beyond six are ignored.
                    for (int i = 0, size = buttons.size(); i < size; i++) {
                        if (i < chargePackage.length()) {
                            JSONObject bean = (JSONObject) chargePackage.get(i);
                            buttons.get(i).setText(
                                    bean.getString("money") + getResources().getString(R.string.yuan) + "\n" + bean.getString("name"));
                            buttons.get(i).setTag(bean);
                            buttons.get(i).setVisibility(View.VISIBLE);
                        } else {
                            buttons.get(i).setVisibility(View.INVISIBLE);
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }
    
    /**
     * Quick buttons and both pay rows go to this activity's onClick, where quick buttons fall into
     * the default branch. Back, submit and contact picking go through OnChongzhiClicklistener.
     */
    private void initListener() {

        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setOnClickListener(this);
        }
        pay_wechat.setOnClickListener(this);
        pay_ali.setOnClickListener(this);
        chongzhi_options.setOnCheckedChangeListener(this);
        mbtnBack.setOnClickListener(new OnChongzhiClicklistener());
        btn_submit.setOnClickListener(new OnChongzhiClicklistener());
        mBtnSelectContact.setOnClickListener(new OnChongzhiClicklistener());
    }

    /**
     * Handles the contact picker started with request code 0. Only resultCode is checked, not
     * requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // 获得ContentResolver
                ContentResolver cr = getContentResolver();
                // 取得所选联系人的光标
                Cursor cursor = managedQuery(data.getData(), null, null, null, null);

                // Reads the display name and contact id from the picked row, then looks up that
                // contact's phone rows.
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor cursor2 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                try {
                    // Each non-empty number replaces the field with its spaces removed, so when a
                    // contact has several numbers the last non-empty one wins.
                    while (cursor2.moveToNext()) {
                        String phoneNumber;
                        phoneNumber = cursor2.getString(cursor2.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phoneNumber = phoneNumber.replace(" ", "");
                            // This setText fires onTextChanged, which clears mTvName. That is why
                            // the name is set after it.
                            mtvPhoneNumber.setText(phoneNumber);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            // Shows "myself" when the picked number equals the user's own number.
                            // A null number with a non-empty name throws here and ends in the
                            // catch toast.
                            if (phoneNumber.equals(CommonValues.iMyPhoneNumber)) {
                                mTvName.setText(getResources().getString(R.string.myself));
                            } else {
                                mTvName.setText(name);
                            }
                        }
                    }
                } finally {
                    cursor2.close();
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.give_right_hint, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates input for the mode checked in the radio group and dispatches to the matching
     * request. An empty phone field stops both modes.
     */
    private void chongZhi() {
        /*设置手机号*/
        mobile = mtvPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.app_msg_phone_number_1, Toast.LENGTH_LONG).show();
            return;
        }
        int checkID = chongzhi_options.getCheckedRadioButtonId();
        if (checkID == R.id.chongzhi_quick) {
            JSONObject bean = null;
            // Takes the tag of the last selected button. onClick keeps only one selected, so this
            // is the clicked package.
            for (Button button : buttons) {
                if (button.isSelected()) {
                    bean = (JSONObject) button.getTag();
                }
            }
            if (bean == null) {
                Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                return;
            }
            // The pay way is 1 unless the ali check mark is visible, in which case it is 2. The
            // pay rows' onClick handlers toggle the two marks.
            int pay_way = 1;
            if (ali_checked.getVisibility() == View.VISIBLE) {
                pay_way = 2;
            }
            chargeByQuickWay(bean, pay_way);
        } else if (checkID == R.id.chongzhi_card) {
            _CertNumber = metCert.getText().toString();
            _CardNumber = metCardNumber.getText().toString();
            // Card number and password are both required, each with its own toast. No request is
            // sent until both are present.
            if (_CardNumber.length() == 0) {
                Toast.makeText(this, getString(R.string.chongzhi_4), Toast.LENGTH_LONG).show();
                return;
            }
            _Password = metCardPassword.getText().toString();
            if (_Password.length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG).show();
                return;
            }
            submitChongzhi(_CardNumber, _Password);
        }
    }


    
    /**
     * Creates the order on the server, then starts payment. The token string lists agent_id, gid,
     * mobile, pway and uid in that order; for example gid 7 with pway 2 gives
     * "agent_id=A&gid=7&mobile=M&pway=2&uid=U" followed by the timestamp and key.
     */
    private void chargeByQuickWay(JSONObject bean, int pay_way) {
        try {
            HttpUtils utils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("gid", bean.getString("id"));
            params.addBodyParameter("pway", pay_way + "");
            params.addBodyParameter("uid", CommonValues.iUID);
            params.addBodyParameter("agent_id", CommonValues.iAgentId);
            params.addBodyParameter("mobile", mobile);

            String time = Long.toString(System.currentTimeMillis() / 1000L);
            params.addBodyParameter("time", time);
            Log.e("\ufffd\ufffd\u01f0\u02b1\ufffd\ufffd=", time);
            params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&gid=" + bean.getString("id") + "&mobile=" + mobile + "&pway="
                    + pay_way + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey));
            utils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/charge/addorder", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject data = new JSONObject(arg0.result);
                        Log.e("error", data.toString());
                        // Only code 1 continues to payment. Its biz_content fields total_amount,
                        // subject and out_trade_no, plus data.notify_url, go into the order map,
                        // and subject fills both subject and body.
                        if (data.getInt("code") == 1) {
                            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("33333",
                                    "{\"timeout_express\":\"30m\",\"seller_id\":\"\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                                            + data.getJSONObject("data").getJSONObject("biz_content").getString("total_amount")
                                            + "\",\"subject\":\"" + data.getJSONObject("data").getJSONObject("biz_content").getString("subject")
                                            + "\",\"body\":\"" + data.getJSONObject("data").getJSONObject("biz_content").getString("subject")
                                            + "\",\"out_trade_no\":\""
                                            + data.getJSONObject("data").getJSONObject("biz_content").getString("out_trade_no") + "\"}",
                                    data.getJSONObject("data").getString("notify_url"));
                            // 订单信息加签名
                            String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params, "44444");

                            // payV2 blocks until the payment UI returns, so it runs on a new
                            // thread. The result map is then posted to mHandler so the toast is
                            // shown on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ChongZhiActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        } else {
                            Toast.makeText(ChongZhiActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd", e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message.what value that marks a payment result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the field initializer, so it is bound to the thread that builds the activity.
     * It turns the PayTask result map into a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChongZhiActivity.this, R.string.app_chongzhi_success, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Replaced on each card submit. Both request callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog mProgressDialog = null;

    private int mRequestNum = 0;

    /**
     * Posts a card redemption. The dialog is created non-cancelable and then made cancelable, so
     * the back key can close it while the request continues.
     */
    private void submitChongzhi(String _CardNumber, String _Password) {
        this.mProgressDialog = android.app.ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip),
                true, false);
        this.mProgressDialog.setCancelable(true);

        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("mobile", mtvPhoneNumber.getText().toString().trim());
        params.addBodyParameter("card_number", _CardNumber);
        params.addBodyParameter("card_password", _Password);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        String timeDate = Long.toString(System.currentTimeMillis() / 1000L);
        System.out.println(timeDate);
        params.addBodyParameter("time", timeDate);
        // The token lists agent_id, card_number, card_password and mobile in that order, then the
        // timestamp and key. The mobile value is re-read from the field, not taken from the mobile
        // field.
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&card_number=" + _CardNumber + "&card_password=" + _Password
                + "&mobile=" + mtvPhoneNumber.getText().toString().trim() + timeDate + CommonValues.tianhanKey));
        utils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/combination/query", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mProgressDialog.dismiss();
                System.out.println("************-----------" + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    mProgressDialog.dismiss();
                    JSONObject data = new JSONObject(arg0.result);
                    System.out.println(arg0.result);
                    // Code 1 shows chongzhi_7; any other code shows the server's msg text.
                    if (data.getInt("code") == 1) {
                        Toast.makeText(ChongZhiActivity.this, R.string.chongzhi_7, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChongZhiActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Quick mode shows cursor1 and ViewSwitcher child 0; card mode shows cursor2 and child 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkID = group.getCheckedRadioButtonId();
        if (checkID == R.id.chongzhi_quick) {
            findViewById(R.id.cursor1).setVisibility(View.VISIBLE);
            findViewById(R.id.cursor2).setVisibility(View.GONE);
            chongzhi_option_vs.setDisplayedChild(0);

        } else if (checkID == R.id.chongzhi_card) {
            findViewById(R.id.cursor1).setVisibility(View.GONE);
            findViewById(R.id.cursor2).setVisibility(View.VISIBLE);
            chongzhi_option_vs.setDisplayedChild(1);
        }
    }

    /**
     * The default branch treats any other view routed here as a quick-charge button. These are the
     * only others registered with this listener.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.confirm_function:
                confirm_Dialog.dismiss();
                // The dialog is dismissed before the fast-click check, so a rejected fast click
                // closes it without charging.
                if (com.ixronor.utils.AppUtils.isFastClick()) {
                    return;
                }
                chongZhi();
                break;
            case R.id.confirm_cancel:
                confirm_Dialog.dismiss();
                break;
            case R.id.pay_wechat:
                wechat_checked.setVisibility(View.VISIBLE);//微信按钮显示
                ali_checked.setVisibility(View.INVISIBLE);//宝按钮不显示
                break;
            case R.id.pay_ali:
                wechat_checked.setVisibility(View.INVISIBLE);//微信按钮不显示
                ali_checked.setVisibility(View.VISIBLE);//宝按钮显示
                break;
            default:
                // 快充金额按钮，只选中当前点击的一个
                for (int i = 0; i < buttons.size(); i++) {
                    buttons.get(i).setSelected(false);
                }
                arg0.setSelected(true);
                break;
        }
    }

    private class OnChongzhiClicklistener implements View.OnClickListener {
        public OnChongzhiClicklistener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_submit:
                    // Quick charges need the confirm dialog before chongZhi runs; card charges go
                    // straight to it.
                    if (chongzhi_options.getCheckedRadioButtonId() == R.id.chongzhi_quick) {
                        showConfirmDialog();
                    } else {
                        chongZhi();
                    }
                    break;
                case R.id.btn_select_contact:
                    // Request code 0; the picked contact arrives in onActivityResult.
                    Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent1, 0);
                    break;
            }
        }
    }

    /**
     * Any change to the phone field clears the name label, including programmatic setText calls. A
     * later step has to set the name again after such a call.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mTvName.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Only checkChongzhi's OkGo request carries this tag, so that is the request cancelled here.
     */
    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

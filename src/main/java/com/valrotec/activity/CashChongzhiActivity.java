/*
 * Recharges the user's balance in one of two ways, chosen by whether the global agent id is
 * "9781". For other agents, a card number and password are checked and posted with a signed token;
 * a success code opens a feedback screen with the parsed result. For agent "9781", the first field
 * holds an amount, and submit opens a bottom popup offering WeChat or Alipay. The chosen option
 * asks the server for an order, then either signs an Alipay order and pays on a worker thread that
 * reports back through mHandler, or fills and signs the shared PayReq and sends it to WeChat.
 */
package com.valrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.valrotec.utils.OrderInfoUtil2_0;
import com.valrotec.utils.PayResult;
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
import com.fenberia.R;
import com.ixronor.activity218.ChongzhiFeedBackActivity;
import com.ixronor.bean.ChargeSuccessInfoBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 充值页面：充值卡充值，或选择微信/支付宝在线充值
 */
public class CashChongzhiActivity extends Activity implements View.OnClickListener {
    /**
     * Created once in initView and refilled by genPayReq before every WeChat send, so only one
     * pending request is held at a time.
     */
    private PayReq req;
    private IWXAPI mWxApi;
    private TextView czs1_tip1;
    /**
     * Read from the input fields at submit time; amount is written in onClick before the popup
     * opens, and subMit reads it later when a pay option is tapped.
     */
    private String mobile, _CardNumber, _Password, _CertNumber, amount;
    private EditText czs1_edit1, czs1_edit2;
    private View btn_submit, detail_mother_container;
    private ProgressDialog mProgressDialog;
    private PopupWindow pop_pays;
    private LayoutInflater layoutinflater;
    private TextView chongzhi_describe, chongzhi_title, chongzhi_title1;
    /**
     * The what code marking a message from the Alipay worker thread as a payment result.
     */
    private static final int SDK_PAY_FLAG = 205;
    /**
     * Built while the activity is constructed on the main thread, so the callback and its Toasts
     * run on the UI thread even though payV2 runs elsewhere.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the result map returned by payV2 in the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only statuses "9000" and "8000" produce a Toast; any other status is ignored
                    // silently.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(CashChongzhiActivity.this, R.string.app_chongzhi_success, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(CashChongzhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        // initView must run first, because initListener uses btn_submit, which initView assigns.
        initView();
        initListener();
    }

    private void initView() {
        czs1_tip1 = (TextView) findViewById(R.id.czs1_tip1);
        chongzhi_title1 = (TextView) findViewById(R.id.chongzhi_title1);
        chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
        czs1_edit1 = (EditText) findViewById(R.id.czs1_edit1);
        czs1_edit2 = (EditText) findViewById(R.id.czs1_edit2);
        btn_submit = findViewById(R.id.btn_submit);
        // chongZhi and submitChongzhi later read the phone number back from this view rather than
        // from the global.
        czs1_tip1.setText(CommonValues.iMyPhoneNumber);

        layoutinflater = LayoutInflater.from(this);
        detail_mother_container = findViewById(R.id.detail_mother_container);
        chongzhi_describe = (TextView) findViewById(R.id.chongzhi_describe);
        // The app id registered here must match req.appId set in genPayReq.
        mWxApi = WXAPIFactory.createWXAPI(this, "55555", true);
        req = new PayReq();
        mWxApi.registerApp("55555");
        // Amount mode hides the password row and reuses czs1_edit1 for the amount; onClick repeats
        // the same check to choose the payment flow.
        if (CommonValues.iAgentId.equals("9781")) {
            findViewById(R.id.card_password).setVisibility(View.GONE);
            findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
            chongzhi_describe.setText(R.string.youbi_rate);
            chongzhi_title.setText(R.string.youbi_charge);
            chongzhi_title1.setText(R.string.chongzhi_balance);
            chongzhi_title1.setText(R.string.chongzhi_balance);
            czs1_edit1.setHint(R.string.please_enter_amount);
        }
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Checks the phone, card number and card password in that order; the first empty one shows a
     * Toast and returns with no request sent.
     */
    private void chongZhi() {
        mobile = czs1_tip1.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(CashChongzhiActivity.this, R.string.app_msg_phone_number_1, Toast.LENGTH_LONG).show();
            return;
        }
        _CardNumber = czs1_edit1.getText().toString();
        if (_CardNumber.length() == 0) {
            Toast.makeText(this, getString(R.string.chongzhi_4), Toast.LENGTH_LONG).show();
            return;
        }
        _Password = czs1_edit2.getText().toString();
        if (_Password.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG).show();
            return;
        }
        // Blocks duplicate submits until one of the request callbacks makes the button clickable
        // again.
        btn_submit.setClickable(false);
        submitChongzhi(_CardNumber, _Password);
    }

    private void submitChongzhi(String cardNumber, String cardPassword) {
        // The dialog is indeterminate and then made cancelable; cancelling it only hides it and
        // leaves the request running.
        mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true, false);
        mProgressDialog.setCancelable(true);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", CommonValues.iUID);
        params.addBodyParameter("mobile", czs1_tip1.getText().toString().trim());
        params.addBodyParameter("act", "recharge_card");
        params.addBodyParameter("card_number", cardNumber);
        params.addBodyParameter("card_password", cardPassword);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        // Seconds since the epoch; for example, 12345678 ms gives "12345".
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // The token is an MD5 of the body fields as key=value pairs in alphabetical key order,
        // followed directly by time and the shared key with no separator, so it must track any
        // change to those fields.
        params.addBodyParameter("token", AppUtils.md5("act=recharge_card&agent_id=" + CommonValues.iAgentId + "&card_number=" + cardNumber + "&card_password=" + cardPassword + "&mobile=" + czs1_tip1.getText().toString().trim() + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey));
        http.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/combination/query", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failure restores the button and dialog and only logs the message.
                btn_submit.setClickable(true);
                mProgressDialog.dismiss();
                System.out.println("************-----------" + arg1);

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    btn_submit.setClickable(true);
                    mProgressDialog.dismiss();
                    JSONObject mResultJSONObject = new JSONObject(response.result);
                    System.out.println(response.result);

                    // Both code 1 and code 3000 count as success; the same body is parsed again
                    // with Gson into the bean handed to the feedback screen. Any other code shows
                    // the server's msg.
                    if ((mResultJSONObject.getInt("code") == 1) || (mResultJSONObject.getInt("code") == 3000)) {
                        ChargeSuccessInfoBean bean = new Gson().fromJson(response.result, ChargeSuccessInfoBean.class);
                        Intent intent = new Intent(CashChongzhiActivity.this, ChongzhiFeedBackActivity.class);
                        intent.putExtra("result", bean);
                        startActivity(intent);
                    } else {
                        Toast.makeText(CashChongzhiActivity.this, mResultJSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The button and dialog are restored before parsing, so a malformed body only
                    // prints a stack trace.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {

        // One listener serves back, submit, the popup close button and both pay options; the
        // default branch finishes the activity, which is what btn_back and exchange_close lead to.
        switch (v.getId()) {
            case R.id.btn_submit:
                if (CommonValues.iAgentId.equals("9781")) {
                    amount = czs1_edit1.getText().toString();
                    if (amount.length() == 0) {
                        Toast.makeText(this, getString(R.string.please_enter_amount), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // The popup is built on first use and reused, so the options hidden by
                        // TRADING_FRAME_TYPE are fixed at that first build: 1 hides WeChat, 2
                        // hides Alipay.
                        if (pop_pays == null) {
                            View tmp = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                            tmp.findViewById(R.id.exchange_close).setOnClickListener(this);
                            tmp.findViewById(R.id.pay_ways1).setOnClickListener(this);
                            tmp.findViewById(R.id.pay_ways2).setOnClickListener(this);
                            if (CommonValues.TRADING_FRAME_TYPE == 1) {
                                tmp.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                            }
                            if (CommonValues.TRADING_FRAME_TYPE == 2) {
                                tmp.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                            }
                            pop_pays = new PopupWindow(tmp, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                            pop_pays.setAnimationStyle(R.style.AnimationBottomFade);// 设置动画
                            pop_pays.setOutsideTouchable(false);

                            pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() { // 设置消失监听
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1);
                                }
                            });
                        }
                        // Dims the window behind the popup; the dismiss listener restores full
                        // opacity.
                        backgroundAlpha((float) 0.5);
                        pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                    } catch (Exception e) {
                    }
                } else {
                    chongZhi();
                }
                break;
            case R.id.pay_ways1:
                // subMit only starts an asynchronous request, so the popup closes straight away
                // while the order is fetched.
                subMit("wxpay");
                pop_pays.dismiss();
                break;
            case R.id.pay_ways2:
                subMit("alipay");
                pop_pays.dismiss();
                break;
            default:
                finish();
                break;
        }

    }

    /**
     * Signs the agent id, money, pay_code and uid the same way as the card path: sorted pairs,
     * then time and key appended. It then requests an order with no caching and, on code "3000",
     * hands the data to Alipay or WeChat.
     */
    private void subMit(final String pay) {
        String time = Long.toString(System.currentTimeMillis() / 1000);
        try {
            String token = com.ixronor.utils.MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&money=" + amount + "&pay_code=" + pay + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/chargeOrder").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).
                    params("pay_code", pay).params("money", amount).params("uid", CommonValues.iUID).params("time", time).
                    params("token", token).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String returned_data = response.body();
                    Log.e("returned_data", returned_data);
                    try {
                        final JSONObject returned_data_json = new JSONObject(returned_data);
                        // data is read before the code is checked, so a response without it throws
                        // and is only logged, whatever its code.
                        JSONObject jsonObject = returned_data_json.getJSONObject("data");
                        // The code is compared as a string here, unlike the integer compare in
                        // submitChongzhi.
                        if (returned_data_json.getString("code").equals("3000")) {
                            if (pay.equals("alipay")) {
                                Log.e("输出购买数据=", jsonObject.getString("notify_url") + "/" + jsonObject.getJSONObject("biz_content").toString());
                                System.out.println(jsonObject.getString("notify_url") + "/" + jsonObject.getJSONObject("biz_content").toString());
                                // The Alipay order is built from the server's biz_content and
                                // notify_url and then signed on the device.
                                Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("33333", true, jsonObject.getJSONObject("biz_content").toString()
                                        , jsonObject.getString("notify_url"));
                                String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                                String sign = OrderInfoUtil2_0.getSign(params, "44444", true);
                                // The final order string is the encoded parameters followed by "&"
                                // and the signature.
                                String orderInfo = orderParam + "&" + sign;
                                final Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(CashChongzhiActivity.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Log.i("msp", result.toString());
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                // payV2 blocks while the payment runs, so it is run on its own
                                // thread and its result goes back through mHandler.
                                payThread.start();
                            } else if (pay.equals("wxpay")) {
                                sendToWeChat(jsonObject.getString("mch_id"), jsonObject.getString("prepay_id"), jsonObject.getString("nonce_str"));
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("exception", ex.getMessage());
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String returned_data = response.body();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the request only if the WeChat package is installed; the server's mch_id is used as
     * the partner id.
     */
    private void sendToWeChat(String partnerId, String prepayId, String nonceStr) {
        if (AppUtils.checkAPP(this, "com.tencent.mm")) {
            genPayReq(partnerId, prepayId, nonceStr);
            mWxApi.sendReq(req);

        } else {
            Toast.makeText(CashChongzhiActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private void genPayReq(String partnerId, String prepayId, String nonceStr) {

        req.appId = "55555";
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // An empty nonce from the server is replaced with a locally generated one.
        req.nonceStr = nonceStr.isEmpty() ? genNonceStr() : nonceStr;

        // Seconds since the epoch, matching the format of the other timestamps here.
        req.timeStamp = String.valueOf(genTimeStamp());


        // Kept in alphabetical key order because genAppSign joins the pairs in list order.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genAppSign(signParams);



    }

    private String genNonceStr() {
        Random random = new Random();
        // The nonce is the MD5 of a random integer from 0 to 9999 written in decimal; for example,
        // 42 hashes the string "42".
        return com.valrotec.utils.MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * Joins each pair as name=value&, appends key=, hashes the result with MD5 and upper-cases it.
     * For example, [appid=A, noncestr=N] becomes "appid=A&noncestr=N&key=77777" before hashing.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("77777");

        // 签名：拼接后的字符串做MD5并转大写
        String appSign = com.valrotec.utils.MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();

        Log.e("test", appSign);
        return appSign;
    }

    /**
     * Sets the whole window's alpha; 0.5 dims it while the popup shows, and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}

/*
 * Runs a VIP upgrade purchase: the upgrade button opens a bottom popup of payment methods, and
 * choosing one sets type_pay and starts a chain of three GET requests. upgrade takes the first id
 * from the rise list, createOrder turns that id into an order_sn, and createPay fetches payment
 * data for that order under the chosen type_pay. Type 1 fills the shared PayReq and sends it
 * through the WeChat SDK; type 2 builds a signed Alipay order string and runs payV2 on a
 * background thread whose result returns through mHandler. Each request carries a seconds
 * timestamp and an MD5 token over its own parameters, and a non-3000 code shows the server's msg.
 */
package com.valrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valrotec.utils.OrderInfoUtil2_0;
import com.valrotec.utils.PayResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeActivity416  extends Activity implements View.OnClickListener {
    /**
     * Message.what value marking Alipay results posted to mHandler; messages with any other what
     * are ignored.
     */
    private static final int SDK_PAY_FLAG = 205;
    public String pic_url = "";
    private ImageView share_pic;
    private Button share_download, mRegisterBtn, mLoginBtn;
    private IWXAPI mWxApi;
    private PayReq req;
    private PopupWindow pop_pays;
    private LayoutInflater layoutinflater;
    private View detail_mother_container;
    /**
     * 1 selects WeChat and 2 Alipay. The popup buttons set it before upgrade(). createPay reads it
     * when building its request and again when the response arrives.
     */
    private int type_pay = 1;//确认付款方式
    /**
     * Created with the activity on the main thread, so results posted from the pay thread are
     * handled there and can show toasts.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                // Only 9000 and 8000 produce feedback; any other status ends silently.
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(UpgradeActivity416.this, R.string.app_chongzhi_success, Toast.LENGTH_SHORT).show();

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

                }
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // this plain Handler.
            return false;
        }
    });

    /**
     * First step of the purchase chain, run each time a payment method is picked. It only requests
     * the upgrade list and hands the first entry's id to createOrder.
     */
    public void upgrade() {
        try {
            long st = System.currentTimeMillis() / 1000;
            String time = Long.toString(st);
            // Token input: agent_id= followed by the id, then the time and the key with no
            // separators. For example, id 7 at time 1000 hashes agent_id=71000 followed by the
            // key.
            String a = "agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(a);
            OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/vip/query?act=riselist")
                    .tag(this)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // code is read as a string, and getString converts a numeric 3000
                                // to "3000", so either JSON form matches.
                                if (jsonObject.getString("code").equals("3000")) {
                                    JSONArray datas = jsonObject.getJSONArray("data");
                                    // Only the first entry of data is used. An empty array throws
                                    // JSONException and shows the network toast.
                                    int id = datas.getJSONObject(0).getInt("id");

                                    createOrder(id);
                                } else {
                                    // A non-3000 code ends the chain here with the server's own
                                    // msg text.
                                    Toast.makeText(UpgradeActivity416.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                            // A transport failure ends the chain with the generic network toast.
                            Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

                        }

                    });

        } catch (Exception e) {

        }


    }

    /**
     * Second step: asks the server to create an order for the chosen upgrade id and the current
     * uid, then passes the returned order_sn on.
     */
    private void createOrder(int id) {
        try {
            long st = System.currentTimeMillis() / 1000;
            String time = Long.toString(st);
            // Here the token input uses & between fields, and time and key follow uid directly.
            // For agent 7, id 3 and uid 9 at time 1000, it is agent_id=7&id=3&uid=91000 followed
            // by the key.
            String a = "agent_id=" + CommonValues.iAgentId + "&id=" + id + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(a);
            OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/vip/query?act=addorder")
                    .tag(this)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("uid", CommonValues.iUID)
                    .params("id", id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("code").equals("3000")) {
                                    JSONObject datas = jsonObject.getJSONObject("data");

                                    // order_sn is the only value from this response that moves to
                                    // the next step.
                                    String order_sn = datas.getString("order_sn");
                                    createPay(order_sn);

                                } else {
                                    Toast.makeText(UpgradeActivity416.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                            Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

                        }

                    });

        } catch (Exception e) {

        }
    }

    /**
     * Third step: requests payment parameters for order_sn under the current type_pay, then starts
     * the WeChat or Alipay flow from the response.
     */
    private void createPay(String order_sn) {
        try {
            long st = System.currentTimeMillis() / 1000;
            String time = Long.toString(st);
            // Fields appear in alphabetical order joined by &, with time and key appended straight
            // after uid. For order_sn A1, type_pay 2, uid 9, agent 7 and time 1000, it is
            // agent_id=7&order_sn=A1&type_pay=2&uid=91000 followed by the key.
            String a = "agent_id=" + CommonValues.iAgentId + "&order_sn=" + order_sn + "&type_pay=" + type_pay + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(a);
            OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/vip/pay")
                    .tag(this)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("uid", CommonValues.iUID)
                    .params("order_sn", order_sn)
                    .params("type_pay", type_pay)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("code").equals("3000")) {
                                    JSONObject datas = jsonObject.getJSONObject("data");

                                    // type_pay is read again when the response arrives; values
                                    // other than 1 or 2 match no case and nothing happens.
                                    switch (type_pay) {
                                        //微信支付
                                        case 1:
                                            // The server supplies mch_id, prepay_id and nonce_str,
                                            // and the app signs the request locally in genPayReq.
                                            sendToWeChat(datas.getString("mch_id"), datas.getString("prepay_id"), datas.getString("nonce_str"));
                                            break;
                                        //支付宝支付
                                        case 2:
                                            String title = "33333";//商品标题
                                            String notify_url = datas.getString("notify_url");
                                            Log.e("输出购买数据=", notify_url + "/" + datas.getJSONObject("biz_content").toString());
                                            System.out.println(notify_url + "/" + datas.getJSONObject("biz_content").toString());
                                            // The order map is built from the server's biz_content
                                            // and notify_url plus a fixed title. getSign signs it
                                            // with a fixed key, and the signature is appended
                                            // after an & to form orderInfo.
                                            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(title, true, datas.getJSONObject("biz_content").toString(), notify_url);
                                            String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                                            String sign = OrderInfoUtil2_0.getSign(params, "44444", true);
                                            final String orderInfo = orderParam + "&" + sign;
                                            // payV2 blocks until the Alipay flow ends, so it runs
                                            // on its own thread and passes the result map to
                                            // mHandler instead of touching views.
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    PayTask alipay = new PayTask(UpgradeActivity416.this);
                                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                                    Log.i("msp", result.toString());

                                                    Message msg = new Message();
                                                    msg.what = SDK_PAY_FLAG;
                                                    msg.obj = result;
                                                    mHandler.sendMessage(msg);
                                                }
                                            };
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                            break;
                                    }
                                } else {
                                    Toast.makeText(UpgradeActivity416.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                            Toast.makeText(UpgradeActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

                        }

                    });

        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upgrade);
        initView();
    }

    private void initView() {

        //微信对接
        mWxApi = WXAPIFactory.createWXAPI(this, "55555", true);
        // A single PayReq, refilled in place by every genPayReq call.
        req = new PayReq();
        mWxApi.registerApp("55555");


        layoutinflater = LayoutInflater.from(this);
        findViewById(R.id.upgrade_now).setOnClickListener(this);
        detail_mother_container = findViewById(R.id.detail_mother_container);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upgrade_now:
                try {
                    // The popup is built once and reused; later taps only change the window alpha
                    // and show it again.
                    if (pop_pays == null) {
                        View content_v = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                        content_v.findViewById(R.id.exchange_close).setOnClickListener(this);
                        content_v.findViewById(R.id.pay_ways1).setOnClickListener(this);
                        content_v.findViewById(R.id.pay_ways2).setOnClickListener(this);

                        // 按交易框架类型隐藏支付方式
                        if (CommonValues.TRADING_FRAME_TYPE == 1) {
                            content_v.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                        }
                        if (CommonValues.TRADING_FRAME_TYPE == 2) {
                            content_v.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                        }

                        // Focusable, so the popup takes touches and the back key while shown.
                        pop_pays = new PopupWindow(content_v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                        pop_pays.setOutsideTouchable(false);//点击弹窗外不隐藏自身
                        pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            // 在dismiss中恢复透明度
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                    }

                    // The window alpha changes before the popup shows; the dismiss listener
                    // restores 1 however the popup closes.
                    backgroundAlpha(0.5f);//透明度
                    pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);//显示窗口
                } catch (Exception e) {
                }
                break;
            case R.id.exchange_close:
                // exchange_close exists only inside the popup, so pop_pays is already built when
                // this runs.
                pop_pays.dismiss();
                break;
            // Choosing a method does not close the popup; it sets type_pay and starts the request
            // chain, so each tap starts a new chain.
            case R.id.pay_ways1:
                type_pay = 1;
                upgrade();
                break;
            case R.id.pay_ways2:
                type_pay = 2;
                upgrade();
                break;
            // Among the views given this listener, only btn_back lands here.
            default:
                finish();
                break;
        }
    }

    private void sendToWeChat(String partnerid, String prepayid, String noncestr_) {
        // Checks for the WeChat package first; without it, only a toast appears and no request is
        // sent.
        if (AppUtils.checkAPP(this, "com.tencent.mm")) {
            genPayReq(partnerid, prepayid, noncestr_);
            mWxApi.sendReq(req);
        } else {
            Toast.makeText(UpgradeActivity416.this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the shared req field in place, and sendToWeChat sends it right after, so each call
     * overwrites the previous values.
     */
    private void genPayReq(String partnerid, String prepayid, String noncestr_) {
        req.appId = "55555";
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        // An empty server nonce is replaced by one from genNonceStr; whichever value is chosen is
        // both sent and signed.
        req.nonceStr = noncestr_.isEmpty() ? genNonceStr() : noncestr_;
        // Seconds, taken at signing time rather than from the server.
        req.timeStamp = String.valueOf(genTimeStamp());


        // Pairs are added in ascending key order, and genAppSign joins them in the order given
        // without sorting.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // Computed last because it covers the final values of every field set above.
        req.sign = genAppSign(signParams);
    }

    private String genNonceStr() {
        Random random = new Random();
        // MD5 of a random number below 10000 written as text; 42 hashes the bytes of "42".
        return com.valrotec.utils.MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        // Appends name=value& for each pair, giving appid=A&noncestr=N&package=...&timestamp=T&.
        // key= and a fixed key then follow, and the upper-cased MD5 of the whole string is the
        // sign.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("77777");


        String appSign = com.valrotec.utils.MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("test", appSign);
        return appSign;
    }

    private long genTimeStamp() {
        // Whole seconds, the same unit as the time parameters sent to the server.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Below 1 makes the activity window partly transparent behind the popup, and 1 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
}

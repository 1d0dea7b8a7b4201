/*
 * Runs a recharge form with two modes picked by the agent id in CommonValues. In card mode, a tap
 * on submit goes through chongZhi, which validates the phone, card number and card password, then
 * submitChongzhi, which POSTs them with a signed token and opens ChongzhiFeedBackActivity on a
 * success code. In amount mode, the submit tap stores the typed amount in a field and shows a
 * bottom popup of payment choices; a choice calls subMit, which sends a signed GET order request.
 * backgroundAlpha dims the window while the popup is open, and the popup's dismiss listener
 * restores it.
 */
package com.ixronor.activity218;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.ixronor.bean.ChargeSuccessInfoBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import org.json.JSONObject;

/**
 * One listener handles the back button, the submit button and the three popup buttons, told apart
 * by view id in onClick.
 */
public class CashChongzhiActivity extends Activity implements View.OnClickListener {

    private ProgressDialog mProgressDialog;

    private TextView czs1_tip1; //手机号码

    private TextView chongzhi_title1; //卡号标签

    private EditText czs1_edit1; // 卡号、充值金额

    private EditText czs1_edit2; // 卡密码


    private String _CardNumber;

    private String _Password;

    private String _CertNumber;

    private View   btn_submit  ;

    /**
     * Trimmed phone text saved by chongZhi; submitChongzhi reads the view again rather than this
     * field.
     */
    private String mobile;

    private View   detail_mother_container;

    /**
     * Built on the first amount-mode submit and reused by later ones, so its listeners and hidden
     * buttons are set only once.
     */
    private PopupWindow          pop_pays;
    private LayoutInflater      layoutinflater;

    /**
     * initView must run before initListener, because initListener attaches the click listener to
     * btn_submit, which only initView looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chongzhi);

        initView();

        initListener();
    }

    private void initView() {

        czs1_tip1 = (TextView)findViewById(R.id.czs1_tip1);
        chongzhi_title1 = (TextView)findViewById(R.id.chongzhi_title1);
        czs1_edit1 = (EditText)findViewById(R.id.czs1_edit1);

        czs1_edit2 = (EditText)findViewById(R.id.czs1_edit2);

        btn_submit = findViewById(R.id.btn_submit);
        // The phone number is not typed by the user; it is copied from CommonValues, and chongZhi
        // refuses to submit when it is empty.
        czs1_tip1.setText(CommonValues.iMyPhoneNumber);
        layoutinflater = LayoutInflater.from(this);
        detail_mother_container = findViewById(R.id.detail_mother_container);

        // For this agent id the password and text-area views are hidden and the first field is
        // relabelled for an amount, matching the popup branch in onClick.
        if(CommonValues.iAgentId.equals("9781")){
            findViewById(R.id.card_password).setVisibility(View.GONE);
            findViewById(R.id.chongzhi_textarea).setVisibility(View.GONE);
            chongzhi_title1.setText(R.string.chongzhi_balance);
            czs1_edit1.setHint(R.string.please_enter_amount);
        }
    }

    private void initListener() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }


    /**
     * Checks phone, then card number, then password, and stops at the first empty one with a
     * toast, so at most one message shows per tap.
     */
    private void chongZhi(){
        mobile = czs1_tip1.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(this, R.string.app_msg_phone_number_1, Toast.LENGTH_LONG).show();
            return;
        }


        _CardNumber = czs1_edit1.getText().toString();
        // Only a zero length is rejected; the card number is not trimmed, so a value of spaces
        // passes and is sent as typed.
        if(_CardNumber.length() == 0) {
            Toast.makeText(CashChongzhiActivity.this,getString(R.string.chongzhi_4) ,Toast.LENGTH_LONG).show();
            return;
        }



        _Password = czs1_edit2.getText().toString();
        //Validation
        if(_Password.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG).show();
            return;
        }

        // Disables the button before the request so repeat taps cannot send a second recharge;
        // both callbacks in submitChongzhi turn it back on.
        btn_submit.setClickable(false);
        //http send
        submitChongzhi(_CardNumber, _Password);
    }

    private void submitChongzhi(String _CardNumber, String _Password) {

        // Shown as indeterminate and not cancelable, then made cancelable on the next line, so
        // back can close the dialog while the request keeps running.
        mProgressDialog = ProgressDialog.show(CashChongzhiActivity.this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true, false);
        mProgressDialog.setCancelable(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams param = new RequestParams();


        // Each field added here also appears in the token string below, except time, which is
        // appended bare, and token itself.
        param.addBodyParameter("uid", CommonValues.iUID);

        param.addBodyParameter("mobile", czs1_tip1.getText().toString().trim());

        param.addBodyParameter("act", "recharge_card");

        param.addBodyParameter("card_number", _CardNumber);

        param.addBodyParameter("card_password", _Password);

        param.addBodyParameter("agent_id", CommonValues.iAgentId);

        // Seconds since the epoch as text, e.g. 1500000123456 ms becomes "1500000123"; the same
        // string goes into both the time field and the token.
        String timeStr = Long.toString(System.currentTimeMillis()/1000);
        System.out.println(timeStr);

        param.addBodyParameter("time", timeStr);

        // The signed text lists the fields as key=value pairs joined by & in alphabetical key
        // order, then appends the timestamp and the key from CommonValues with no separator, and
        // hashes the result with AppUtils.md5.
        String token = AppUtils.md5("act=recharge_card&agent_id="+CommonValues.iAgentId+"&card_number="+_CardNumber+"&card_password="+_Password+"&mobile="+czs1_tip1.getText().toString().trim()+"&uid="+CommonValues.iUID+timeStr+CommonValues.tianhanKey);

        param.addBodyParameter("token", token);


        // Posts the form to the query path under ADVERTISEURL; the callbacks below run after the
        // request ends.
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/combination/query", param,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure the button and dialog are restored and only the error text
                // is printed; the user gets no toast.
                btn_submit.setClickable(true);
                mProgressDialog.dismiss();
                System.out.println("************-----------"+arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The button and dialog are restored before any parsing, so the form stays
                    // usable even if the JSON below throws.
                    btn_submit.setClickable(true);
                    mProgressDialog.dismiss();
                    JSONObject json = new JSONObject(arg0.result);
                    System.out.println(arg0.result);
                    // Codes 1 and 3000 both count as success; the whole body is then mapped to
                    // ChargeSuccessInfoBean and passed as the "result" extra.
                    if((json.getInt("code") == 1) || (json.getInt("code") == 3000)) {
                        Gson gson = new Gson();
                        ChargeSuccessInfoBean info = gson.fromJson(arg0.result, ChargeSuccessInfoBean.class);
                        Intent mIntent = new Intent(CashChongzhiActivity.this, ChongzhiFeedBackActivity.class);

                        mIntent.putExtra("result",info);
                        startActivity(mIntent);
                    } else {
                        // Any other code shows the server's msg text; a body without code or msg
                        // lands in the catch and is only printed.
                        Toast.makeText(CashChongzhiActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Amount typed in amount mode; set in onClick before the popup opens and read later by subMit
     * when a payment choice is tapped.
     */
    private String amount;
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_submit:

                // Any agent id other than the special one takes the card path; that id takes the
                // amount and popup path.
                if(!CommonValues.iAgentId.equals("9781")) {
                    chongZhi();
                }
                else {
                    amount = czs1_edit1.getText().toString();
                    // An empty amount stops here, so the popup, and therefore subMit, is never
                    // reached without some text in this field.
                    if(amount.length()==0){
                        Toast.makeText(CashChongzhiActivity.this, getString(R.string.please_enter_amount), Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        if (pop_pays == null) {
                            View popupView = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                            popupView.findViewById(R.id.exchange_close).setOnClickListener(this);
                            popupView.findViewById(R.id.pay_ways1).setOnClickListener(this);
                            popupView.findViewById(R.id.pay_ways2).setOnClickListener(this);

                            // A TRADING_FRAME_TYPE of 1 hides the first payment choice and 2 hides
                            // the second; any other value leaves both shown.
                            if(CommonValues.TRADING_FRAME_TYPE==1)
                                popupView.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                            if(CommonValues.TRADING_FRAME_TYPE==2)
                                popupView.findViewById(R.id.pay_ways2).setVisibility(View.GONE);

                            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true
                            // makes the popup focusable so it takes the touches.
                            pop_pays = new PopupWindow(popupView, -1, -2, true);

                            pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                            //重写onDismiss方法  目的：当PopupWindow关闭的时候 背景恢复1.0f
                            pop_pays.setOutsideTouchable(false);
                            pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1f);

                                }
                            });

                        }
                        // Dims the window to half opacity before showing the popup; the dismiss
                        // listener above sets it back to 1 when the popup closes.
                        backgroundAlpha(0.5f);
                        pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                    } catch (Exception localException2) {
                    }

                }

                break;

            case R.id.pay_ways1:

                subMit("wxpay");

                // Dismissing after subMit starts the request also runs the dismiss listener, which
                // undims the window.
                pop_pays.dismiss();

                break;

            case R.id.pay_ways2:

                subMit("alipay");

                pop_pays.dismiss();

                break;

            default:

                // Reached by the back button and by the popup's close button, so closing the popup
                // this way also finishes the activity.
                finish();

                break;
        }
    }


    /**
     * Builds an order request for the stored amount and the chosen pay code; on a response whose
     * code is "000000" it only looks at the pay code and does nothing more.
     */
    private void subMit(final String way) {
        String timeStr = Long.toString(System.currentTimeMillis()/1000);
        try {
            // Signed like the card request: alphabetical key=value pairs, then the timestamp and
            // key appended, hashed with MD5.getMD5.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&money=" + amount + "&pay_code=" + way + "&uid=" + CommonValues.iUID + timeStr + CommonValues.tianhanKey);

            // A GET to NEWBASEURL with caching turned off, tagged with this activity so OkGo can
            // find the request by that tag.
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/chargeOrder")
                    .tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)//不使用缓存
                    .params("agent_id", CommonValues.iAgentId)
                    .params("pay_code",way)
                    .params("money", amount)
                    .params("uid", CommonValues.iUID)
                    .params("time", timeStr)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String re = response.body();
                            try {
                                JSONObject object = new JSONObject(re);
                                // The code is read as a string here, unlike the integer code in
                                // submitChongzhi.
                                if (object.getString("code").equals("000000")) {
                                    switch (way){
                                        case "APP_alipay ":
                                            break;
                                        case "APP_wxpay":
                                            object.getJSONObject("data");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // Failures run the parent handler and read the body, but nothing is
                            // shown to the user.
                            super.onError(response);
                            String re =response.body();
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha, from 0.0 (clear) to 1.0 (opaque), by writing back a
        // changed copy of its layout attributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}

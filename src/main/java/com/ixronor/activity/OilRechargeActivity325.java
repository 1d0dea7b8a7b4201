/*
 * Lets the user top up a card. On start it loads the top-up packages into the radio buttons of a
 * group and fetches the user's cards to prefill the default card number. The recharge button then
 * asks for a payment method in a bottom popup and opens a signed order URL in BrowserActivity218.
 * suit_id holds the chosen package and card holds the number read on the recharge click, and
 * subMit reads both. Each of the three requests signs its parameters with an MD5 token built from
 * the parameters, a timestamp in seconds and CommonValues.tianhanKey.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so one onClick serves the page's recharge button and
 * the three popup buttons, and it tells them apart by view id.
 */
public class OilRechargeActivity325 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private EditText recharge_cardnum;
    private View detail_mother_container;
    private PopupWindow pop_pays;
    private LayoutInflater layoutinflater;
    private Resources res;
    private RadioGroup oil_recharge_rg;
    /**
     * Package id sent as suit_id. It is 0 until the package list arrives, then the first package's
     * id, then whichever radio button the user checks.
     */
    private int suit_id;
    /**
     * Card number captured on the recharge click; subMit signs and sends this copy, not the live
     * text field.
     */
    private String card;
    /**
     * Both response handlers write this field, so it holds whichever of the package list or the
     * card list arrived last.
     */
    private JSONArray product_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_oilcard_recharge_325);
        // initView must run first, because initListener attaches to oil_recharge_rg and the
        // response handlers write into recharge_cardnum and the radio buttons.
        initView();
        initListener();
        initData();

    }

    private void initListener() {
        findViewById(R.id.oilcard_recharge).setOnClickListener(this);
        oil_recharge_rg.setOnCheckedChangeListener(this);

    }

    private void initData() {
        // Both requests are in flight together and their callbacks can finish in either order.
        getData();
        getOilCard();
    }

    /**
     * 获取用户的油卡,填入默认卡号
     */
    private void getOilCard() {
        try {
            // Unix time in seconds; it is sent as the time parameter and also appended to the
            // signed string, so both must use this same value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys are in alphabetical order and joined with &, but the time and key follow uid
            // with no separator; agent_id 5, uid 9 and time 1000 give agent_id=5&type=1&uid=91000
            // followed by the key.
            String str = "agent_id=" + CommonValues.iAgentId + "&type=1&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(str);
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/userCard").tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)    //不使用缓存
                    .params("agent_id", CommonValues.iAgentId, new boolean[]{})
                    .params("uid", CommonValues.iUID, new boolean[]{})
                    .params("type", "1", new boolean[]{})
                    .params("time", time, new boolean[]{})
                    .params("token", token, new boolean[]{})
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject object = new JSONObject(body);
                                int code = object.getInt("code");
                                String msg = object.getString("msg");
                                // Only code 3000 is treated as success; any other code shows the
                                // server's msg.
                                if (code == 3000) {
                                    product_array = object.getJSONArray("data");
                                    int len = product_array.length();
                                    // Every entry with is_default 1 overwrites the field, so with
                                    // several defaults the last one wins, and with none the field
                                    // keeps what was typed.
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonObject = product_array.getJSONObject(i);
                                        int is_default = jsonObject.getInt("is_default");
                                        if (is_default == 1) {
                                            String IC_card = jsonObject.getString("IC_card");
                                            recharge_cardnum.setText(IC_card);
                                        }
                                    }
                                } else {
                                    Toast.makeText(OilRechargeActivity325.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(OilRechargeActivity325.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        this.res = getResources();
        detail_mother_container = findViewById(R.id.detail_mother_container);
        layoutinflater = LayoutInflater.from(this);

        recharge_cardnum = (EditText) findViewById(R.id.recharge_cardnum);
        oil_recharge_rg = (RadioGroup) findViewById(R.id.oil_recharge_rg);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked button rather than using checkedId. The tag must be the Integer
        // package id stored by getData for the cast and unboxing to succeed.
        RadioButton button = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        suit_id = (int) button.getTag();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_ways1) {
            subMit("H5_wxpay");
            // The order is started before the popup closes; dismissing fires the listener that
            // restores full window opacity.
            pop_pays.dismiss();
        } else if (id == R.id.pay_ways2) {
            subMit("H5_alipay");
            pop_pays.dismiss();
        } else if (id == R.id.exchange_close) {
            pop_pays.dismiss();
        } else {
            card = recharge_cardnum.getText().toString();
            // An empty card number stops here with a prompt, before any popup is built.
            if (card.equals("")) {
                Toast.makeText(this, R.string.please_enter_num, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The popup is inflated and wired once on first use, then reused on later clicks.
                if (pop_pays == null) {
                    View pay_view = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                    pay_view.findViewById(R.id.exchange_close).setOnClickListener(this);
                    pay_view.findViewById(R.id.pay_ways1).setOnClickListener(this);
                    pay_view.findViewById(R.id.pay_ways2).setOnClickListener(this);
                    // TRADING_FRAME_TYPE 1 hides the first payment option and 2 hides the second;
                    // any other value shows both.
                    if (CommonValues.TRADING_FRAME_TYPE == 1) {
                        pay_view.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                    }
                    if (CommonValues.TRADING_FRAME_TYPE == 2) {
                        pay_view.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                    }
                    // The true argument makes the popup focusable, so it takes input ahead of the
                    // activity while shown.
                    pop_pays = new PopupWindow(pay_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                    pop_pays.setOutsideTouchable(false);
                    pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                }
                // Dims the activity window to half opacity while the popup shows; the dismiss
                // listener sets it back to 1.
                backgroundAlpha(0.5f);
                pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);

            } catch (Exception e) {
            }
        }

    }

    //此方法用于改变背景的透明度,从而达到“变暗”的效果
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window rather than a single view, so everything
        // behind the popup fades together.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    public void getData() {//获取商品
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Only agent_id is signed here; agent_id 5 and time 1000 give agent_id=51000 followed
            // by the key.
            String str = "agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(str);
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeSuit").tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)    //不使用缓存
                    .params("agent_id", CommonValues.iAgentId, new boolean[]{})
                    .params("time", time, new boolean[]{})
                    .params("token", token, new boolean[]{})
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject object = new JSONObject(body);
                                int code = object.getInt("code");
                                String msg = object.getString("msg");
                                if (code == 3000) {
                                    product_array = object.getJSONArray("data");
                                    int len = product_array.length();
                                    // Product i configures radio button i of the group and makes
                                    // it visible, so the group needs at least as many children as
                                    // there are products.
                                    for (int i = 0; i < len; i++) {
                                        RadioButton child_rb = (RadioButton) oil_recharge_rg.getChildAt(i);
                                        child_rb.setVisibility(View.VISIBLE);
                                        // Stores the package id in the tag so that
                                        // onCheckedChanged can read it back.
                                        child_rb.setTag(product_array.getJSONObject(i).getInt("id"));
                                        // For example, money 100, pay_money 98 and coupon 2 give
                                        // 100, a blank line, then 98 with the yuan string, a plus
                                        // sign and 2 with the coupon string.
                                        child_rb.setText(product_array.getJSONObject(i).getString("money") + "\n\n" + product_array.getJSONObject(i).getString("pay_money") + getString(R.string.yuan) + "+" + product_array.getJSONObject(i).getString("coupon") + getString(R.string.coupon));
                                        // The first package becomes suit_id even though no button
                                        // is checked, so submitting without a tap orders that
                                        // package.
                                        if (i == 0) {
                                            suit_id = product_array.getJSONObject(i).getInt("id");

                                        }

                                    }
                                } else {
                                    Toast.makeText(OilRechargeActivity325.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(OilRechargeActivity325.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void subMit(String pay_code) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys are in alphabetical order with the time and key appended. The signature uses
            // the raw card, while the URL below carries its UTF-8 URL-encoded form.
            String str = "agent_id=" + CommonValues.iAgentId + "&card=" + card + "&pay_code=" + pay_code + "&suit_id=" + suit_id + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(str);
            // No request is made here; the whole signed URL is handed to BrowserActivity218 as the
            // url extra.
            final String url = CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeOrder" + "?agent_id=" + CommonValues.iAgentId + "&suit_id=" + suit_id + "&pay_code=" + pay_code + "&card=" + URLEncoder.encode(card, "UTF-8") + "&uid=" + CommonValues.iUID + "&time=" + time + "&token=" + token;
            Intent i = new Intent(OilRechargeActivity325.this, BrowserActivity218.class);
            i.putExtra("url", url);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

}

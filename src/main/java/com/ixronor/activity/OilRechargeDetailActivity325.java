/*
 * Shows one top-up record. The record id from the launching Intent's "id" extra is sent in a
 * signed request, and the response fills four text fields and a status label. The class also
 * carries a payment popup and order flow: onClick opens a bottom popup of payment methods, and
 * subMit requests an order whose returned URL opens in BrowserActivity218, sending suit_id and
 * card. Tokens are MD5 hashes of the alphabetically keyed parameters followed by a timestamp in
 * seconds and CommonValues.tianhanKey.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.OilcardRechargeHistoryAdapter325;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own radio-group and click listener, with one onClick branching on view id for the
 * popup buttons.
 */
public class OilRechargeDetailActivity325 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private EditText recharge_cardnum;
    private View detail_mother_container;
    private PopupWindow pop_pays;
    private LayoutInflater layoutinflater;
    private Resources res;
    private RadioGroup oil_recharge_rg;
    private ListView recharge_history_lv;
    private OilcardRechargeHistoryAdapter325 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_oilcard_recharge_detail_325);
        initView();
        initListener();
        // Runs after initView because the response handler writes into the detail views and reads
        // res, both of which initView sets.
        initData();
    }

    private TextView detail_info1;
    private TextView detail_info2;
    private TextView detail_info3;
    private TextView detail_info4;
    private TextView detail_status;

    private void initData() {
        // Must be set before getData, which puts id_2 in both the signed string and the id
        // parameter; getStringExtra returns null when the extra is absent.
        id_2 = getIntent().getStringExtra("id");
        getData();
    }

    /**
     * Registers nothing; the only listener set at startup is the back button's, in initView.
     */
    private void initListener() {

    }

    /**
     * 初始化控件
     */
    private void initView() {
        this.res = getResources();
        layoutinflater = LayoutInflater.from(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OilRechargeDetailActivity325.this.finish();
            }
        });
        detail_info1 = (TextView) findViewById(R.id.detail_info1);
        detail_info2 = (TextView) findViewById(R.id.detail_info2);
        detail_info3 = (TextView) findViewById(R.id.detail_info3);
        detail_info4 = (TextView) findViewById(R.id.detail_info4);
        detail_status = (TextView) findViewById(R.id.detail_status);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's tag is cast to int, so it must hold an Integer package id.
        RadioButton button = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        suit_id = (int) button.getTag();

    }

    @Override
    public void onClick(View v) {
        // The popup's three ids are matched first; any other id falls to the branch that opens the
        // popup.
        int id = v.getId();
        if (id == R.id.pay_ways1) {
            // Sends the pay code wxpay for the first option and alipay for the second, then closes
            // the popup, which restores window opacity.
            subMit("wxpay");
            pop_pays.dismiss();
        } else if (id == R.id.pay_ways2) {
            subMit("alipay");
            pop_pays.dismiss();
        } else if (id == R.id.exchange_close) {
            pop_pays.dismiss();
        } else {
            // Takes the card text as it is; there is no check for an empty value before the popup
            // opens.
            card = recharge_cardnum.getText().toString();
            try {
                // Builds and wires the popup only on first use and reuses it afterwards.
                if (pop_pays == null) {
                    View pay_view = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                    pay_view.findViewById(R.id.exchange_close).setOnClickListener(this);
                    pay_view.findViewById(R.id.pay_ways1).setOnClickListener(this);
                    pay_view.findViewById(R.id.pay_ways2).setOnClickListener(this);
                    // TRADING_FRAME_TYPE 1 hides the first payment option and 2 hides the second;
                    // other values show both.
                    if (CommonValues.TRADING_FRAME_TYPE == 1) {
                        pay_view.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                    }
                    if (CommonValues.TRADING_FRAME_TYPE == 2) {
                        pay_view.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                    }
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
                // Halves the window alpha while the popup is visible; the dismiss listener
                // restores it to 1.
                backgroundAlpha(0.5f);
                pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);

            } catch (Exception e) {
            }
        }

    }

    //此方法用于改变背景的透明度,从而达到“变暗”的效果
    public void backgroundAlpha(float bgAlpha) {
        // Applies the alpha to the activity's whole window through its layout attributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private String card;
    private int suit_id;
    /**
     * Starts as an empty array rather than null.
     */
    private JSONArray product_array = new JSONArray();
    /**
     * Empty until initData copies in the extra from the launching Intent.
     */
    private String id_2 = "";

    public void getData() {//获取充值记录详情
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // page is fixed at 1 in both the signed string and the parameters; agent_id 5, id 7,
            // uid 9 and time 1000 give agent_id=5&id=7&page=1&uid=91000 followed by the key.
            String str = "agent_id=" + CommonValues.iAgentId + "&id=" + id_2 + "&page=1&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(str);

            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeLog").tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)    //不使用缓存
                    .params("agent_id", CommonValues.iAgentId, new boolean[]{})
                    .params("page", 1, new boolean[]{})
                    .params("id", id_2, new boolean[]{})
                    .params("uid", CommonValues.iUID, new boolean[]{})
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
                                // Code 3000 means success; any other code shows the server's msg
                                // as a toast.
                                if (code == 3000) {
                                    // Here data is a single record object, not an array.
                                    JSONObject product_obj = object.getJSONObject("data");
                                    // The amount is shown as the server sends it, decimals included.
                                    detail_info1.setText(product_obj.getString("money"));
                                    detail_info2.setText(product_obj.getString("order_id"));
                                    detail_info3.setText(product_obj.getString("IC_card"));
                                    detail_info4.setText(product_obj.getString("submit_time"));
                                    // Statuses 1 to 4 each select their own string; any other
                                    // value leaves the label with its earlier text.
                                    switch (product_obj.getInt("status")) {
                                        case 1:
                                            detail_status.setText(res.getString(R.string.recharge_status1));
                                            break;
                                        case 2:
                                            detail_status.setText(res.getString(R.string.recharge_status2));
                                            break;
                                        case 3:
                                            detail_status.setText(res.getString(R.string.recharge_status3));
                                            break;
                                        case 4:
                                            detail_status.setText(res.getString(R.string.recharge_status4));
                                            break;
                                    }


                                } else {
                                    Toast.makeText(OilRechargeDetailActivity325.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(OilRechargeDetailActivity325.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void subMit(String pay_code) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys are in alphabetical order, then time and key; the card is signed in the same
            // raw form that the card parameter sends.
            String str = "agent_id=" + CommonValues.iAgentId + "&card=" + card + "&pay_code=" + pay_code + "&suit_id=" + suit_id + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(str);

            // Unlike the browser hand-off elsewhere, this asks the server directly, and the
            // payment page URL comes back in the response.
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeOrder").tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)    //不使用缓存
                    .params("agent_id", CommonValues.iAgentId, new boolean[]{})
                    .params("suit_id", suit_id, new boolean[]{})
                    .params("pay_code", pay_code, new boolean[]{})
                    .params("card", card, new boolean[]{})
                    .params("uid", CommonValues.iUID, new boolean[]{})
                    .params("time", time, new boolean[]{})
                    .params("token", token, new boolean[]{})
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            final String body = response.body();
                            try {
                                JSONObject object = new JSONObject(body);
                                int code = object.getInt("code");
                                // Both 3000 and 1 count as success, and data is then read as the
                                // URL to open.
                                if (code == 3000 || code == 1) {
                                    String url = object.getString("data");
                                    Intent i = new Intent(OilRechargeDetailActivity325.this, BrowserActivity218.class);
                                    i.putExtra("url", url);
                                    startActivity(i);
                                } else {
                                    // Any other code shows the server's msg for the long toast
                                    // duration.
                                    Toast.makeText(OilRechargeDetailActivity325.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();

                        }

                    });
        } catch (Exception e) {
            // Catches failures while building the request, such as NoSuchAlgorithmException from
            // MD5; nothing is sent then.
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

}

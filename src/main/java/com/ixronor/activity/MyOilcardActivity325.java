/*
 * Lists the user's fuel cards and offers ways to add a card, open the lost-card query screen, or
 * pay a recharge order. Each resume calls getData, which sends a request signed with an MD5 token
 * and shows either the card list or an empty view inside a ViewSwitcher. The payment popup is
 * built the first time it is needed and then reused; its two pay buttons call subMit with a pay
 * code. subMit combines that code with the captured card number and the suit_id kept by the radio
 * listener, signs a chargeOrder request, and opens the returned URL in BrowserActivity218.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.OilcardAdapter325;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the recharge RadioGroup and for every button wired in initListener or
 * inside the popup, and onClick dispatches on the view id.
 */
public class MyOilcardActivity325 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private ListView address_list;
    /**
     * Holds the data array from the latest successful userCard load, which is handed to a new
     * adapter each time.
     */
    private JSONArray product_array;
    private Resources res;
    private OilcardAdapter325 adapter;
    /**
     * Child 0 is the empty or failure view and child 1 holds address_list; getData decides which
     * one is shown.
     */
    private ViewSwitcher address_vs;
    private View detail_mother_container;
    private LayoutInflater layoutinflater;
    /**
     * Created on the first payment click and reused afterwards, so its listeners and hidden
     * buttons are set up only once.
     */
    private PopupWindow pop_pays;
    private RadioGroup oil_recharge_rg;
    private EditText recharge_cardnum;
    /**
     * The card number as it was when the popup opened; subMit reads this snapshot, not the live
     * EditText.
     */
    private String card;
    /**
     * Set by onCheckedChanged from the checked button's tag; it stays 0 until a radio button is
     * checked, and subMit sends whatever value it holds.
     */
    private int suit_id;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_oilcard_325);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list every time the user comes
        // back, for example after NewOilcardActivity325 saves a card and finishes.
        initData();
    }

    private void initListener() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.my_oilcard_lost_query).setOnClickListener(this);
    }

    private void initData() {
        getData();
    }

    private void initView() {
        res=getResources();
        detail_mother_container = findViewById(R.id.detail_mother_container);
        address_vs = (ViewSwitcher) findViewById(R.id.address_vs);
        layoutinflater = LayoutInflater.from(this);
        recharge_cardnum = (EditText) findViewById(R.id.recharge_cardnum);
        oil_recharge_rg = (RadioGroup) findViewById(R.id.oil_recharge_rg);
        oil_recharge_rg.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the checked button by its id and unboxes its tag, so each radio button in the
        // group needs an Integer tag for this cast to work.
        View radioButton = group.findViewById(group
                .getCheckedRadioButtonId());
        suit_id = (int) radioButton.getTag();
    }

    @Override
    public void onClick(View v) {
        // The popup's buttons share this listener, so one id switch handles both the screen
        // buttons and the pay options.
        int id = v.getId();
        if (id == R.id.btn_submit) {
            startActivity(new Intent(this, NewOilcardActivity325.class));
        } else if (id == R.id.pay_ways1) {
            // The pay code is sent as pay_code and is also hashed into the token; the popup closes
            // right after the request is queued.
            subMit("wxpay");
            pop_pays.dismiss();
        } else if (id == R.id.pay_ways2) {
            subMit("alipay");
            pop_pays.dismiss();
        } else if (id == R.id.exchange_close) {
            pop_pays.dismiss();
        } else if (id == R.id.my_oilcard_lost_query) {
            startActivity(new Intent(this, OilcardLostQueryActivity325.class));
        } else {
            // Any other clicked view opens the payment popup, and the card number is captured
            // first so that later edits do not change the order.
            card = recharge_cardnum.getText().toString();
            try {
                if (pop_pays == null) {
                    View contentView = layoutinflater.inflate(
                            R.layout.pop_pay_ways, null);

                    contentView.findViewById(R.id.exchange_close)
                            .setOnClickListener(this);
                    contentView.findViewById(R.id.pay_ways1)
                            .setOnClickListener(this);
                    contentView.findViewById(R.id.pay_ways2)
                            .setOnClickListener(this);
                    // TRADING_FRAME_TYPE 1 hides the first option (wxpay) and 2 hides the second
                    // (alipay); any other value keeps both visible.
                    if(CommonValues.TRADING_FRAME_TYPE == 1) {
                        contentView.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                    }
                    if(CommonValues.TRADING_FRAME_TYPE == 2) {
                        contentView.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                    }
                    // A focusable popup as wide as the screen and as tall as its content; outside
                    // touches are turned off, so the close and pay buttons are the ways to dismiss
                    // it shown here.
                    pop_pays = new PopupWindow(contentView,
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT, true);
                    pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                    pop_pays.setOutsideTouchable(false);
                    // Restoring alpha in the dismiss listener covers every way the popup closes,
                    // including the dismiss calls in onClick.
                    pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                }
                // Dims the activity window to half opacity while the popup is showing; onDismiss
                // sets it back to 1.
                backgroundAlpha(0.5f);
                pop_pays.showAtLocation(detail_mother_container,
                        Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Changes the whole window's alpha, from 0 (transparent) to 1 (opaque), by editing its
     * LayoutParams; setAttributes has to be called for the change to take effect.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void getData() {
        try {
            // Seconds since the epoch as text, e.g. 1234567890123 ms becomes "1234567890"; the
            // same string is sent as time and hashed into the token.
            String time=Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the params written as key=value pairs in key order and
            // joined by &, followed directly by time and CommonValues.tianhanKey with no
            // separator, e.g. agent_id=A&type=1&uid=U1234567890 and then the key.
            String string=MD5.getMD5("agent_id="+ CommonValues.iAgentId+"&type=1&uid="+CommonValues.iUID+time+ CommonValues.tianhanKey);
            // NO_CACHE sends every load to the network; tagging the request with this activity
            // lets OkGo find it by tag.
            OkGo.<String>get(CommonValues.NEWBASEURL+"/api/wanheng.gas/userCard")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode. NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("type", "1")
                    .params("time", time)
                    .params("token", string)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try{
                                String responseBody = response.body();
                                JSONObject jObject =new JSONObject(responseBody);
                                int code=jObject.getInt("code");
                                String msg=jObject.getString("msg");
                                // Only code 3000 counts as success; any other code shows the empty
                                // view and toasts the server's msg.
                                if(code==3000){
                                    product_array = jObject.getJSONArray("data");
                                    // An empty array keeps the empty view; otherwise the list
                                    // child is shown and a new adapter replaces the old one.
                                    if (product_array.length() != 0) {
                                        address_vs.setDisplayedChild(1);
                                        address_list = (ListView) findViewById(R.id.address_list);
                                        adapter = new OilcardAdapter325(MyOilcardActivity325.this, product_array);
                                        address_list.setAdapter(adapter);
                                    } else {
                                        address_vs.setDisplayedChild(0);
                                    }
                                } else {
                                    address_vs.setDisplayedChild(0);
                                    Toast.makeText(MyOilcardActivity325.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                // A body that is not JSON, or that lacks code, msg or data, is
                                // only logged, and the view stays as it was.
                                e.printStackTrace();
                            }
                        }
                        // Transport failures keep whatever view was showing and only toast a
                        // generic network message.
                        @Override
                        public void onError(Response<String> response){
                            super.onError(response);
                            Toast.makeText(MyOilcardActivity325.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a recharge order for the captured card and suit_id with the given pay code and, on
     * success, opens the payment page the server returns.
     */
    private void subMit(String pay_code) {
        //url 合成
        try {
            String time=Long.toString(System.currentTimeMillis() / 1000);
            // Signed like getData: agent_id, card, pay_code, suit_id and uid in key order, then
            // time and the key appended directly.
            String string="agent_id="+CommonValues.iAgentId+"&card="+card+"&pay_code="+pay_code+"&suit_id="+suit_id+"&uid="+CommonValues.iUID+time+CommonValues.tianhanKey;
            string = MD5.getMD5(string);
            OkGo.<String>get(CommonValues.NEWBASEURL+"/api/wanheng.gas/chargeOrder")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode. NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("suit_id",suit_id)
                    .params("pay_code",pay_code)
                    .params("card", card)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", string)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String responseBody = response.body();
                            try {
                                JSONObject jObject = new JSONObject(responseBody);
                                // This endpoint reports success as code "000000", compared as
                                // text, unlike the numeric 3000 used by getData.
                                if (jObject.getString("code").equals("000000")){
                                    // data holds the URL, which is passed to BrowserActivity218 as
                                    // the url extra.
                                    String jumpurl = jObject.getString("data");
                                    Intent browserIntent = new Intent(MyOilcardActivity325.this, BrowserActivity218.class);
                                    browserIntent.putExtra("url", jumpurl);
                                    startActivity(browserIntent);
                                } else {
                                    Toast.makeText(MyOilcardActivity325.this, jObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // 难以预料的异常应该捕获并报告
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String responseBody = response.body();
                            Toast.makeText(MyOilcardActivity325.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // A hashing or request-setup failure is only logged; no order is sent and the user
            // sees no message.
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }
}

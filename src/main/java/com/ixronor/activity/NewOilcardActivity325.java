/*
 * A form screen that adds, edits or reports the loss of a fuel card, depending on the type intent
 * extra: 2 edits, 3 reports a loss, and any other value adds. initData sets the title and hint
 * and, for types 2 and 3, fills the four fields and the card id from the extras. saveData reads
 * the fields again and sends one signed request to addUserCard, editUserCard or lossUserCard, and
 * a 3000 reply closes the screen. Each token is the MD5 of that request's params in key order,
 * followed by the seconds timestamp and CommonValues.tianhanKey. The screen also contains the
 * payment popup and chargeOrder flow driven by onClick and subMit.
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
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the RadioGroup, the save and verify-code buttons, and the popup
 * buttons, and onClick dispatches on the view id.
 */
public class NewOilcardActivity325 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private JSONArray product_array;
    private Resources res;
    /**
     * The window's content root, used as the anchor view when the popup is shown.
     */
    private View detail_mother_container;
    private LayoutInflater layoutinflater;
    /**
     * Created on the first payment click and reused, so its listeners and hidden options are set
     * up only once.
     */
    private PopupWindow pop_pays;
    private RadioGroup oil_recharge_rg;
    private EditText recharge_cardnum;
    /**
     * The card number as it was when the popup opened; subMit sends this snapshot.
     */
    private String card;
    /**
     * Set from the checked radio button's tag, and 0 until one is checked; subMit sends and signs
     * this value.
     */
    private int suit_id;

    /**
     * In order: name, mobile, ID_card and IC_card, matched by position in both initData and
     * saveData.
     */
    private EditText new_oilcard_1,new_oilcard_2,new_oilcard_3,new_oilcard_4;
    /**
     * Title and hint texts that initData replaces in edit and loss modes.
     */
    private TextView chongzhi_title, new_oilcard_hint;
    /**
     * The mode read from the type extra, defaulting to 1 (add); saveData branches on it.
     */
    private int type;
    /**
     * Values passed in for edit and loss modes; they are used only to prefill the fields, and
     * saveData reads the fields instead.
     */
    private String name, mobile, ID_card, IC_card;
    /**
     * The server id of the card being edited or reported lost, sent as id; in add mode it is never
     * set and stays null.
     */
    private String id_2;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_oilcard_325);
        initView();
        initListener();
        // initData runs after initView because it writes to the views that initView looks up.
        initData();
    }

    private void initListener() {
        findViewById(R.id.new_oilcard_save).setOnClickListener(this);
        findViewById(R.id.get_verify_code).setOnClickListener(this);
    }

    private void initData() {
        // A missing extra gives 1, and any value other than 2 or 3 means add mode.
        type = getIntent().getIntExtra("type",1);
        // Only edit and loss modes change the title or prefill the form; add mode keeps the
        // layout's own texts and empty fields.
        if((type==2)||(type==3)) {
            switch (type) {
                case 2:
                    chongzhi_title.setText(getString(R.string.card_edit));
                    break;
                case 3:
                    // Loss mode also replaces the hint with the text explaining a loss report.
                    chongzhi_title.setText(getString(R.string.lost_apply));
                    new_oilcard_hint.setText(getString(R.string.lost_explain));
                    break;
                default:
                    break;
            }
            // The id is kept for the request, while the four values go straight into the fields
            // below.
            id_2 = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            mobile = getIntent().getStringExtra("mobile");
            IC_card = getIntent().getStringExtra("IC_card");
            ID_card = getIntent().getStringExtra("ID_card");

            new_oilcard_1.setText(name);
            new_oilcard_2.setText(mobile);
            new_oilcard_3.setText(ID_card);
            new_oilcard_4.setText(IC_card);
        }
    }

    private void initView() {
        res=getResources();
        layoutinflater = LayoutInflater.from(this);
        new_oilcard_1 = (EditText) findViewById(R.id.new_oilcard_1);
        new_oilcard_2 = (EditText) findViewById(R.id.new_oilcard_2);
        new_oilcard_3 = (EditText) findViewById(R.id.new_oilcard_3);
        new_oilcard_4 = (EditText) findViewById(R.id.new_oilcard_4);
        chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
        new_oilcard_hint = (TextView) findViewById(R.id.new_oilcard_hint);
        // Anchoring to the content root lets showAtLocation with BOTTOM place the popup at the
        // bottom of the screen.
        detail_mother_container = findViewById(android.R.id.content);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View radioButton = group.findViewById(group
                .getCheckedRadioButtonId());
        // Unboxes the checked button's Integer tag into suit_id, so each radio button needs such a
        // tag.
        suit_id = (int) radioButton.getTag();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saving dispatches to one of three endpoints according to type.
        if (id == R.id.new_oilcard_save) {
            saveData();
        } else if (id == R.id.pay_ways1) {
            // The pay code is sent and signed as pay_code, and the popup closes once the request
            // is queued.
            subMit("wxpay");
            pop_pays.dismiss();
        } else if (id == R.id.pay_ways2) {
            subMit("alipay");
            pop_pays.dismiss();
        } else if (id == R.id.exchange_close) {
            pop_pays.dismiss();
        } else {
            // Any other clicked view opens the payment popup, and the card number is captured
            // first.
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
                    // TRADING_FRAME_TYPE 1 hides the wxpay option and 2 hides the alipay option;
                    // any other value shows both.
                    if(CommonValues.TRADING_FRAME_TYPE == 1) {
                        contentView.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                    }
                    if(CommonValues.TRADING_FRAME_TYPE == 2) {
                        contentView.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                    }
                    // A focusable popup as wide as the screen and as tall as its content; with
                    // outside touches off, it closes through its own buttons.
                    pop_pays = new PopupWindow(contentView,
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT, true);
                    pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                    pop_pays.setOutsideTouchable(false);
                    // The dismiss listener restores full opacity however the popup closes.
                    pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                }
                backgroundAlpha(0.5f);
                pop_pays.showAtLocation(detail_mother_container,
                        Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                // If showing fails after the window was dimmed, full opacity is restored so the
                // screen is not left half transparent.
                backgroundAlpha(1f);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the window's alpha through its LayoutParams; the value only applies once setAttributes
     * runs.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void saveData() {
        try {
            // These locals shadow the fields with the same names, so the request carries what is
            // typed now rather than the prefilled extras.
            String name = new_oilcard_1.getText().toString();
            String mobile = new_oilcard_2.getText().toString();
            String ID_card = new_oilcard_3.getText().toString();
            String IC_card = new_oilcard_4.getText().toString();
            // Seconds since the epoch, e.g. 1234567890123 ms becomes "1234567890", which is sent
            // as time and hashed into the token.
            String time=Long.toString(System.currentTimeMillis() / 1000);
            // Loss mode signs and sends only agent_id, id and uid; the typed fields are not
            // included.
            if(type==3){
                // Hashes e.g. agent_id=A&id=7&uid=U1234567890 followed by the key, with keys in
                // the same order as the params.
                String string=MD5.getMD5("agent_id="+ CommonValues.iAgentId+"&id="+id_2+"&uid="+CommonValues.iUID+time+CommonValues.tianhanKey);
                OkGo.<String>get(CommonValues.NEWBASEURL+"/api/wanheng.gas/lossUserCard")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode. NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("id", id_2)
                        .params("uid", CommonValues.iUID)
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
                                    // 3000 means the server accepted the request; the screen
                                    // closes, and the list screen reloads when it resumes.
                                    if(code==3000){
                                        finish();
                                    } else {
                                        Toast.makeText(NewOilcardActivity325.this,msg,Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    // A malformed reply is only logged and the screen stays open,
                                    // so the user can try again.
                                    e.printStackTrace();
                                }
                            }
                            // Network failures leave the form as it is and toast a generic
                            // message.
                            @Override
                            public void onError(Response<String> response){
                                super.onError(response);
                                Toast.makeText(NewOilcardActivity325.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if(type==2){
                // In ASCII key order, the uppercase IC_card and ID_card come before agent_id; the
                // hashed values are the same strings sent as params below.
                String string=MD5.getMD5("IC_card="+IC_card+"&ID_card="+ID_card+"&agent_id="+ CommonValues.iAgentId+"&id="+id_2+"&mobile="+
                                mobile+"&name="+name+
                                "&uid="+CommonValues.iUID+time+CommonValues.tianhanKey);
                // editUserCard receives the card id together with all four typed fields.
                OkGo.<String>get(CommonValues.NEWBASEURL+"/api/wanheng.gas/editUserCard")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode. NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("name", name)
                        .params("id", id_2)
                        .params("mobile", mobile)
                        .params("ID_card", ID_card)
                        .params("IC_card", IC_card)
                        .params("uid", CommonValues.iUID)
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
                                    // Success closes the form; any other code leaves it open and
                                    // shows the server's msg.
                                    if(code==3000){
                                        finish();
                                    } else {
                                        Toast.makeText(NewOilcardActivity325.this,msg,Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Response<String> response){
                                super.onError(response);
                                Toast.makeText(NewOilcardActivity325.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                            }
                        });
            } else{
                // Add mode signs the same fields as edit mode but without id, in the order
                // IC_card, ID_card, agent_id, mobile, name, uid.
                String string=MD5.getMD5("IC_card="+IC_card+"&ID_card="+ID_card+"&agent_id="+ CommonValues.iAgentId+
                        "&mobile="+mobile+"&name="+name+"&uid="+CommonValues.iUID+time+CommonValues.tianhanKey);
                // addUserCard receives the four typed fields, and no card id.
                OkGo.<String>get(CommonValues.NEWBASEURL+"/api/wanheng.gas/addUserCard")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode. NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("name", name)
                        .params("mobile", mobile)
                        .params("ID_card", ID_card)
                        .params("IC_card", IC_card)
                        .params("uid", CommonValues.iUID)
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
                                    // Success closes the form; any other code keeps it open and
                                    // toasts msg.
                                    if(code==3000){
                                        finish();
                                    } else {
                                        Toast.makeText(NewOilcardActivity325.this,msg,Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Response<String> response){
                                super.onError(response);
                                Toast.makeText(NewOilcardActivity325.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } catch (NoSuchAlgorithmException e) {
            // Only a missing MD5 algorithm is caught here; nothing is sent and the screen stays
            // open.
            e.printStackTrace();
        }
    }

    /**
     * Creates a recharge order for the captured card and suit_id with the given pay code, and
     * opens the returned payment page.
     */
    private void subMit(String pay_code) {
        //url 合成
        try {
            String time=Long.toString(System.currentTimeMillis() / 1000);
            // The fields are hashed in key order (agent_id, card, pay_code, suit_id, uid),
            // followed directly by time and the key.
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
                                // Success here is code "000000" compared as text, unlike the
                                // numeric 3000 of the card endpoints.
                                if (jObject.getString("code").equals("000000")){
                                    // data holds the payment URL, which is passed to
                                    // BrowserActivity218 as the url extra.
                                    String jumpurl = jObject.getString("data");
                                    Intent browserIntent = new Intent(NewOilcardActivity325.this, BrowserActivity218.class);
                                    browserIntent.putExtra("url", jumpurl);
                                    startActivity(browserIntent);
                                } else {
                                    Toast.makeText(NewOilcardActivity325.this, jObject.getString("msg"), Toast.LENGTH_LONG).show();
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
                            Toast.makeText(NewOilcardActivity325.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // A setup or hashing failure is only logged; no order is sent and no message is shown.
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }
}

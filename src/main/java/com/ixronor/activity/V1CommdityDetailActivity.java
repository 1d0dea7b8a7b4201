/*
 * Shows one product's detail screen and lets the user exchange a stored phone number's balance for
 * the product's discount. onCreate reads a "url" and an "id" extra, and a valid id starts a signed
 * GET whose parsed result reaches the handler as message 3, which fills the views and computes the
 * discount. The buy button opens a confirmation dialog whose OK calls exchangeCommdity, a signed
 * POST; success becomes message 4, which opens the item page in TaobaoWebViewActivity, while code
 * 700002 shows the server message in a dialog that opens the same page. Both requests carry this
 * activity as tag, so onDestroy can cancel them together.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class V1CommdityDetailActivity extends Activity implements View.OnClickListener {


    private ImageButton mBtn_back;
    private TextView mSearch_one_search_tv;
    private ImageView mCommdity_detail_itempic_iv;
    private TextView mCommdity_detail_title_tv;
    private TextView mCommdity_detail_price_tv;
    private TextView mCommdity_detail_sales_tv;
    private TextView mCommdity_detail_discount_tv;
    private TextView mCommdity_detail_check_detail_tv;
    private TextView mCommdity_detail_buy_tv;
    /**
     * Set only by message 3; it stays null when no id was passed or the detail request fails, and
     * message 4 and the 700002 dialog read its item page link.
     */
    private CommdityDetailBean commdityDetailBean;
    /**
     * Link opened by the detail text through skiptoTaobao; a null or empty value makes that tap do
     * nothing.
     */
    private String url;
    /**
     * Goods id from the "id" extra, or -1 when absent; used both as the detail path and as
     * goods_id in the exchange request and its token.
     */
    private int id_2;
    private BigDecimal discount;//可抵扣
    /**
     * Holds whichever AlertDialog was built last, so the click listeners and message 4 dismiss
     * that one.
     */
    private AlertDialog show;

    /**
     * Dialog and hint text used only by the "hongbao" branch of setAlertDialog.
     */
    private Dialog hongbao;
    private TextView amount_hint;

    /**
     * Created during field initialisation on the main thread without an explicit Looper, so it
     * binds to the main looper and every message handled here runs on the UI thread, after
     * onCreate has bound the views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    commdityDetailBean = (CommdityDetailBean) msg.obj;
                    // A null bean leaves every view with its layout text and leaves discount
                    // unset.
                    if (commdityDetailBean != null) {
                        Glide.with(getApplicationContext()).load(commdityDetailBean.getData().getItempic()).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mCommdity_detail_itempic_iv);
                        mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
                        if (commdityDetailBean.getData().getIstmall() == 0) {
                            mCommdity_detail_price_tv.setText("淘宝价：" + commdityDetailBean.getData().getItemfee());
                        } else {
                            mCommdity_detail_price_tv.setText("天猫价：" + commdityDetailBean.getData().getItemfee());
                        }
                        // Overwrites the url taken from the intent, so from now on the detail link
                        // opens the server's platform link.
                        url = commdityDetailBean.getData().getPlatformurl();

                        // Both fees become BigDecimal and are subtracted; for example an item fee
                        // of 100 and a second fee of 90 give a discount of 10, shown as
                        // "可抵扣：10元（提交订单时会自动抵扣）".
                        BigDecimal itemfee = new BigDecimal(commdityDetailBean.getData().getItemfee());
                        BigDecimal itemfee2 = new BigDecimal(commdityDetailBean.getData().getItemfee2());
                        discount = itemfee.subtract(itemfee2);
                        mCommdity_detail_discount_tv.setText("可抵扣：" + String.valueOf(discount) + "元（提交订单时会自动抵扣）");
                        mCommdity_detail_sales_tv.setText("销量：" + commdityDetailBean.getData().getItemmsell());
                    }
                    break;
                // Reached only after the exchange request returns code 000000.
                case 4:
                    ExchangeBean exchangeBean = (ExchangeBean) msg.obj;
                    // The item page opens only once message 3 has stored commdityDetailBean.
                    // Without a loaded detail, no page is opened.
                    if (commdityDetailBean != null) {
                        Intent intent = new Intent(V1CommdityDetailActivity.this, TaobaoWebViewActivity.class);
                        intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                        startActivity(intent);
                    }

                    // Closes the last AlertDialog built on this screen, if any.
                    if (show != null) {
                        show.dismiss();
                    }
                    break;
            }

            // Returning false lets Handler fall through to its own handleMessage, which this
            // Handler does not override, so nothing further happens.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_commdity_detail);
        // initData starts the request before initView binds the views; this still works because
        // the result reaches them only through a handler message processed after onCreate returns.
        initData();
        initView();


    }

    @Override
    protected void onDestroy() {
        // Cancels the OkGo requests tagged with this activity, which covers both the detail and
        // the exchange request.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Chooses the dialog by code: "700002" shows the server message with only an OK button that
     * opens the item page, "hongbao" shows a custom dialog with the discount highlighted, and any
     * other code, including the empty one the buy button passes, shows a confirmation whose OK
     * starts the exchange.
     */
    private void setAlertDialog(String code, String msg) {
        if (code.equals("700002")) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(this, R.style.dialogBase).setView(inflate).show();
            Button Cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
            title.setText("确认使用" + discount + "元话费兑换此商品的" + discount + "元折扣优惠？");
            // The second setText replaces the confirmation wording, so this dialog shows only the
            // server message.
            title.setText(msg);
            remark.setVisibility(View.GONE);
            Cancel.setVisibility(View.GONE);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(V1CommdityDetailActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                }
            });
        } else if (code.equals("hongbao")) {
            hongbao = new Dialog(this, R.style.dialogBase);
            hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
            hongbao.show();
            amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
            // The discount followed by the R.string.yue text fills the amount_hint template.
            String sub = discount + getString(R.string.yue);
            SpannableString string = new SpannableString(String.format(getString(R.string.amount_hint), sub));
            ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // Colours the text white from index 6 up to two characters before the end; a
            // 20-character hint has characters 6 to 17 in white, while its first six and last two
            // characters keep the default colour.
            string.setSpan(color, 6, string.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount_hint.setText(string);
            Button Cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hongbao.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored phone number the tap does nothing and the dialog stays
                    // open, because the exchange request sends and signs that number.
                    if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                }
            });
        } else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(this, R.style.dialogBase).setView(inflate).show();
            Button Cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
            // The same discount value appears twice in the question.
            title.setText("确认使用" + discount + "元话费兑换此商品的" + discount + "元折扣优惠？");
            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();

                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the "hongbao" dialog: the exchange starts and the dialog
                    // closes only when a phone number is stored.
                    if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                        exchangeCommdity();
                        show.dismiss();

                    }
                }
            });
        }
    }

    /**
     * Reads the launch extras; a missing "id" leaves id_2 at -1 and skips the detail request, so
     * only the url extra is available.
     */
    private void initData() {
        url = getIntent().getStringExtra("url");
        id_2 = getIntent().getIntExtra("id", -1);
        if (id_2 != -1) {
            getCommdityDetail(String.valueOf(id_2));
        }
        Log.e("跳转过后的url跟id=", url + "\n" + id_2);

    }

    private void initView() {
        // 返回
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        // 搜索1
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
        mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
        mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
        mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
        mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
        mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
        // The back button and both clickable texts share onClick, which dispatches on the view id.
        mCommdity_detail_check_detail_tv.setOnClickListener(this);
        mCommdity_detail_buy_tv = (TextView) findViewById(R.id.commdity_detail_buy_tv);
        mCommdity_detail_buy_tv.setOnClickListener(this);

        // "查看商品详情（点击这里）"分段着色
        SpannableString spanString = new SpannableString("查看商品详情（点击这里）");
        // The string has 12 characters, so indexes 0 to 6 colour 查看商品详情 grey and 6 to the end
        // colour （点击这里） in the second colour.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff2332c")), 6, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCommdity_detail_check_detail_tv.setText(spanString);
    }

    /**
     * The url parameter carries the goods id as a string and becomes the last path segment; id 15
     * requests BASEURL + "/api/v1/goods/15".
     */
    private void getCommdityDetail(String url) {
        try {
            // Whole seconds; 12345678 ms becomes "12345".
            String time = Long.toString(System.currentTimeMillis() / 1000);//系统当前时间的秒数
            // The signed string is "agent_id=" plus the agent id, then the time and the key with
            // no separators; agent id 7 at time "12345" gives "agent_id=712345" followed by the
            // key, and the result of MD5.getMD5 on it is sent as token next to agent_id and time.
            String Token = "agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey;
            String tokening = MD5.getMD5(Token);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v1/goods/" + url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", tokening)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                String code = jsonObject.getString("code");
                                // Only "000000" counts as success, and the whole body is then
                                // parsed again with Gson into the bean; getString throws when
                                // "code" is missing, which lands in the catch and shows nothing.
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    CommdityDetailBean commdityDetailBean = gson.fromJson(body, CommdityDetailBean.class);
                                    mHandler.obtainMessage(3, commdityDetailBean).sendToTarget();
                                } else {
                                    // Any other code shows the server's msg in a dialog whose only
                                    // button closes this screen, since there is no detail to show.
                                    String msg = jsonObject.getString("msg");
                                    View inflate = LayoutInflater.from(V1CommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
                                    show = new AlertDialog.Builder(V1CommdityDetailActivity.this).setView(inflate).show();
                                    Button Cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
                                    title.setText(msg);
                                    remark.setVisibility(View.GONE);
                                    Cancel.setVisibility(View.GONE);
                                    sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            show.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A transport failure only reads the body; the screen keeps its layout
                        // defaults and shows no message.
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_buy_tv://提交订单，天猫/淘宝下单
                // The empty code selects the confirmation branch of setAlertDialog.
                setAlertDialog("", "");
                break;
            case R.id.commdity_detail_check_detail_tv://查看商品详情（点击这里）
                // Uses the current url field, which message 3 may have replaced with the platform
                // link.
                skiptoTaobao(url);
                break;
        }
    }

    /**
     * Null or empty links are ignored; with the checked package installed the link goes to that
     * package's detail activity as a VIEW intent, otherwise the in-app web view loads it.
     */
    private void skiptoTaobao(String s) {
        //商品公共跳转淘宝，天猫详情
        if (s != null && !s.equals("")) {
            if (checkPackage("com.taobao.taobao")) {
                if (s != null && !s.equals("")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(s);
                    intent.setData(content_url);
                    // setClassName makes the intent explicit, addressed to that one activity of
                    // the installed package.
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(V1CommdityDetailActivity.this, TaobaoWebViewActivity.class);
                intent.putExtra("url", s);
                startActivity(intent);
            }
        }
    }

    /*
    * 使用话费兑换商品折扣
    * */
    private void exchangeCommdity() {
        // POSTs agent_id, time, mobile, goods_id and a token built from them; both callers reach
        // this only after checking that a phone number is stored.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);//系统当前时间的秒数
            // The signed string joins agent_id, goods_id and mobile with "&", then appends time
            // and key unseparated; agent 7, goods 15 and mobile 555 at time "12345" give
            // "agent_id=7&goods_id=15&mobile=55512345" followed by the key.
            String Token = "agent_id=" + CommonValues.iAgentId + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            String tokening = MD5.getMD5(Token);
            OkGo.<String>post(CommonValues.BASEURL + "/api/v1/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("goods_id", id_2)
                    .params("token", tokening)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject jsonObject = new JSONObject(body);
                                // optString returns "" for a missing field, so a response without
                                // code falls to the toast branch instead of the catch.
                                String code = jsonObject.optString("code");
                                String msg = jsonObject.optString("msg");
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    ExchangeBean exchangeBean = gson.fromJson(body, ExchangeBean.class);
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();
                                } else if (code.equals("700002")) {
                                    // Code 700002 reuses the message branch of setAlertDialog,
                                    // whose OK still opens the item page.
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(V1CommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Network failures show a fixed toast; the confirmation dialog has
                            // already closed, so the user has to tap buy again.
                            super.onError(response);
                            String body = response.body();
                            Toast.makeText(V1CommdityDetailActivity.this, "兑换失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /*
    * 检查应用是否已安装
    * */
    public boolean checkPackage(String appName) {
        // A null or empty name counts as not installed without asking the PackageManager.
        if (appName == null || "".equals(appName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            getPackageManager().getApplicationInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}

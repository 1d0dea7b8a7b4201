/*
 * Shows one product's details fetched by its integer id and offers an item link and an exchange
 * action. initData reads url and id from the intent and, when id is not -1, sends a signed GET. A
 * success code posts the parsed bean to mHandler as message 3, which fills the image, title,
 * price, sales and discount views; any other code shows a non-cancelable dialog that closes the
 * screen. The buy button opens a dialog from setAlertDialog whose layout depends on the code
 * argument: one button opens the item link in a web view, while the other layout shows the
 * discount and, when a phone number is held, posts a signed exchange request. A success from that
 * request arrives as message 4 and opens the same web view. The detail bean, the discount and the
 * dialog held in show are shared between these steps, so the detail has to arrive before the
 * dialog buttons can use it.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.bean.CommdityDetailBean;
import com.valrotec.bean.ExchangeBean;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommdityDetailActivity extends Activity implements OnClickListener {
    private ImageButton mBtn_back;
    private TextView mSearch_one_search_tv;
    private ImageView mCommdity_detail_itempic_iv;
    private TextView mCommdity_detail_title_tv;
    private TextView mCommdity_detail_price_tv;
    private TextView mCommdity_detail_sales_tv;
    private TextView mCommdity_detail_discount_tv;
    private TextView mCommdity_detail_check_detail_tv;
    private TextView mCommdity_detail_buy_tv;

    private String url;
    /**
     * Product id from the intent, -1 when absent; it is reused as goods_id in the exchange request
     * and its signature.
     */
    private int id;
    /**
     * Set in initView; message 3 reads it for the price label and the discount format.
     */
    private Resources res;
    private CommdityDetailBean commdityDetailBean;
    /**
     * The most recently opened dialog. Every dialog path assigns it and the click handlers dismiss
     * through it, so opening a new dialog replaces the reference to the old one.
     */
    private AlertDialog show;
    /**
     * Null until message 3 is handled; set from the two fees and read again by setAlertDialog.
     */
    private BigDecimal discount;
    /**
     * Built on the main thread during construction, so both cases update views on the main looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    commdityDetailBean = (CommdityDetailBean) msg.obj;
                    if (commdityDetailBean != null) {
                        Glide.with(getApplicationContext())//
                                .load(commdityDetailBean.getData().getItempic())//
                                .placeholder(R.drawable.commdity_default)//
                                .error(R.drawable.commdity_default)//
                                .into(mCommdity_detail_itempic_iv);
                        mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
                        // An istmall value of 0 selects the tbprice label; any other value selects
                        // the tmalllprice label.
                        if (commdityDetailBean.getData().getIstmall() == 0) {
                            mCommdity_detail_price_tv.setText(res.getString(R.string.tbprice) + commdityDetailBean.getData().getItemfee());
                        } else {
                            mCommdity_detail_price_tv.setText(res.getString(R.string.tmalllprice) + commdityDetailBean.getData().getItemfee());
                        }
                        // BigDecimal keeps the exact decimals: fees 59.90 and 49.90 give a
                        // discount of 10.00, with no floating-point rounding.
                        BigDecimal itemfee = new BigDecimal(commdityDetailBean.getData().getItemfee());
                        BigDecimal itemfee2 = new BigDecimal(commdityDetailBean.getData().getItemfee2());
                        discount = itemfee.subtract(itemfee2);
                        mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage), discount));
                        mCommdity_detail_sales_tv.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + commdityDetailBean.getData().getItemmsell());
                    }
                    break;
                case 4:
                    // Reached only after a "000000" exchange reply; opens the item link from the
                    // detail bean loaded earlier, then dismisses the dialog held in show.
                    ExchangeBean exchangeBean = (ExchangeBean) msg.obj;
                    Intent intent = new Intent(CommdityDetailActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                    break;
                default:
                    break;
            }
            // false also lets the Handler's own handleMessage run, which does nothing for a plain
            // Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws when the feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_commdity_detail);
        // The request starts before initView finds the views. This works because message 3 is
        // handled on the main looper only after onCreate returns, by which time the views and res
        // exist.
        initData();
        initView();
    }

    /**
     * Both branches inflate the same layout and store the dialog in show. The first hides the
     * remark and cancel views, leaving one button that opens the item link. The second shows
     * discount text, its cancel button only dismisses, and its confirm button works only when a
     * phone number is known.
     */
    private void setAlertDialog(final String code, String msg) {

        if (code.equals("")) {
            View toLogin = LayoutInflater.from(CommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(CommdityDetailActivity.this, R.style.dialogBase).setView(toLogin).show();
            Button cancel = (Button) toLogin.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) toLogin.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = (TextView) toLogin.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) toLogin.findViewById(R.id.alertdialog_layout_remark_tv);

            title.setText(msg);
            remark.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);

            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommdityDetailActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                }
            });

        } else {
            View toLogin = LayoutInflater.from(CommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(CommdityDetailActivity.this, R.style.dialogBase).setView(toLogin).show();
            Button cancel = (Button) toLogin.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) toLogin.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = (TextView) toLogin.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) toLogin.findViewById(R.id.alertdialog_layout_remark_tv);
            String free = "" + discount + "" + discount + "";

            title.setText(free);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });

            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exchange only when a phone number is known
                    if (Common.iMyPhoneNumber != null && !"".equals(Common.iMyPhoneNumber)) {
                        // The request is asynchronous, so the dialog closes at once; the outcome
                        // comes later as message 4, another dialog, or a toast.
                        exchangeCommdity();
                        show.dismiss();
                    }
                }
            });
        }
    }

    /**
     * When the id extra is missing, the default -1 skips the request and the views keep their
     * layout defaults.
     */
    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        id = intent.getIntExtra("", -1);
        if (id != -1) {
            getCommdityDetail(String.valueOf(id));
        }
    }

    private void initView() {
        // Needed by message 3, which uses res to build the price and discount text.
        res = this.getResources();
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
        mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
        mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
        mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
        mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);

        mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
        mCommdity_detail_check_detail_tv.setOnClickListener(this);
        mCommdity_detail_buy_tv = (TextView) findViewById(R.id.commdity_detail_buy_tv);
        mCommdity_detail_buy_tv.setOnClickListener(this);

        // The two spans cover characters 0 to 6 and 6 to the end, so the look_into_detail string
        // must be at least six characters long or setSpan throws.
        SpannableString spannableString = new SpannableString(res.getString(R.string.look_into_detail));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 6, spannableString.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mCommdity_detail_check_detail_tv.setText(spannableString);
    }

    /**
     * GET on the v2 goods path with the id appended. The token hashes only the agent id, time and
     * key, so the id is not part of the signature.
     */
    private void getCommdityDetail(String id) {
        try {
            url.contains("");
            String unixTime = Long.toString(System.currentTimeMillis() / 1000L);
            String sign = MD5.getMD5("agent_id=" + Common.iAgentId + unixTime + Common.iKey);

            OkGo.<String>get(Common.BASEURL + "/api/v2/goods/" + id)//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", Common.iAgentId)
                    .params("time", unixTime)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject jsonobject = new JSONObject(json);
                                String code = jsonobject.getString("code");
                                // On success the bean is posted as message 3; only on failure is
                                // msg read.
                                if (code.equals("000000")) {
                                    CommdityDetailBean commdityDetailBean = new Gson().fromJson(json, CommdityDetailBean.class);
                                    Message message = mHandler.obtainMessage(3, commdityDetailBean);
                                    message.sendToTarget();
                                } else {
                                    String msg = jsonobject.getString("msg");
                                    View toLogin = LayoutInflater.from(CommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
                                    // setCancelable(false) means only the button below can close
                                    // this dialog, and that button also finishes the activity.
                                    show = new AlertDialog.Builder(CommdityDetailActivity.this, R.style.dialogBase).setView(toLogin).setCancelable(false).show();
                                    Button cancel = (Button) toLogin.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button sure = (Button) toLogin.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView title = (TextView) toLogin.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark = (TextView) toLogin.findViewById(R.id.alertdialog_layout_remark_tv);

                                    title.setText(msg);
                                    remark.setVisibility(View.GONE);
                                    cancel.setVisibility(View.GONE);

                                    sure.setOnClickListener(new OnClickListener() {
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

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * The detail text opens the intent's url, the buy text opens the dialog, and the back button
     * finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_check_detail_tv:
                skiptoTaobao(url);
                break;
            case R.id.commdity_detail_buy_tv:
                setAlertDialog("", "");
                break;
            default:
                break;
        }
    }

    /**
     * When checkPackage reports the package as installed and url is not blank, a VIEW intent with
     * the url goes to a named activity in that package; otherwise the url opens in the in-app web
     * view activity.
     */
    private void skiptoTaobao(String url) {
        if (checkPackage("")) {
            if (!url.equals("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setClassName("", "com.taobao.tao.detail.activity.DetailActivity");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(CommdityDetailActivity.this, TaobaoWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * POST with a token built from agent id, goods id, mobile, time and key. For example, agent 7
     * and id 42 hash "agent_id=7&goods_id=42&mobile=" followed by the number, the seconds and the
     * key.
     */
    private void exchangeCommdity() {
        try {
            String unixTime = Long.toString(System.currentTimeMillis() / 1000L);
            String sign = MD5.getMD5("agent_id=" + Common.iAgentId + "&goods_id=" + id + "&mobile=" + Common.iMyPhoneNumber + unixTime + Common.iKey);

            OkGo.<String>post(Common.BASEURL + "/api/v1/exchange")//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", Common.iAgentId)
                    .params("time", unixTime)
                    .params("mobile", Common.iMyPhoneNumber)
                    .params("goods_id", id)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();

                            try {
                                JSONObject jsonobject = new JSONObject(json);
                                // optString does not throw on a missing key, so only a body that
                                // is not JSON reaches the catch.
                                String code = jsonobject.optString("code");
                                String msg = jsonobject.optString("msg").toString();
                                // "000000" posts message 4; one other code value reopens
                                // setAlertDialog with the server's code and msg; any other code
                                // shows msg as a toast.
                                if (code.equals("000000")) {
                                    ExchangeBean exchangeBean = new Gson().fromJson(json, ExchangeBean.class);
                                    Message message = mHandler.obtainMessage(4, exchangeBean);
                                    message.sendToTarget();
                                } else if (code.equals("")) {
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(CommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when PackageManager finds an installed application with that name; a null
     * or zero-length name returns false before PackageManager is asked.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

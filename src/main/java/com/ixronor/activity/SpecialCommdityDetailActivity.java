/*
 * Shows the detail screen for a special-offer item and lets the user redeem it. The goods id, item
 * type and order source arrive as intent extras, and getCommdityDetail fetches the item with a
 * signed GET. The parsed result goes to mHandler as message 3, which fills the views, computes
 * discount and may start a countdown whose two timer tasks post messages 6 and 7. Tapping buy
 * picks one of several dialogs from CommonValues.TRADING_FRAME_TYPE, and confirming calls
 * exchangeCommdity, which posts a signed request to an endpoint chosen by method. Dialog state is
 * shared through the single show field, and onDestroy stops the timer, pending messages and
 * requests tagged with this activity.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the back, buy and detail views and the buttons of the
 * exchange chooser dialog are all routed through the one onClick below.
 */
public class SpecialCommdityDetailActivity extends Activity implements OnClickListener{

    private android.widget.RelativeLayout detail_countdown;
    /**
     * Empty until the detail arrives; skiptoTaobao starts the external app only for a non-empty
     * value.
     */
    private String taobao_url = "";
    /**
     * Holds the most recently built AlertDialog; each builder below reassigns it, so every dismiss
     * call acts on whichever dialog was created last.
     */
    private AlertDialog show;
    private CommdityDetailBean commdityDetailBean;
    /**
     * Goods id from the intent; -1 means no id was passed, and then no detail request is made. It
     * is also sent as goods_id when exchanging.
     */
    private int id_2;
    /**
     * Chooses the countdown style (1 to 3) or the not-yet-available state (7), and is sent as the
     * from field of the exchange request.
     */
    private int order_from;
    private int item_type;
    /**
     * Selects the exchange endpoint: 0 and 1 come from the chooser dialog, and the initial 2 stays
     * in effect unless the chooser has been shown.
     */
    private int method = 2;

    private ImageView huafei_hint;
    private ImageView cash_hint;
    private TextView amount_hint;
    private Dialog hongbao;
    private Resources res;
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private TextView countdown_mill;
    private TextView commdity_detail_actual_price;
    private TextView mSearch_one_search_tv;
    private ImageView mCommdity_detail_itempic_iv;
    private TextView mCommdity_detail_title_tv;
    private TextView mCommdity_detail_price_tv;
    private TextView mCommdity_detail_sales_tv;
    private TextView mCommdity_detail_check_detail_tv;
    private TextView mCommdity_detail_buy_tv;
    private ImageButton mBtn_back;
    /**
     * Remaining whole seconds of the countdown; a timer thread decrements it and the main thread
     * displays it.
     */
    private long seconds;
    /**
     * Tenths digit of the countdown; it counts down from 9, and the handler puts it back to 9 once
     * it goes below zero.
     */
    private int mills;
    /**
     * itemfee minus itemfee2 of the loaded item; it stays null until message 3 has been handled,
     * and the exchange dialogs format it into their text.
     */
    private BigDecimal discount;
    private TextView mCommdity_detail_discount_tv;
    private Timer timer1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_detail_special);
        // initView must run first, because initData may write to the buy view that initView looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if startCountDown ran, that is, for order sources 1 to 3.
        if (timer1!=null){
            timer1.cancel();
        }
        // Clears queued countdown and result messages so none of them touch views after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels the detail and exchange requests, which are both tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread. Message 3 carries a loaded CommdityDetailBean, 4 marks a
     * successful exchange, 6 is the per-second tick and 7 is the tenths tick.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    commdityDetailBean = (CommdityDetailBean) msg.obj;
                    if (commdityDetailBean!=null){
                        Glide.with(SpecialCommdityDetailActivity.this.getApplicationContext())
                                .load(commdityDetailBean.getData().getItempic())
                                .placeholder(R.drawable.commdity_default)
                                .error(R.drawable.commdity_default)
                                .into(mCommdity_detail_itempic_iv);
                        mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
                        taobao_url = commdityDetailBean.getData().getPlatformurl();
                        // BigDecimal keeps the scale of its inputs; for example fees of 59.90 and
                        // 39.90 give a discount of 20.00.
                        BigDecimal itemfee = new BigDecimal(commdityDetailBean.getData().getItemfee());
                        BigDecimal itemfee2 = new BigDecimal(commdityDetailBean.getData().getItemfee2());
                        discount = itemfee.subtract(itemfee2);
                        mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage),discount));
                        mCommdity_detail_sales_tv.setText(String.format(res.getString(R.string.sales_to_be), commdityDetailBean.getData().getItemmsell()));
                        commdity_detail_actual_price.setText(getString(R.string.actual_price)+":"+commdityDetailBean.getData().getItemfee2());
                        // Sources 1 to 3 differ only in the countdown background. Source 7
                        // disables buying, and any other value leaves the countdown layout as
                        // inflated.
                        switch (order_from) {
                            case 1:
                                detail_countdown.setVisibility(View.VISIBLE);
                                detail_countdown.setBackgroundResource(R.drawable.bg_countdown_jhs);
                                startCountDown(commdityDetailBean);
                                mCommdity_detail_buy_tv.setText(R.string.buy_now);
                                break;
                            case 2:
                                detail_countdown.setVisibility(View.VISIBLE);
                                detail_countdown.setBackgroundResource(R.drawable.bg_countdown_tqg);
                                startCountDown(commdityDetailBean);
                                mCommdity_detail_buy_tv.setText(R.string.buy_now);
                                break;
                            case 3:
                                detail_countdown.setVisibility(View.VISIBLE);
                                detail_countdown.setBackgroundResource(R.drawable.bg_countdown_ddq);
                                startCountDown(commdityDetailBean);
                                mCommdity_detail_buy_tv.setText(R.string.buy_now);
                                break;
                            case 7://即将上架
                                mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
                                mCommdity_detail_buy_tv.setClickable(false);
                                break;
                        }
                        // Only item types 1 to 3 set the price label, and type 3 also replaces the
                        // sales text with the remaining-stock format. For other types the price
                        // view keeps its layout text.
                        switch (commdityDetailBean.getData().getItem_type()) {
                            case 1://天猫
                                mCommdity_detail_price_tv.setText(getResources().getString(R.string.tmalllprice)+commdityDetailBean.getData().getItemfee());
                                break;
                            case 2://淘宝
                                mCommdity_detail_price_tv.setText(getResources().getString(R.string.tbprice)+commdityDetailBean.getData().getItemfee());
                                break;
                            case 3://京东
                                mCommdity_detail_price_tv.setText(getString(R.string.jdprice)+commdityDetailBean.getData().getItemfee());
                                mCommdity_detail_sales_tv.setText(String.format(getResources().getString(R.string.remain_to_be), commdityDetailBean.getData().getItemmsell()));
                                break;
                        }
                        // The detail link stays disabled until this point, because skiptoTaobao
                        // reads commdityDetailBean.
                        mCommdity_detail_check_detail_tv.setClickable(true);
                    }
                    break;
                case 4:
                    ExchangeBean exchangeBean = (ExchangeBean) msg.obj;
                    // Opens the item's itemsurl page only when a detail has been loaded, then
                    // closes the confirming dialog if one is still referenced.
                    if (commdityDetailBean!=null){
                        Intent intent2 = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
                        intent2.putExtra("url",commdityDetailBean.getData().getItemsurl());
                        SpecialCommdityDetailActivity.this.startActivity(intent2);
                    }
                    if (show!=null){
                        show.dismiss();
                    }
                    break;
                case 6:
                    // When the end time has already passed, the first tick lands here: the value
                    // is clamped to 0, both timer tasks stop, queued tenths messages are removed
                    // and the tenths digit is fixed at 0.
                    if (seconds<=0){
                        seconds=0;
                        if (timer1!=null){
                            timer1.cancel();
                        }
                        mHandler.removeMessages(7);
                        countdown_mill.setText("0");
                    }
                    // Splits the seconds without zero padding; for example 3725 gives 1 hour, 3725
                    // % 3600 = 125 and 125 / 60 = 2 minutes, and 125 % 60 = 5 seconds.
                    countdown_hour.setText(seconds/3600+"");
                    countdown_minute.setText(seconds%3600/60+"");
                    countdown_second.setText(seconds%3600%60+"");
                    break;
                case 7:
                    // Wraps the digit so the display cycles 9 down to 0 every second.
                    if (mills<0){
                        mills=9;
                    }
                    countdown_mill.setText(mills+"");
                    break;
            }
            return false;
        }
    });
    /**
     * Reads the end time from the commdityDetailBean field rather than from the parameter, so
     * message 3 must have stored the field before this call.
     */
    protected void startCountDown(CommdityDetailBean commdityDetailBean) {
        try {
            String itemyhj_etime = this.commdityDetailBean.getData().getItemyhj_etime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The end time is read as seconds since the epoch and scaled to milliseconds. A
            // non-numeric value throws NumberFormatException, which the catch below swallows, so
            // no countdown starts.
            Date date = new Date(Long.valueOf(itemyhj_etime) * 1000);
            // Integer division drops the part of a second already elapsed, so 4.7 s left starts at
            // 4.
            seconds = (date.getTime()-System.currentTimeMillis())/1000;
            mills = 9;
            timer1 = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Posts the current value first and decrements afterwards, so the first tick
                    // shows the full remaining time.
                    mHandler.sendEmptyMessage(6);
                    seconds--;
                }
            };
            TimerTask task2 = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(7);
                    mills--;
                }
            };
            // Both tasks share one Timer thread, start at once and repeat every 1000 ms and every
            // 100 ms; cancelling timer1 stops both.
            timer1.schedule(task,0,1000);
            timer1.schedule(task2,0,100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one of four dialogs selected by code: the server's 700002 reply, the red-packet
     * dialog, the plain confirm dialog, or, for any other code, the exchange-method chooser.
     */
    private void setAlertDialog(String code, String msg) {
        if (code.equals("700002")) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
            Button cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
            // Server text may hold a literal backslash followed by n; these pairs become real line
            // breaks.
            title.setText(msg.contains("\\n")? msg.replace("\\n", "\n") : msg);
            remark.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
                    // Opens the item page when confirmed; this branch is reached from an exchange
                    // reply, so the detail has been loaded.
                    intent2.putExtra("url",commdityDetailBean.getData().getItemsurl());
                    SpecialCommdityDetailActivity.this.startActivity(intent2);
                    show.dismiss();
                }
            });
        } else if(code.equals("hongbao")){
            hongbao = new Dialog(this, R.style.dialogBase);
            hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
            hongbao.show();
            amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
            // The amount is the discount followed by a unit string, for example 20.00 and the
            // unit.
            String amount = discount + getString(R.string.yue);
            SpannableString franceStringBuilder = new SpannableString(String.format(getString(R.string.amount_hint), amount));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
            // Colors from index 6 up to two characters before the end; for a 20-character message
            // that covers indices 6 through 17. A message shorter than 8 characters would make
            // setSpan throw.
            franceStringBuilder.setSpan(colorSpan,6, franceStringBuilder.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount_hint.setText(franceStringBuilder);
            Button cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hongbao.dismiss();
                }
            });
            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exchange needs a logged-in phone number; otherwise only a toast appears
                    // and the dialog stays open.
                    if (CommonValues.iMyPhoneNumber==null||"".equals(CommonValues.iMyPhoneNumber)){
                        Toast.makeText(SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                    }else {
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                }
            });
        } else if (code.equals("normal")){
            View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
            Button cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
            // The confirm text receives the discount twice, once for each placeholder in that
            // string resource.
            title.setText(String.format(res.getString(R.string.exchange__confirm_hint),discount,discount));
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });
            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonValues.iMyPhoneNumber==null||"".equals(CommonValues.iMyPhoneNumber)){
                        Toast.makeText(SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                    }else {
                        exchangeCommdity();
                        show.dismiss();
                    }
                }
            });
        } else {
            // The chooser dialog is built once and reused while it is still the current dialog;
            // the caller resets its selection marks. huafei_hint and cash_hint are assigned only here, so the
            // exchange_huafei and exchange_cash branches in onClick rely on this dialog having
            // been built.
            if (show==null || show.findViewById(R.id.exchange_huafei)==null){
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_exchange, null);
                inflate.setLayoutParams(new ViewGroup.LayoutParams(200,160));
                show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
                Button cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
                TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
                title.setText(String.format(res.getString(R.string.exchange_confirm_text),discount));
                LinearLayout huafei = (LinearLayout) inflate.findViewById(R.id.exchange_huafei);
                LinearLayout cashhb = (LinearLayout) inflate.findViewById(R.id.exchange_cash);
                huafei_hint = (ImageView) inflate.findViewById(R.id.huafei_hint);
                cash_hint = (ImageView) inflate.findViewById(R.id.cash_hint);

                huafei.setOnClickListener(this);
                cashhb.setOnClickListener(this);
                cancel.setOnClickListener(this);
                sure.setOnClickListener(this);
            }
            // Shows the dialog again when it was reused after an earlier dismiss; for a freshly
            // built one this repeats the show done by the builder.
            show.show();
            Display display = getWindowManager().getDefaultDisplay();
            //获取对话框当前的参数值
            WindowManager.LayoutParams p = show.getWindow().getAttributes();
            // Sizing happens after show, when the dialog window exists; for example a 1920 by 1080
            // display gives 768 high and 864 wide.
            p.height = (int) (display.getHeight() * 0.4);   //高度设置为屏幕的0.4
            p.width = (int) (display.getWidth() * 0.8);    //宽度设置为屏幕的0.8
            show.getWindow().setAttributes(p);
        }
    }



    private void initData() {
        // Defaults when extras are missing: no id, item type 3 and order source 0, which starts no
        // countdown.
        id_2 = getIntent().getIntExtra("id", -1);
        item_type = getIntent().getIntExtra("item_type",3);
        order_from = getIntent().getIntExtra("order_from",0);
        // Disables buying before the detail loads; setClickable(false) must come after initView,
        // because setOnClickListener there makes the view clickable again.
        if (order_from==7){
            mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
            mCommdity_detail_buy_tv.setClickable(false);
        }
        if (id_2!=-1){
            getCommdityDetail(String.valueOf(id_2));
        }
    }

    private void initView() {

        res = getResources();
        detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);

        mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
        mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
        mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
        mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
        commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);
        mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
        mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
        mCommdity_detail_check_detail_tv.setOnClickListener(this);
        mCommdity_detail_buy_tv = (TextView) findViewById(R.id.commdity_detail_buy_tv);
        mCommdity_detail_buy_tv.setOnClickListener(this);

        // The first six characters of the label are grey and the rest red; a label shorter than
        // six characters would make setSpan throw.
        SpannableString spannableString = new SpannableString(res.getString(R.string.look_into_detail));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#616161"));
        spannableString.setSpan(colorSpan,0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#fff2332c"));
        spannableString.setSpan(colorSpan2,6,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCommdity_detail_check_detail_tv.setText(spannableString);
        // Must follow setOnClickListener, which turns clickable back on; message 3 re-enables the
        // view once the detail exists.
        mCommdity_detail_check_detail_tv.setClickable(false);
        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);
        countdown_mill = (TextView) findViewById(R.id.countdown_mill);
    }

    //页面数据
    private void getCommdityDetail(String id) {
        try {
            // The timestamp is in whole seconds, and the same string is both hashed and sent, so
            // the server can rebuild the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signs agent_id and type joined as a query string, then appends time and the key with
            // no separator, for example agent_id=12&type=3 followed directly by the time digits
            // and the key.
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId
                    + "&type="+item_type
                    + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v2/goods/"+id)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("type",item_type)
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            try {
                                // getString throws JSONException when code or msg is absent; the
                                // catch only logs it, so neither the detail nor the error dialog
                                // appears.
                                JSONObject tokenJson = new JSONObject(body);
                                String code = tokenJson.getString("code");
                                if (code.equals("000000")) {
                                    Gson gson_03 = new Gson();
                                    CommdityDetailBean commdity_bean = gson_03.fromJson(body, CommdityDetailBean.class);
                                    // Parsing happens here and the view update is queued to
                                    // mHandler as message 3.
                                    mHandler.obtainMessage(3,commdity_bean).sendToTarget();
                                }else {
                                    String msg = tokenJson.getString("msg");
                                    View inflate = LayoutInflater.from(SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
                                    // Any other code shows a dialog that cannot be cancelled, and
                                    // its only button closes the screen, since there is no detail
                                    // to show.
                                    show = new AlertDialog.Builder(SpecialCommdityDetailActivity.this,R.style.dialogBase).setView(inflate).setCancelable(false).show();
                                    Button cancel = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button sure = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView title = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
                                    title.setText(msg);
                                    remark.setVisibility(View.GONE);
                                    cancel.setVisibility(View.GONE);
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
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                            // A failed request leaves the screen empty with the detail link still
                            // disabled.
                            Toast.makeText(SpecialCommdityDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.commdity_detail_buy_tv) {
            // These agent ids overwrite the shared CommonValues.TRADING_FRAME_TYPE before the
            // switch, so the choice also holds for later screens. The test matches whole ids
            // from the literal list. Frame types other than 1 to 3 open nothing.
            if (Arrays.asList("6750,6840,9324,6819;".split("[,;]")).contains(CommonValues.iAgentId)) {
                CommonValues.TRADING_FRAME_TYPE = 2;
            } else if ("7038".equals(CommonValues.iAgentId)) {
                CommonValues.TRADING_FRAME_TYPE = 3;
            }
            switch (CommonValues.TRADING_FRAME_TYPE) {
                case 1:
                    // Frame types 1 and 2 build dialogs with their own listeners, so their buttons
                    // do not come back to this method.
                    setAlertDialog("normal","");
                    break;
                case 2:
                    setAlertDialog("hongbao","");
                    break;
                case 3:
                    // Reset to 0 on each opening so the endpoint matches the selection marks set
                    // below.
                    method=0;
                    setAlertDialog("","");
                    // These views are assigned inside setAlertDialog, so the marks can only be set
                    // after that call.
                    huafei_hint.setBackgroundResource(R.drawable.icon_selected);
                    cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
                    break;
            }
        } else if (id == R.id.commdity_detail_check_detail_tv) {
            // The view is clickable only after message 3, so commdityDetailBean is set whenever
            // this runs.
            skiptoTaobao(taobao_url);
        } else if (id == R.id.exchange_huafei) {
            // The chooser's two rows set method and swap the selection marks; exchangeCommdity
            // reads method when the confirm button is pressed.
            method = 0;
            huafei_hint.setBackgroundResource(R.drawable.icon_selected);
            cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
        } else if (id == R.id.exchange_cash) {
            method = 1;
            cash_hint.setBackgroundResource(R.drawable.icon_selected);
            huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
        } else if (id == R.id.alertdialog_layout_cancel_btn) {
            if (show!=null){
                show.dismiss();
            }
        } else if (id == R.id.alertdialog_layout_sure_btn) {
            if (CommonValues.iMyPhoneNumber==null||"".equals(CommonValues.iMyPhoneNumber)){
                Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
            }else {
                exchangeCommdity();
                // The dialog is dismissed right after the request is sent, without waiting for its
                // reply.
                show.dismiss();
            }
        }
    }

    private void skiptoTaobao(String url) {
        // Item types other than 3 try the external app first; type 3 always opens the in-app web
        // view with the platform url.
        if (commdityDetailBean.getData().getItem_type() != 3) {
            // Checks for the external app's package name; when it is missing, the url opens in
            // TaobaoWebViewActivity instead.
            boolean taobao = checkPackage("com.taobao.taobao");
            if (taobao) {
                // With the app installed but an empty url, nothing opens.
                if (!url.equals("")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    // Targets an explicit component, so the url goes to that activity rather than
                    // to a chooser.
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                }
            } else {
                //未安装淘宝时用网页打开
                Intent intent1 = new Intent(this, TaobaoWebViewActivity.class);
                intent1.putExtra("url",url);
                startActivity(intent1);
            }
        } else {
            Intent intent1 = new Intent(this, TaobaoWebViewActivity.class);
            intent1.putExtra("url",commdityDetailBean.getData().getPlatformurl());
            startActivity(intent1);
        }
    }
    //兑换商品
    private void exchangeCommdity() {
        try {
            String presalePath = "";
            // Maps method 0 and 1 to their endpoints and 2 to compreEx; any other value falls
            // through to the cash endpoint.
            switch (method) {
                case 0:
                    presalePath = "/api/v3/exchange";
                    break;
                case 2:
                    presalePath = "/api/v3/compreEx";
                    break;
                case 1:
                default:
                    presalePath = "/api/v3/cash";
                    break;
            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Fields are concatenated with their keys in alphabetical order, then time and key are
            // appended with no separator; the same values are sent as parameters so the server can
            // rebuild the token.
            String s1 = "agent_id=" + CommonValues.iAgentId
                    + "&from=" + order_from
                    + "&goods_id=" + id_2
                    + "&mobile=" + CommonValues.iMyPhoneNumber
                    + "&type=" + item_type
                    + time + CommonValues.iKey;
            String token = MD5.getMD5(s1);
            OkGo.<String>post(CommonValues.BASEURL + presalePath)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from", order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", id_2)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("test", response.body());
                            try {
                                String body = response.body();
                                JSONObject jsonObject = new JSONObject(body);
                                // optString returns an empty string for a missing field, so a
                                // reply without code reaches the toast branch.
                                String code = jsonObject.optString("code");
                                String msg = jsonObject.optString("msg");
                                if (code.equals("000000")) {
                                    Gson gson_03 = new Gson();
                                    ExchangeBean exchangeBean = gson_03.fromJson(body, ExchangeBean.class);
                                    // Success opens the item page through message 4. Code 700002
                                    // shows its own dialog, and any other code only shows the
                                    // server message.
                                    mHandler.obtainMessage(4,exchangeBean).sendToTarget();
                                } else if (code.equals("700002")) {
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(SpecialCommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                            // On a network failure the chooser or confirm dialog has already been
                            // dismissed, so only this toast remains.
                            Toast.makeText(SpecialCommdityDetailActivity.this, "兑换失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns false for a null or empty name. Packages that were removed but kept their data do
     * not count as present.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The lookup needs no extra data, so the flags are 0; an absent package makes it throw
            // NameNotFoundException.
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Shows a list of timed slots fetched from the ddqtime endpoint as a horizontal bar of labels,
 * five cells wide, above a ViewPager holding one DDQFragment per slot. onCreate builds the views,
 * then the listeners, then sends the signed slot request. Its success callback posts the parsed
 * bean to mHandler, which builds the labels and pages on the main thread and then selects the slot
 * that started most recently. Scrolling the bar, swiping the pager and tapping a label all drive
 * the same selection: the enlarged label at index page+2, a scroll offset of page*width, and the
 * pager's current item. A separate path shows a confirmation dialog that posts a signed exchange
 * request and, on success, opens TaobaoWebViewActivity with the commodity's item URL.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.bean.CommdityDetailBean;
import com.valrotec.bean.DdqstimeBean;
import com.valrotec.bean.ExchangeBean;
import com.valrotec.fragment.DDQFragment;
import com.valrotec.ui.ScrollListenerHorizontalScrollView;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the click and page-change listeners itself, so the back button, every time-slot
 * label and the pager all report to this class; the selection state lives in text_views, width and
 * current_time.
 */
@SuppressLint("ResourceAsColor")
public class DDQActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Printed into the title of the exchange confirmation dialog in setAlertDialog.
     */
    private BigDecimal discount;
    /**
     * Holds one DDQFragment per slot, appended in the server's order while building the bar, so
     * page index i matches slot i and text_views index i+2.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private ViewPager dongdongqiang_vp;
    private ImageButton btn_back;
    private Resources resources;
    /**
     * One fifth of the screen width in pixels, set in initView; every label is this wide, so five
     * labels fill the screen and every scroll offset used here is a multiple of it.
     */
    private int width;
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private LinearLayout dongqiang_container;
    private ScrollListenerHorizontalScrollView dongdongqiang_hsl;
    /**
     * Index in the slot list of the last slot whose start time has already passed, computed in
     * message 3 and read by message 6; it stays 0 when no slot has started.
     */
    private int current_time;
    /**
     * Sent as goods_id in the exchange request and included in its signed token.
     */
    private int id;
    private String url;
    private CommdityDetailBean commdityDetailBean;
    private TextView countdown_mill;
    /**
     * Holds the most recently shown dialog; each new dialog overwrites it, and both the dialog
     * buttons and message 4 dismiss whichever one it holds.
     */
    private AlertDialog show;

    /**
     * Formats each slot's start Date into the first line of its label.
     */
    SimpleDateFormat format = new SimpleDateFormat("");

    /**
     * Labels in bar order: two leading cells, one cell per slot, then two trailing cells, so slot
     * i is at index i+2 and each label's tag is its own index.
     */
    protected ArrayList<TextView> text_views;
    /**
     * Runs on the main thread and receives results posted from the network callbacks, keyed by
     * msg.what: 3 builds the slot bar and pages, 4 opens the item page after an exchange, 6
     * selects the current slot, and 7 shows the mills digit.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        private long seconds;
        private int mills;
        private ArrayList<String> result;
        private FragmentAdapter mFragmentAdapter;
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Expects msg.obj to be a DdqstimeBean and must run after initView, because it
                // needs resources, width and dongqiang_container.
                case 3:

                    DdqstimeBean bean = (DdqstimeBean) msg.obj;
                    if(bean!=null){
                        // Two extra entries go first and two go last; with five cells on screen
                        // and the bar scrolled to page*width, cell page+2 sits in the middle.
                        result = new ArrayList<>();
                        result.add("");
                        result.add("");
                        ArrayList<DdqstimeBean.Data> ddqtime = bean.getData().getData();
                        int size = ddqtime.size();
                        for (int i = 0; i < size; i++) {
                            DdqstimeBean.Data timeBean = ddqtime.get(i);
                            String string;
                            // For the label's status line, is_start 1 and 2 each pick their own
                            // string, and any other value falls back to the third.
                            switch (timeBean.getIs_start()) {
                                case 1:
                                    string = resources.getString(R.string.wkq);
                                    break;
                                case 2:
                                    string = resources.getString(R.string.ykq);
                                    break;
                                default:
                                    string = resources.getString(R.string.zzfq);
                                    break;
                            }
                            // Server times are in seconds; multiplying by 1000L gives milliseconds
                            // in long arithmetic, both for this Date and for the fragment below.
                            Date date = new Date(timeBean.getDdqstime() * 1000L);
                            Date date2 = new Date();
                            boolean after = date2.after(date);
                            // The loop keeps overwriting current_time, so with starts at 10:00,
                            // 12:00 and 14:00 and the clock at 13:00 it ends as 1, the 12:00 slot.
                            if (after) {
                                current_time = i;
                            }
                            String formatToStr = format.format(date);
                            result.add(formatToStr + "\n" + string);
                            DDQFragment fragment = new DDQFragment(timeBean.getDdqstime()*1000L);
                            mFragmentList.add(fragment);
                        }

                        result.add("");
                        result.add("");
                        int size2 = result.size();


                        text_views = new ArrayList<>();
                        for (int index = 0; index < size2; index++) {
                            TextView textView = new TextView(DDQActivity.this);
                            textView.setTextSize(10.0f);
                            // Each cell is exactly width wide, which the snapping and position
                            // math in initView and onPageSelected depends on.
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                            textView.setLayoutParams(layoutParams);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(resources.getColor(R.color.white));
                            // The tag is the cell's index in text_views; onClick subtracts 2 from
                            // it to get the page.
                            textView.setTag(index);
                            String textViewtext = result.get(index);
                            textView.setText(textViewtext);
                            text_views.add(textView);
                            dongqiang_container.addView(textView);
                            textView.setOnClickListener(DDQActivity.this);
                        }
                        //时段条建好后再设适配器：重建的 ViewPager 会立即选中保存的页，onPageSelected 要读时段条
                        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
                        dongdongqiang_vp.setAdapter(mFragmentAdapter);
                        // Opening on page 0 does not by itself pick the current slot; message 6,
                        // sent below, does that.
                        dongdongqiang_vp.setCurrentItem(0);

                    }

                    //选中当前时段
                    mHandler.sendEmptyMessage(6);
                    break;
                case 7:
                    // Wraps a negative value back to 9 before showing it, so the displayed digit
                    // never goes below zero.
                    if(mills<0){
                        mills = 9;
                    }
                    countdown_mill.setText(""+mills);
                    break;
                case 4:
                    //兑换
                    ExchangeBean exchangeBean = (ExchangeBean) msg.obj;
                    // Opens the commodity's item URL in TaobaoWebViewActivity and closes the
                    // confirmation dialog stored in show.
                    Intent intent = new Intent(DDQActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                    break;
                case 6:
                    // Simulates a click on the label of slot current_time, offset by the two
                    // leading cells, so onClick's default branch does the highlighting, scrolling
                    // and page change.
                    text_views.get(current_time+2).performClick();
                    break;
            }

            return false;
        }
    });

    /**
     * 查询特别时间
     */
    private void getSpecialTime() {
        try {
            // The token is the MD5 of agent id, the current Unix time in seconds and the key; the
            // same time string is sent as the time parameter so the server can recompute the
            // token.
            String times = Long.toString(System.currentTimeMillis() / 1000L);
            String string2 = MD5.getMD5("agent_id=" + Common.iAgentId + times + Common.iKey);
            // Tagged with this activity, and NO_CACHE sends every call to the network.
            OkGo.<String>get(Common.BASEURL + "/api/v1/ddqtime")
                    .tag(this)
                    .cacheKey("ddqtime")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", Common.iAgentId)
                    .params("time", times)
                    .params("token", string2)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String jsonstr = response.body();

                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(jsonstr);

                                String code = jsonObject.getString("code");
                                // Only a code of "000000" is parsed into a DdqstimeBean and handed
                                // to the handler; any other code shows the server's msg as a toast
                                // and builds no bar.
                                if(code.equals("000000")){
                                    Gson gson = new Gson();
                                    DdqstimeBean bean = gson.fromJson(jsonstr, DdqstimeBean.class);
                                    // Posted as message 3 so that building views happens through
                                    // the handler's queue on the main thread.
                                    mHandler.obtainMessage(3, bean).sendToTarget();
                                }else{
                                    Toast.makeText(DDQActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing code or msg key ends here with only
                                // a stack trace, because getString throws JSONException for absent
                                // keys.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String jsonstr = response.body();

                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹出对话框
     *
     * @param code
     * @param string
     */
    private void setAlertDialog(String code, String string) {
        // Both branches inflate the same layout and store the shown dialog in show; the first is
        // an information dialog with a single button, the second a confirmation with cancel and
        // confirm.
        if (code.equals("")) {
            View alertdialog = LayoutInflater.from(DDQActivity.this).inflate(R.layout.alertdialog_layout, null);
            show = (new AlertDialog.Builder(DDQActivity.this, R.style.dialogBase)).setView(alertdialog).show();
            Button sure_btn = (Button) alertdialog.findViewById(R.id.alertdialog_layout_sure_btn);
            Button cancel_btn = (Button) alertdialog.findViewById(R.id.alertdialog_layout_cancel_btn);
            TextView title = (TextView) alertdialog.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) alertdialog.findViewById(R.id.alertdialog_layout_remark_tv);
            title.setText(string);
            remark.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            // Confirm opens the item page in TaobaoWebViewActivity and then closes the dialog.
            sure_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DDQActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                }
            });
        } else {
            View alertdialog = LayoutInflater.from(DDQActivity.this).inflate(R.layout.alertdialog_layout, null);
            show = (new AlertDialog.Builder(DDQActivity.this, R.style.dialogBase)).setView(alertdialog).show();
            Button sure_btn = (Button) alertdialog.findViewById(R.id.alertdialog_layout_sure_btn);
            Button cancel_btn = (Button) alertdialog.findViewById(R.id.alertdialog_layout_cancel_btn);
            TextView title = (TextView) alertdialog.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = (TextView) alertdialog.findViewById(R.id.alertdialog_layout_remark_tv);
            // The title text is built from discount.
            title.setText("" + discount + ""+discount+"");
            cancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });
            sure_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The exchange is sent only when a phone number is set; otherwise tapping
                    // confirm does nothing and the dialog stays open.
                    if (Common.iMyPhoneNumber != null
                            && !"".equals(Common.iMyPhoneNumber)) {
                        exchangeCommdity();
                        show.dismiss();
                    }
                }
            });
        }
    }


    private void initData() {

        // Starts the asynchronous slot request; the bar and pages appear later, when message 3 is
        // handled.
        getSpecialTime();
    }

    private void initView() {
        dongdongqiang_vp = (ViewPager) findViewById(R.id.dongdongqiang_vp);
        btn_back = ((ImageButton) findViewById(R.id.btn_back));

        resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        final float density = dm.density;
        // For example, a 1080-pixel-wide screen gives width 216, so five labels span the screen.
        width = dm.widthPixels / 5;
        Log.e("scroll", "" + width);

        dongqiang_container = (LinearLayout) findViewById(R.id.dongqiang_container);

        dongdongqiang_hsl = (ScrollListenerHorizontalScrollView) findViewById(R.id.dongdongqiang_hsl);
        // The scroll view receives the handler as well as the state listener set below.
        dongdongqiang_hsl.setHandler(mHandler);
        dongdongqiang_hsl.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType scrollType) {
                // Acts only once scrolling has stopped, snapping the bar to the nearest cell
                // boundary.
                if (scrollType == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {

                    int scrollX = dongdongqiang_hsl.getScrollX();
                    // Worked example at width 216: scrollX 500 gives temp 68, which is below 108,
                    // so the bar snaps back to 432; scrollX 600 gives temp 168, which rounds up to
                    // 648.
                    int temp = scrollX % width;
                    if (temp >= width / 2) {
                        dongdongqiang_hsl.scrollTo(scrollX + (width - temp), 0);
                    } else {
                        dongdongqiang_hsl.scrollTo(scrollX - temp, 0);
                    }

                    //根据被选中位置改变字体大小
                    for (TextView textView3 : text_views) {
                        textView3.setTextSize(10.0f);
                    }
                    // After snapping, scrollX/width is the page: 432/216 gives page 2, whose label
                    // text_views[4] is centered and enlarged before the pager follows.
                    int position = dongdongqiang_hsl.getScrollX() / width;
                    text_views.get(position+2).setTextSize(15.0f);
                    dongdongqiang_vp.setCurrentItem(position);

                }
            }
        });

    }

    /**
     * 获得商品详情
     *
     * @param id2
     */
    private void getCommdityDetail(String id2) {
        try {
            // Uses the same signing scheme as getSpecialTime, with the goods id appended to the
            // request path.
            String times = Long.toString(System.currentTimeMillis() / 1000L);
            String string2 = MD5.getMD5("agent_id=" + Common.iAgentId + times + Common.iKey);
            OkGo.<String>get(Common.BASEURL + "/api/v1/goods/"+id2)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", Common.iAgentId)
                    .params("time", times)
                    .params("token", string2)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String jsonstr = response.body();

                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(jsonstr);

                                String code = jsonObject.getString("code");
                                if(code.equals("000000")){
                                    Gson gson = new Gson();
                                    CommdityDetailBean bean = gson.fromJson(jsonstr, CommdityDetailBean.class);
                                    mHandler.obtainMessage(3, bean).sendToTarget();
                                }else{
                                    // Any other code shows a non-cancelable dialog with the
                                    // server's msg; its only button closes the dialog and finishes
                                    // the activity.
                                    String msg = jsonObject.getString("msg");
                                    View alertdialog = LayoutInflater.from(DDQActivity.this).inflate(R.layout.alertdialog_layout, null);
                                    show = (new AlertDialog.Builder(DDQActivity.this, R.style.dialogBase)).setView(alertdialog).setCancelable(false).show();
                                    Button sure_btn = (Button) alertdialog.findViewById(R.id.alertdialog_layout_sure_btn);
                                    Button cancel_btn = (Button) alertdialog.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    TextView title = (TextView) alertdialog.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark = (TextView) alertdialog.findViewById(R.id.alertdialog_layout_remark_tv);
                                    title.setText(msg);
                                    remark.setVisibility(View.GONE);
                                    cancel_btn.setVisibility(View.GONE);
                                    sure_btn.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            show.dismiss();
                                            DDQActivity.this.finish();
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
                            String jsonstr = response.body();

                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dongdongqiang_main);
        // initView must run before initData, because the slot response uses resources, width and
        // the container that initView sets.
        initView();
        initListener();
        initData();

    }

    private void initListener() {
        // Registers this activity for page changes, so swiping the pager updates the bar through
        // onPageSelected.
        dongdongqiang_vp.setOnPageChangeListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int arg0) {
        for (TextView textView2 : text_views) {
            textView2.setTextSize(10.0f);
        }
        text_views.get(arg0+2).setTextSize(15.0f);
        dongdongqiang_hsl.scrollTo(arg0 * width, 0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                DDQActivity.this.finish();
                break;

            case R.id.commdity_detail_check_detail_tv:
                skiptoTaobao(url);
                break;
            case R.id.commdity_detail_buy_tv:
                String status = "";
                setAlertDialog(status, "");
                break;
            default:
                // Assumes any other clicked view is one of the labels built in message 3.
                TextView tv = (TextView) v;
                String text = tv.getText().toString();
                // Labels with empty text are ignored.
                if (!text.equals("")) {

                    for (TextView textView : text_views) {
                        textView.setTextSize(10.0f);
                    }
                    // The tag minus the two leading cells gives the page: tag 4 means page 2,
                    // which is scrolled to 2*width.
                    Integer position = (Integer) v.getTag() - 2;
                    tv.setTextSize(15.0f);
                    dongdongqiang_hsl.scrollTo(position * width, 0);
                    // When the page actually changes, onPageSelected repeats the same highlighting
                    // and scrolling.
                    dongdongqiang_vp.setCurrentItem(position);
                }
                break;
        }
    }

    /**
     * 跳转至淘宝
     */
    private void skiptoTaobao(String url) {
        // If the package check passes and the URL is non-empty, the URL is viewed through an
        // explicit component class; otherwise TaobaoWebViewActivity loads it.
        if (checkPackage("")) {
            if (!url.equals("")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setClassName("",
                        "com.taobao.tao.detail.activity.DetailActivity");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, TaobaoWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * 兑换商品
     */
    private void exchangeCommdity() {
        try {
            // The token covers agent id, goods id, mobile, time and key in that order, so changing
            // any sent parameter also changes the signed string.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
            String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&goods_id="
                    + id + "&mobile=" + Common.iMyPhoneNumber + timestamp
                    + Common.iKey);

            OkGo.<String>post(Common.BASEURL + "/api/v1/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", Common.iAgentId)
                    .params("time", timestamp)
                    .params("mobile", Common.iMyPhoneNumber)
                    .params("goods_id", id)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            JSONObject jsonObject;
                            try {
                                String jsonstr = response.body();
                                jsonObject = new JSONObject(jsonstr);

                                // optString does not throw on missing keys, unlike the getString
                                // calls in the other callbacks.
                                String code = jsonObject.optString("code");
                                String msg = jsonObject.optString("msg");
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    ExchangeBean exchangeBean = gson.fromJson(jsonstr, ExchangeBean.class);
                                    // A successful exchange is posted as message 4, which opens
                                    // the item page and dismisses the dialog.
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();
                                } else if (code.equals("")) {
                                    // This code value reopens a dialog through setAlertDialog,
                                    // with the server message as its title.
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(DDQActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String jsonstr = response.body();

                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据包名检查某App是否安装
     *
     * @return true: 已安装 false：未安装
     */
    public boolean checkPackage(String packageName) {
        // Null or empty names count as not installed, without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch maps that to false.
            getPackageManager().getApplicationInfo(
                    packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

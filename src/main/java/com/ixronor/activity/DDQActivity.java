/*
 * Runs a timed-sale screen: a horizontal strip of time slots above a ViewPager with one
 * DDQFragment per slot. initData asks the server for the slot times, and the reply reaches
 * mHandler as message 3. That message builds the fragments and the strip labels, padded with two
 * blank cells at each end, then posts message 6 to click the latest slot that has started. Strip
 * taps, strip scrolls that settle and pager page changes all keep one invariant: pager page i
 * matches strip cell i + 2, that cell gets text size 15, and the strip sits at scroll x i * width.
 * Other paths show purchase dialogs, post an exchange request and open item links.
 */
package com.ixronor.activity;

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

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.DdqstimeBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.DDQFragment;
import com.ixronor.ui.ScrollListenerHorizontalScrollView;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class DDQActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager dongdongqiang_vp;
    /**
     * One fragment per slot in server order, appended in message 3 and handed to the adapter, so
     * an index here is a pager page index.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private ImageButton btn_back;

    private Resources resources;


    private ScrollListenerHorizontalScrollView dongdongqiang_hsl;


    /**
     * Cell width in pixels, a fifth of the screen width, so five cells fit on screen. Scrolled to
     * page * width, the strip shows cells page to page + 4, and the selected cell page + 2 sits in
     * the middle.
     */
    private int width;

    private LinearLayout dongqiang_container;

    /**
     * Strip labels in display order: two blank cells, one cell per slot, then two blank cells.
     * Each view's tag is its index in this list.
     */
    protected ArrayList<TextView> text_views;

    /**
     * Formats slot start times as hour:minute in the device's default time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    private BigDecimal discount;


    private int id_2;

    private AlertDialog show;


    private CommdityDetailBean commdityDetailBean;

    private String url;
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private TextView countdown_mill;


    /**
     * Highest slot index whose start time is before now, set while message 3 builds the slots. It
     * stays 0 if no slot has started.
     */
    private int current_time;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. Message 3 builds the slots, 4 opens the item page after an exchange, 6 selects the
     * current slot, and 7 shows the countdown digit.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        private ArrayList<String> result;

        private long seconds;

        // Digit shown by message 7; a value below 0 is reset to 9 before it is displayed.
        private int mills;
        private FragmentAdapter mFragmentAdapter;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // msg.obj is cast to DdqstimeBean. A null bean skips the build, but message 6
                    // is still sent.
                    DdqstimeBean bean = (DdqstimeBean) msg.obj;
                    if (bean != null) {
                        // The two empty labels before the slots, and the two added after them, let
                        // the first and last slots scroll into the centre cell.
                        result = new ArrayList<>();
                        result.add("");
                        result.add("");
                        ArrayList<DdqstimeBean.Data> lists = bean.getData().getData();
                        int size = lists.size();
                        for (int i = 0; i < size; i++) {
                            DdqstimeBean.Data data = lists.get(i);
                            int is_start = data.getIs_start();
                            String str = "";
                            // is_start picks the status line: 1 maps to wkq, 2 to ykq, and any
                            // other value to zzfq.
                            switch (is_start) {
                                case 1:
                                    str = resources.getString(R.string.wkq);
                                    break;
                                case 2:
                                    str = resources.getString(R.string.ykq);
                                    break;
                                default:
                                    str = resources.getString(R.string.zzfq);
                                    break;
                            }
                            long ddqstime = data.getDdqstime();
                            // ddqstime is in seconds and is multiplied by 1000 both for Date and
                            // for the fragment, so 1700000000 becomes 1700000000000 ms.
                            Date date_1 = new Date(ddqstime * 1000);
                            Date date_2 = new Date();

                            // Each later slot that has already begun overwrites current_time. With
                            // slots at 10:00, 12:00 and 14:00 and the time now 13:00, it ends at
                            // 1.
                            if (date_2.after(date_1)) {
                                current_time = i;
                            }
                            String format2 = format.format(date_1);
                            // The label is the start time and the status on two lines, for example
                            // "12:00" followed by a newline and the status text.
                            result.add(format2 + "\n" + str);
                            // The fragment is added at the same index as its slot, so pager page i
                            // matches label i + 2.
                            mFragmentList.add(new DDQFragment(data.getDdqstime() * 1000L));
                        }

                        result.add("");
                        result.add("");
                        TextView textview;
                        int size_3 = result.size();
                        text_views = new ArrayList<>();
                        // Every cell, blank or not, gets the same width, so a scroll offset maps
                        // to a cell by dividing by width. Tag k lets onClick recover the index.
                        for (int k = 0; k < size_3; k++) {
                            textview = new TextView(DDQActivity.this);
                            textview.setTextSize(10);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                            textview.setLayoutParams(params);
                            textview.setGravity(Gravity.CENTER);
                            textview.setTextColor(resources.getColor(R.color.white));
                            textview.setTag(k);
                            textview.setText(result.get(k));
                            text_views.add(textview);
                            // New cells are appended after any views already in the container.
                            dongqiang_container.addView(textview);
                            // These views have no id, so their clicks fall into the default branch
                            // of the activity's onClick.
                            textview.setOnClickListener(DDQActivity.this);
                        }

                        // The strip exists before the pager gets its adapter: a recreated pager
                        // selects its saved page at once, and onPageSelected reads the strip.
                        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
                        dongdongqiang_vp.setAdapter(mFragmentAdapter);
                        // Page 0 is only a placeholder. The real selection comes from message 6.
                        dongdongqiang_vp.setCurrentItem(0);
                    }
                    // Posted rather than handled inline, so the selection runs as a later message
                    // on the same looper after this build has finished.
                    mHandler.sendEmptyMessage(6);

                    break;
                case 4:
                    // Opens the item's page in TaobaoWebViewActivity, then dismisses the dialog
                    // held in show.
                    ExchangeBean bean_exchange = (ExchangeBean) msg.obj;
                    Intent intent = new Intent(DDQActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                    break;
                case 6:
                    // current_time + 2 is the cell of the latest started slot. performClick routes
                    // through onClick, which resizes the labels, scrolls the strip and sets the
                    // pager page.
                    text_views.get(current_time + 2).performClick();
                    break;

                case 7:
                    if (this.mills < 0) {
                        this.mills = 9;
                    }
                    countdown_mill.setText(this.mills + "");
                    break;
            }
            return false;
        }
    });

    /**
     * Requests the slot times, signed with agent_id, a time stamp and CommonValues.iKey. On code
     * "000000" the parsed bean goes to message 3; any other code shows the server's msg as a
     * toast. A NoSuchAlgorithmException from MD5 is only printed.
     */
    private void getSpecialTime() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text is "agent_id=" plus the id, followed directly by the seconds and
            // CommonValues.iKey with no separators.
            String code = "agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey;
            String iKey = MD5.getMD5(code);
            String url = CommonValues.BASEURL + "/api/v1/ddqtime";
            OkGo.<String>get(url)
                    .tag(this)
                    .cacheKey("ddqtime")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", iKey)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();//这个就是返回来的结果

                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws when code is missing; the catch only prints, so
                                // nothing is shown.
                                String code = jsonObject.getString("code");
                                if (code.equals("000000")) {
                                    DdqstimeBean ddqstimeBean = new Gson().fromJson(data, DdqstimeBean.class);
                                    mHandler.obtainMessage(3, ddqstimeBean).sendToTarget();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(DDQActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String data = response.body();//这个就是返回来的结果
                            // Any transport or HTTP failure shows only the network_problem toast.
                            Toast.makeText(DDQActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a purchase dialog built from alertdialog_layout and stores it in show so other
     * callbacks can dismiss it. Code "700002" shows msg with a single button that opens the item
     * page. Any other code shows fixed text around discount with both buttons, and confirming
     * exchanges the item only when a phone number is stored.
     */
    private void setAlertDialog(String code, String msg) {
        if (code.equals("700002")) {
            View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
            // Each call replaces show, so only the most recent dialog can be dismissed through it.
            show = new AlertDialog.Builder(this, R.style.dialogBase).setView(view).show();
            Button cancel_btn = (Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure_btn = (Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title_tv = (TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark_tv = (TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);
            title_tv.setText(msg);
            remark_tv.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DDQActivity.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                    startActivity(intent);
                    show.dismiss();
                }
            });
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
            show = new AlertDialog.Builder(this, R.style.dialogBase).setView(view).show();
            Button cancel_btn = (Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure_btn = (Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title_tv = (TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark_tv = (TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);
            title_tv.setText("\u7ead\ue1c0\u6553\u93c2\u3086\u5af9\u6d63\u5757\u6553\u93c2\u3086\u5af9" + discount
                    + "\u934f\u51ae\u6553\u93c2\u3086\u5af9\u95bf\u71ba\u7364\u934f\u621c\u7d2e\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u5cf0\u6427\u95bf\u71b8\u67bb\u93b7\ufffd"
                    + discount
                    + "\u934f\u51ae\u6553\u5997\u65bf\u5c05\u93b7\u70fd\u6553\u9474\u6c2d\u512c\u951d\u5fd4\u5af9");
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show.dismiss();
                }
            });
            sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored phone number, the confirm button does nothing and the dialog
                    // stays open.
                    if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                        exchangeCommdity();
                        show.dismiss();

                    }
                }
            });
        }

    }


    private void initData() {
        getSpecialTime();
    }

    private void initView() {
        dongdongqiang_vp = (ViewPager) findViewById(R.id.dongdongqiang_vp);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;

        // With a screen 1080 px wide, each cell is 216 px.
        width = displayMetrics.widthPixels / 5;
        Log.e("scroll", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u741b\u694a\u556f\u6d7c\u6b10\u5af9\u95bf\u71b8\u67bb\u93b7\ufffd=" + width);
        dongqiang_container = (LinearLayout) findViewById(R.id.dongqiang_container);
        dongdongqiang_hsl = (ScrollListenerHorizontalScrollView) findViewById(R.id.dongdongqiang_hsl);
        dongdongqiang_hsl.setHandler(mHandler);
        dongdongqiang_hsl.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType type) {
                // Snaps to the nearest cell boundary once scrolling stops. With width 216, scroll
                // x 500 leaves remainder 68, under 108, so it snaps back to 432. At 560 the
                // remainder is 128, so it rounds up to 648.
                if (type == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
                    int finial_width = 0;
                    int scroll_x = dongdongqiang_hsl.getScrollX();
                    int remainder = scroll_x % width;
                    if (remainder >= width / 2) {
                        finial_width = scroll_x + width - remainder;
                        dongdongqiang_hsl.scrollTo(finial_width, 0);
                    } else {
                        finial_width = scroll_x - remainder;
                        dongdongqiang_hsl.scrollTo(finial_width, 0);
                    }

                    for (TextView text_view : text_views) {
                        text_view.setTextSize(10);
                    }

                    // The page comes from the scroll x read back after scrollTo, because
                    // HorizontalScrollView clamps scrolling to its content. Cell i + 2 is the
                    // centre cell at that scroll, and the pager follows it.
                    int i = dongdongqiang_hsl.getScrollX() / width;
                    text_views.get(i + 2).setTextSize(15);
                    dongdongqiang_vp.setCurrentItem(i);
                }
            }
        });

    }


    /**
     * Fetches one item by id, signed with the same agent_id, time and iKey token as
     * getSpecialTime. On code "000000" the parsed bean is posted as message 3. Otherwise a
     * non-cancelable dialog shows msg, and its only button closes both the dialog and the
     * activity.
     */
    private void getCommdityDetail(String id) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String code = "agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey;
            String iKey = MD5.getMD5(code);
            String url = CommonValues.BASEURL + "/api/v1/goods/" + id;
            OkGo.<String>get(url)
                    .tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", iKey)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();//这个就是返回来的结果
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("000000")) {
                                    CommdityDetailBean commdityDetailBean = new Gson().fromJson(data, CommdityDetailBean.class);
                                    mHandler.obtainMessage(3, commdityDetailBean).sendToTarget();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    View view = LayoutInflater.from(DDQActivity.this).inflate(R.layout.alertdialog_layout, null);
                                    show = new AlertDialog.Builder(DDQActivity.this, R.style.dialogBase).setView(view).setCancelable(false).show();
                                    Button cancel_btn = (Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button sure_btn = (Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView title_tv = (TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark_tv = (TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);
                                    title_tv.setText(msg);
                                    remark_tv.setVisibility(View.GONE);
                                    cancel_btn.setVisibility(View.GONE);
                                    sure_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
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
                            String data = response.body();//这个就是返回来的结果

                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView. initView must run before
        // initListener and initData, because they use the views and resources it sets.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 将窗口设置为无标题栏
        setContentView(R.layout.activity_dongdongqiang);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels tagged requests and drops queued handler messages, so neither can touch the
        // views of the destroyed activity.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        // Pager page changes reach onPageSelected, which moves the strip to match.
        dongdongqiang_vp.setOnPageChangeListener(this);
        btn_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_buy_tv:
                // An empty code sends setAlertDialog into its discount branch, which has the
                // confirm and cancel buttons.
                setAlertDialog("", "");
                break;
            case R.id.commdity_detail_check_detail_tv:


                skiptoTaobao(url);

                break;

            default:
                // The default branch handles the strip cells built in message 3, and the cast
                // assumes v is a TextView.
                TextView textView = (TextView) v;
                // Blank padding cells have empty text and are ignored.
                if (!textView.getText().toString().equals("")) {

                    for (TextView text_view : text_views) {
                        text_view.setTextSize(10);
                    }
                    // Subtracting 2 from the tag gives the page. Tapping the cell tagged 4 selects
                    // page 2 and scrolls the strip to 2 * width.
                    int i = (Integer) v.getTag() - 2;
                    textView.setTextSize(15);

                    dongdongqiang_hsl.scrollTo(i * width, 0);
                    dongdongqiang_vp.setCurrentItem(i);
                }
                break;
        }
    }

    /**
     * With the Taobao app installed, a non-empty url opens in its detail activity by explicit
     * class name, and an empty url does nothing. Without the app, the url goes to
     * TaobaoWebViewActivity as it is.
     */
    private void skiptoTaobao(String url) {
        boolean taobao = checkPackage("com.taobao.taobao");

        if (taobao) {
            if (!url.equals("")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(DDQActivity.this, TaobaoWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }


    /**
     * Posts an exchange for goods id_2 and the stored phone number. The token signs agent_id,
     * goods_id and mobile in that order, then appends time and iKey. Code "000000" goes to message
     * 4, "700002" reopens the dialog in its one-button form, and any other code shows msg as a
     * toast.
     */
    private void exchangeCommdity() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String code = "agent_id=" + CommonValues.iAgentId + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            String iKey = MD5.getMD5(code);
            String url = CommonValues.BASEURL + "/api/v1/exchange";
            OkGo.<String>post(url)
                    .tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("goods_id", id_2)
                    .params("token", iKey)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = null;//这个就是返回来的结果
                            try {
                                data = response.body();
                                JSONObject jObject = new JSONObject(data);
                                // optString returns an empty string for a missing field, so a
                                // reply without code falls through to the toast branch.
                                String code = jObject.optString("code");
                                String msg = jObject.optString("msg");

                                if (code.equals("000000")) {
                                    ExchangeBean exchangeBean = new Gson().fromJson(data, ExchangeBean.class);
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();
                                } else if (code.equals("700002")) {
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
                            String data = response.body();//这个就是返回来的结果

                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty name counts as not installed, and so do apps that were removed but still
     * have a data directory.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName)) return false;
        try {
            // Only whether the call succeeds or throws NameNotFoundException matters; the returned
            // info is not used.
            getPackageManager().getApplicationInfo(packageName,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * No-op; the interface requires it.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {


    }

    @Override
    public void onPageSelected(int position) {
        // Runs when the pager's page changes, whether from a swipe or from setCurrentItem. The
        // labels are reset, and the strip is scrolled so label position + 2 sits in the centre
        // cell.
        for (TextView text_view : text_views) {
            text_view.setTextSize(10);
        }
        text_views.get(position + 2).setTextSize(15);
        dongdongqiang_hsl.scrollTo(position * width, 0);
    }

    /**
     * No-op; the interface requires it.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

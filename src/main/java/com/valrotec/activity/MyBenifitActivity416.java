/*
 * Shows a paged history of income or coupon records in one list, chosen by the integer extra
 * "type" (0 to 4) and by the agent id. onCreate sets up the views and tabs, wires the listeners,
 * then calls initData, which starts the request that fits the type. Each request method signs its
 * values with an MD5 token. On a response coded "3000" it replaces the list for page 1 or appends
 * later pages. All request methods share the field page: tab taps and pull-to-refresh set it to 1,
 * load-more adds one, and both go back through initData. Type 0 is an overview whose three tabs
 * open new instances of this activity with types 1 to 3.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.adapter.CouponBalanceAdapter;
import com.valrotec.adapter.IncomehistoryAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the pull-to-refresh/load-more listener and the click listener for the back
 * button and the three tabs, so all user input arrives in this class.
 */
public class MyBenifitActivity416 extends Activity implements OnRefreshLoadMoreListener, View. OnClickListener {

    private ListView mine_common;
    private TextView my_benifit_title;
    private String mobile;
    private TextView benifit_type1,benifit_type2,benifit_type3,benifit_title,chongzhi_title,chongzhi_describe;
    private SimpleDateFormat sf;
    private JSONArray chargePackage;
    private SpannableString spstring;
    private int charge_type;
    private IncomehistoryAdapter adapter;
    private int type;
    /**
     * Range last requested by getincomeWithTime: 1 is today, 2 is this month, 3 is last month;
     * initData reuses it on refresh and load-more.
     */
    private int currentTimeType = 1;
    private Dialog confirm_Dialog;
    private Resources res;

    private RefreshLayout refreshLayout;
    /**
     * Page number sent with every request; callbacks read it when the response arrives, so 1
     * replaces the shown rows and any larger value appends to them.
     */
    private int page = 1;
    /**
     * Rows behind the income adapter; starts as an empty array and is replaced or extended by the
     * income callbacks.
     */
    private JSONArray current_data = new JSONArray();
    /**
     * Coupon-log rows, kept apart from the income rows; set by the first coupon response and
     * extended by later pages.
     */
    private JSONArray currentcb_data;
    /**
     * Created on the first successful coupon response; until then the ListView keeps the income
     * adapter.
     */
    private CouponBalanceAdapter cb_adapter;
    /**
     * Raw intent text; containing "10", "11" or "12" hides the first, second or third tab
     * respectively.
     */
    private String mybenifitextra;
    private static final int SDK_PAY_FLAG = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_benifit);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Agent ids contained in the text "9799," get the coupon log whatever the type, so the
        // type switch below is skipped for them.
        if("9799,".contains(Common.iAgentId)){
            getCouponBalance();
        }else{
            // Types 1 and 2 always start with range 1 (today). Refresh and load-more come back
            // through here and repeat the range of the last tab tapped. Any type outside
            // 0-4 requests nothing.
            switch (type){
                case 0:
                    getincome();
                    break;
                case 1:
                    getincomeWithTime(currentTimeType);
                    break;
                case 2:
                    getincomeWithTime(currentTimeType);
                    break;
                case 3:
                    getincome();
                    break;
                case 4:
                    getCouponBalance();
                    break;
            }
        }
    }

    private void initView() {
        res = getResources();
        chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
        benifit_title = (TextView) findViewById(R.id.benifit_title);
        benifit_type1 = (TextView) findViewById(R.id.benifit_type1);
        benifit_type2 = (TextView) findViewById(R.id.benifit_type2);
        benifit_type3 = (TextView) findViewById(R.id.benifit_type3);
        my_benifit_title = (TextView) findViewById(R.id.my_benifit_title);
        mine_common = (ListView) findViewById(R.id.mine_common);
        // A missing extra becomes empty text, so the checks below hide nothing; for example
        // "10,12" hides the first and third tabs and keeps the second.
        mybenifitextra = getIntent().getStringExtra("mybenifitextra")==null?"":getIntent().getStringExtra("mybenifitextra");
        if(mybenifitextra.contains("10")){
            benifit_type1.setVisibility(View.GONE);
        }
        if(mybenifitextra.contains("11")){
            benifit_type2.setVisibility(View.GONE);
        }
        if(mybenifitextra.contains("12")){
            benifit_type3.setVisibility(View.GONE);
        }
        // Defaults to 0, the overview, when the extra is absent; it stays fixed for the life of
        // the activity and picks both the labels set here and the request made in initData.
        type = getIntent().getIntExtra("type",0);
        switch (type){
            // Type 1 turns the tabs into today, this month and last month ranges for
            // getincomeWithTime.
            case 1:
                benifit_type1.setText(R.string.today);
                benifit_type2.setText(R.string.this_month);
                benifit_type3.setText(R.string.last_month);
                chongzhi_title.setText(R.string.coupon_shop_income_title);
                break;
            // Type 2 offers only day and month ranges, so the third tab is hidden here even if the
            // extra left it visible.
            case 2:
                benifit_type1.setText(R.string.dayincome);
                benifit_type2.setText(R.string.monthincom);
                benifit_type3.setVisibility(View.GONE);
                chongzhi_title.setText(R.string.self_shop_income_title);
                if(Common.iAgentId.equals("9781")){
                    chongzhi_title.setText(R.string.myyoubi);
                    ((TextView) findViewById(R.id.my_benifit_title)).setText(R.string.youbi_detail);
                }
                break;
            case 3:
                // INVISIBLE keeps the container's space in the layout while hiding it; types 3 and
                // 4 do not use the tab row for requests.
                findViewById(R.id.mine_balance_container).setVisibility(View.INVISIBLE);

                chongzhi_title.setText(R.string.member_income_title);
                if(Common.iAgentId.equals("9781")){
                    chongzhi_title.setText(R.string.myyoubi);
                    ((TextView) findViewById(R.id.my_benifit_title)).setText(R.string.youbi_detail);
                }
                break;
            case 4:
                findViewById(R.id.mine_balance_container).setVisibility(View.INVISIBLE);

                try{
                    if(Common.iAgentId.equals("9781")){
                        // The balance comes from the intent extra "coupon_balance"; the formatted
                        // text is enlarged from its first character up to the last four.
                        spstring = new SpannableString(String.format(getString(R.string.my_youbi_with),getIntent().getStringExtra("coupon_balance")));
                        spstring.setSpan(new RelativeSizeSpan(2.0f),0,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else if(Common.iAgentId.equals("9848")){
                        spstring = new SpannableString(String.format(getString(R.string.my_coupon_with1),getIntent().getStringExtra("coupon_balance")));
                        spstring.setSpan(new RelativeSizeSpan(2.0f),0,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else{
                        // Other agents start the enlargement at index 1, so the first character
                        // keeps its normal size.
                        spstring = new SpannableString(String.format(getString(R.string.my_coupon_with),getIntent().getStringExtra("coupon_balance")));
                        spstring.setSpan(new RelativeSizeSpan(2.0f),1,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }


                    // Every branch shrinks the last four characters to 0.9; if the text is shorter
                    // than four characters setSpan throws and the empty catch leaves benifit_title
                    // as laid out.
                    spstring.setSpan(new RelativeSizeSpan(0.9f),spstring.length()-4,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    benifit_title.setText(spstring);
                }catch (Exception e){

                }

                // These titles come after the try block, so they are set even when building the
                // span failed.
                my_benifit_title.setText(R.string.my_jackpot);
                chongzhi_title.setText(R.string.coupon_detail);
                // Later checks overwrite the titles set just above, so agents "9781" and "9848"
                // each end with their own texts.
                if(Common.iAgentId.equals("9781")){
                    chongzhi_title.setText(R.string.myyoubi);
                    ((TextView) findViewById(R.id.my_benifit_title)).setText(R.string.youbi_detail);
                }
                if(Common.iAgentId.equals("9848")){
                    chongzhi_title.setText(R.string.coupon_detail1);
                    ((TextView) findViewById(R.id.my_benifit_title)).setText(R.string.coupon_detail1);
                }
                break;
        }
        // Runs after the type switch, so for these agents it overrides whichever title the switch
        // chose.
        if("9799,".contains(Common.iAgentId)){
            chongzhi_title.setText(R.string.my_coupon);
            ((TextView) findViewById(R.id.my_benifit_title)).setText(R.string.my_coupon);
        }

        sf = new SimpleDateFormat("yyyy:MM:dd");
        // The income adapter is attached for every type; getCouponBalance later puts its own
        // adapter on the same ListView.
        adapter = new IncomehistoryAdapter(this,current_data);
        mine_common.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pulling down calls onRefresh and pulling up calls onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);

    }

    /**
     * Requests income for type 1 or 2 over one range and stores the range so that refresh and
     * load-more repeat it. Range 1 runs from local midnight to now, range 2 from the first of this
     * month to now, and range 3 covers the previous month. Any other value sends empty bounds.
     */
    private void getincomeWithTime(final int timeType) {
        currentTimeType = timeType;
        String start_time = "";
        String end_time = "";
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        switch (timeType){
            case 1:
                long daySec = 86400000L;
                long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                // start of the current local day
                start_time= Long.toString(((System.currentTimeMillis()+offset)/daySec*daySec-offset)/1000);
                // The end is the current second, so the range grows through the day.
                end_time=Long.toString(System.currentTimeMillis()/1000);
                break;
            case 2:
                int firstMonth = 1;
                // set(year, month, day) changes only those fields, so the time of day is cleared
                // separately to start at midnight.
                cal.set(year,month,firstMonth);
                cal.set(Calendar.HOUR_OF_DAY,0);
                cal.set(Calendar.MINUTE,0);
                cal.set(Calendar.SECOND,0);
                cal.set(Calendar.MILLISECOND,0);
                // Called on the 20th, this gives the 1st at 00:00:00.000 local time, converted to
                // seconds.
                start_time = Long.toString(cal.getTimeInMillis()/1000);
                end_time=Long.toString(System.currentTimeMillis()/1000);
                break;
            case 3:
                // January (month 0) wraps to December (11) of the year before; other months step
                // back by one. The clock time stays as it was when the calendar was created.
                cal.set(month == 0?year-1:year,month == 0?11:month-1,1);
                start_time = Long.toString(cal.getTimeInMillis()/1000);
                // The same calendar moves forward to the 1st of the current month for the end
                // bound, keeping the same clock time as the start.
                cal.set(year,month,1);
                end_time = Long.toString(cal.getTimeInMillis()/1000);
                break;
        }
        // Current second; it is sent as the time parameter and also goes into the signed text.
        long time = System.currentTimeMillis()/1000;
        // The signed text lists add_time, agent_id, end_time, page, type and uid in key order,
        // with the same values sent as parameters, then appends the timestamp and
        // CommonValues.tianhanKey with no separators. A change to any parameter needs the same
        // change here, or the token will not match the values sent.
        String url = "add_time="+start_time+"&agent_id="+ CommonValues.iAgentId+"&end_time="+end_time+"&page="+page+
                "&type="+type+"&uid="+CommonValues.iUID+time+ CommonValues.tianhanKey;
        try {
            // Only the MD5 of that text is sent, as the token parameter; the key itself is not
            // among the parameters.
            String token = MD5.getMD5(url);
            // Tagged with the activity so onDestroy can cancel it; NO_CACHE makes every refresh go
            // to the server.
            OkGo.<String>get(CommonValues.NEW_FENXIAO+"/index.php/dist/user/query?act=income")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("add_time",start_time)
                    .params("end_time",end_time)
                    .params("type",type)
                    .params("page",page)
                    .params("time",time)
                    .params("token",token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                            String str = response.body();
                            try {
                                JSONObject jo = new JSONObject(str);
                                // Only code "3000" is parsed; any other code shows the server's
                                // msg as a toast and leaves the list unchanged.
                                if(jo.getString("code").equals("3000")){
                                    JSONObject data = jo.getJSONObject("data");
                                    // The header total follows the type: type 1 shows
                                    // coupon_shop_income and type 2 shows self_shop_income, each
                                    // enlarged from index 1 up to the last four characters.
                                    switch (type){
                                        case 1:
                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.prize_total),data.getString("coupon_shop_income")));
                                            spstring.setSpan(new RelativeSizeSpan(2.0f),1,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(0.9f),spstring.length()-4,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_title.setText(spstring);
                                            break;
                                        case 2:
                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.prize_total),data.getString("self_shop_income")));
                                            spstring.setSpan(new RelativeSizeSpan(2.0f),1,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(0.9f),spstring.length()-4,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_title.setText(spstring);
                                            break;
                                    }
                                    JSONArray array = data.getJSONArray("list");
                                    // Page 1 replaces the rows so a tab change does not mix
                                    // ranges; later pages are joined onto the rows already shown.
                                    if(page==1){
                                        current_data = array;
                                    }else{
                                        current_data = AppUtils.joinJSONArray(current_data,array);
                                    }
                                    adapter.setList(current_data);
                                }else{
                                    Toast.makeText(MyBenifitActivity416.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Failures reach only the base handler; nothing on screen changes.
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String str = response.body();
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Loads the coupon log, used for agents contained in "9799," and for type 4. It calls a
     * separate server path and signs act, agent_id, page and user_id with the current second and
     * the key.
     */
    private void getCouponBalance(){
        long timeDuring = 86400L*31;
        String start_time = Long.toString(System.currentTimeMillis()/1000 - timeDuring);
        String end_time = Long.toString(System.currentTimeMillis()/1000);
        // Unlike the income requests, the signed text starts with act=couponLog and uses user_id,
        // and the current second also serves as the time parameter.
        String url = "act=couponLog&agent_id="+CommonValues.iAgentId+"&page="+page+"&user_id="+
                CommonValues.iUID+end_time+ CommonValues.tianhanKey;
        try {
            String token = MD5.getMD5(url);
            OkGo.<String>get(CommonValues.ADVERTISEURL+"/api/index/query")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act","couponLog")
                    .params("agent_id",CommonValues.iAgentId)
                    .params("user_id",CommonValues.iUID)
                    .params("time",end_time)
                    .params("page",page)
                    .params("token",token)
                    .execute(new StringCallback() {
                         public void onSuccess(Response<String> response){
//                取回来的数据
                             String str = response.body();
                             Log.e("cb_data",str);
                             try {
                                 JSONObject jo = new JSONObject(str);
                                 if(jo.getString("code").equals("3000")){
                                     JSONObject data = jo.getJSONObject("data");
                                     // Rows sit under data.data here, not under data.list as in
                                     // the income responses.
                                     JSONArray array = data.getJSONArray("data");
                                     // Same paging rule as the income list, applied to the
                                     // separate coupon array.
                                     if(page==1){
                                         currentcb_data = array;
                                     }else{
                                         currentcb_data = AppUtils.joinJSONArray(currentcb_data,array);
                                     }
                                     // The first successful response creates the coupon adapter
                                     // and puts it on the ListView in place of the income adapter;
                                     // later responses only hand it the grown array.
                                     if(cb_adapter == null){
                                         cb_adapter = new CouponBalanceAdapter(MyBenifitActivity416.this,currentcb_data);
                                         mine_common.setAdapter(cb_adapter);
                                     }else{
                                         cb_adapter.setList(currentcb_data);
                                     }
                                 }else{
                                     Toast.makeText(MyBenifitActivity416.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                                 Log.e("error_data",e.getMessage());
                             }
                         }
                         // As with income, errors reach only the base handler and the list stays
                         // as it was.
                         public void onError(Response<String> response){
                             super.onError(response);
                             String str = response.body();
                         }
                    });
        } catch (Exception e) {

        }
    }

    //获取列表头
    private void getincome() {
        long timeDuring = 86400L*31;
        String start_time = Long.toString(System.currentTimeMillis()/1000 - timeDuring);
        String end_time = Long.toString(System.currentTimeMillis()/1000);
        // Requests income without a time range, reached from initData for types 0 and 3. The
        // signed text is agent_id, page, type and uid, followed by the current second and the key.
        String url = "agent_id="+CommonValues.iAgentId+"&page="+page+"&type="+type+"&uid="+
                CommonValues.iUID+end_time+ CommonValues.tianhanKey;
        try {
            String token = MD5.getMD5(url);

            OkGo.<String>get(CommonValues.NEW_FENXIAO+"/index.php/dist/user/query?act=income")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id",CommonValues.iAgentId)
                    .params("uid",CommonValues.iUID)
                    .params("type",type)
                    .params("page",page)
                    .params("time",end_time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        public void onSuccess(Response<String> response){
//                取回来的数据
                            String str = response.body();
                            try {
                                JSONObject jo = new JSONObject(str);
                                if(jo.getString("code").equals("3000")){
                                    JSONObject data = jo.getJSONObject("data");
                                    JSONArray array = data.getJSONArray("list");
                                    if(page==1){
                                        current_data = array;
                                    }else{
                                        current_data = AppUtils.joinJSONArray(current_data,array);
                                    }
                                    // The rows are updated before the header, so a missing header
                                    // field still leaves the new rows shown.
                                    adapter.setList(current_data);
                                    switch (type){
                                        // Type 0 puts prize_total in the header and writes the
                                        // three per-source totals into the tab labels, which then
                                        // act as buttons into types 1 to 3.
                                        case 0:
                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.prize_total),data.getString("prize_total")));
                                            spstring.setSpan(new RelativeSizeSpan(2.0f),1,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(0.9f),spstring.length()-4,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_title.setText(spstring);

                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.coupon_shop_income),data.getString("coupon_shop_income")));
                                            // The first 6 characters are coloured text_11 and the
                                            // rest enlarged 1.5 times; the offsets are fixed
                                            // counts, not taken from the string resources.
                                            spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)),0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(1.5f),6,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_type1.setText(spstring);

                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.self_shop_income),data.getString("self_shop_income")));
                                            spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)),0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(1.5f),6,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_type2.setText(spstring);

                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.member_income),data.getString("member_income")));
                                            // For member_income the split is at 4 characters
                                            // instead of 6.
                                            spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)),0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(1.5f),4,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_type3.setText(spstring);
                                            break;
                                        // initData never sends types 1 and 2 here; their header is
                                        // set in getincomeWithTime.
                                        case 1:
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            // Type 3 shows member_income in the header with the
                                            // same span layout as the other totals.
                                            spstring = new SpannableString(String.format(
                                                    getString(R.string.prize_total),data.getString("member_income")));
                                            spstring.setSpan(new RelativeSizeSpan(2.0f),1,spstring.length()-4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spstring.setSpan(new RelativeSizeSpan(0.9f),spstring.length()-4,spstring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            benifit_title.setText(spstring);
                                            break;
                                    }
                                }else{
                                    Toast.makeText(MyBenifitActivity416.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        public void onError(Response<String> response){
                            super.onError(response);
                            String str = response.body();
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Only the back button and the three tabs get this listener; onClick tells them apart by view
     * id.
     */
    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        benifit_type1.setOnClickListener(this);
        benifit_type2.setOnClickListener(this);
        benifit_type3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // page is reset before the switch, so every tap, back included, makes the next request
        // start at page 1.
        page = 1;
        switch (id){
            case R.id.btn_back:
                finish();
                break;
            // In type 0 each tab opens a new instance with type 1, 2 or 3; in types 1 and 2 it
            // re-queries its own range; in other types the tap only resets page.
            case R.id.benifit_type1:
                switch (type){
                    case 0:
                        Intent intent = new Intent(MyBenifitActivity416.this,MyBenifitActivity416.class);
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;
                    case 1:
                        getincomeWithTime(1);
                        break;
                    case 2:
                        getincomeWithTime(1);
                        break;
                }
                break;
            case R.id.benifit_type2:
                switch (type){
                    case 0:
                        Intent intent2 = new Intent(MyBenifitActivity416.this,MyBenifitActivity416.class);
                        intent2.putExtra("type",2);
                        startActivity(intent2);
                        break;
                    case 1:
                        getincomeWithTime(2);
                        break;
                    case 2:
                        getincomeWithTime(2);
                        break;
                }
                break;
            // The third tab has no type 2 case; initView hides that tab for type 2.
            case R.id.benifit_type3:
                switch (type){
                    case 0:
                        Intent intent3 = new Intent(MyBenifitActivity416.this,MyBenifitActivity416.class);
                        intent3.putExtra("type",3);
                        startActivity(intent3);
                        break;
                    case 1:
                        getincomeWithTime(3);
                        break;
                }
                break;
        }
    }

    /**
     * Starts again from page 1 through initData; the header closes after a 2000 ms delay rather
     * than when the response arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        refreshlayout.finishRefresh(2000);
        initData();
    }
    @Override
    protected void onDestroy() {
        // Cancels the pending OkGo requests tagged with this activity before the activity is torn
        // down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
    /**
     * The load-more indicator closes at once; page is raised before initData so the request asks
     * for the next page, whose rows are appended.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore();
        page++;
        initData();
    }
}

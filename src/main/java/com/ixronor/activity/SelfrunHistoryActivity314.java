/*
 * Lists order history for the current agent and user, and uploads a photo against an order.
 * onCreate binds the views, wires the back button and the status radio group, then requests status
 * 0, page 1. Each radio choice requests page 1 again with a status from 0 to 4. The first
 * successful response creates the adapter and attaches it to the list, and later responses only
 * replace its rows. A picked image returned under CHOOSE_PHOTO is resolved to a file path and
 * posted as multipart for the adapter's order_sn. Requests are tagged with the activity so
 * onDestroy can cancel whatever is still pending.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.OrderHistoryAdapter314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfrunHistoryActivity314 extends Activity implements OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView search_one_search_tv;
    private ListView history_order;
    /**
     * Null until the first list response parses; uploadFile takes order_sn from it.
     */
    private OrderHistoryAdapter314 adapter;
    private RefreshLayout refreshLayout;
    private RadioGroup history_rg;

    /**
     * Request code matched in onActivityResult; results under any other code, or without
     * RESULT_OK, are ignored.
     */
    public static final int CHOOSE_PHOTO = 0;

    /**
     * Looks up the MediaStore DATA column for the Uri and returns the first row's value.
     * loadInBackground runs the query directly on the calling thread. The finally block closes the
     * cursor even when the column lookup throws.
     */
    private String getRealPathFromURI(Uri contentUri) {
        CursorLoader loader = new CursorLoader(this,contentUri, new String[] { MediaStore.Images.Media.DATA}, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for CHOOSE_PHOTO triggers an upload; data.getData() is the Uri
        // of the chosen item.
        if (resultCode==RESULT_OK && requestCode==CHOOSE_PHOTO){
            String imagePath = getRealPathFromURI(data.getData());
            uploadFile(imagePath);
            System.out.println("test point");
        }
    }



    private void uploadFile(String imagePath) {
        try {
            // Seconds since the epoch, e.g. 1234567 ms gives "1234". The same string is signed
            // into the token and sent as the time param, so both must come from this one value.
            String time = Long.toString(System.currentTimeMillis()/1000);
            // Signed string: params in key order joined by &, then time and the key appended with
            // no separator, e.g. agent_id=7&order_sn=A1&uid=9 + 1234 + key. A change to any sent
            // param must be mirrored here or the token will not match.
            String token_string = "agent_id="+ CommonValues.iAgentId+"&order_sn="+adapter.order_sn+"&uid="+CommonValues.iUID+time+CommonValues.selfrunKey;
            String myToken = MD5.getMD5(token_string);
            OkGo.<String>post("https://api.example/shopself/order/uploadOrderImg").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("order_sn", adapter.order_sn)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", myToken)
                    .params("images",new File(imagePath))
                    .isMultipart(true)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                            String s = response.body();
                            try {
                                JSONObject responseData = new JSONObject(s);
                                int code = responseData.getInt("code");
                                // Only code 3000 shows the server's msg; other codes stay silent,
                                // and unparsable bodies are just printed.
                                if (code == 3000) {

                                    Toast.makeText(SelfrunHistoryActivity314.this, responseData.getString("msg"), Toast.LENGTH_SHORT).show();

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, which is why the title is dropped
        // first.
        setContentView(R.layout.activity_order_history_314);
        // initView must run first, because initListener registers on history_rg and the list
        // callback writes to history_order, and both are found there.
        initView();
        initListener();
        initData();
    }

    private void initListener() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        history_rg.setOnCheckedChangeListener(this);
    }

    private void initData() {
        getHistoryList(0,1);
    }


    private void initView() {
        history_rg = (RadioGroup) findViewById(R.id.history_rg);
        history_order = (ListView) findViewById(R.id.history_order);
    }


    public void getHistoryList(int type,int page) {
        try {
            String time = Long.toString(System.currentTimeMillis()/1000);

            // Same scheme as the upload token: agent_id, order_status, page and uid in key order,
            // then time and key, e.g. agent_id=7&order_status=2&page=1&uid=9 + 1234 + key.
            String token_string = "agent_id="+ CommonValues.iAgentId+"&order_status="+type+
                    "&page="+page+"&uid="+ CommonValues.iUID+time+
                    CommonValues.selfrunKey;
            String myToken = MD5.getMD5(token_string);
            OkGo.<String>get("https://api.example/shopself/order").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("order_status",type)
                    .params("page",page)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", myToken)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                            String s = response.body();
                            try {
                                JSONObject jb = new JSONObject(s);
                                String code = jb.getString("code");
                                    // The adapter is built once from the first data array and then
                                    // reused, so switching status only swaps its rows.
                                    if (adapter == null) {
                                        adapter = new OrderHistoryAdapter314(SelfrunHistoryActivity314.this, jb.getJSONArray("data"));
                                        history_order.setAdapter(adapter);
                                    }else {
                                        adapter.updataData(jb.getJSONArray("data"));
                                    }
                            }catch (JSONException e){
                                e.printStackTrace();
                                if (adapter != null) {
                                    adapter.updataData(new JSONArray());
                                }
                            }


                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                            // A transport failure shows the generic network message, and the list
                            // keeps its current rows.
                            Toast.makeText(SelfrunHistoryActivity314.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending callbacks from touching this activity's views after it
        // is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {

    }



    @Override
    public void onClick(View v) {
        // Only btn_back registers this listener, so every click closes the screen.
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's checked id rather than i. rb_pay1 to rb_pay5 map to statuses 0 to 4,
        // always on page 1. Nothing checked (-1) matches no branch and sends nothing.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id==R.id.rb_pay1){
            getHistoryList(0,1);
        }else if (id==R.id.rb_pay2){
            getHistoryList(1,1);
        }else if (id==R.id.rb_pay3){
            getHistoryList(2,1);
        }else if (id==R.id.rb_pay4){
            getHistoryList(3,1);
        }else if (id==R.id.rb_pay5){
            getHistoryList(4,1);
        }
    }
}

/*
 * Shows customer-service contact details. On create it inflates the layout and wires the back
 * button, then requests the contact record from the distribution server. When the reply arrives,
 * it fills one text view with the phone, WeChat and QQ values from the response's "data" object.
 * The request is tagged with the activity so that onDestroy can cancel it before its callback
 * touches views.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class CusServiceActivity extends Activity implements View.OnClickListener {
    private TextView content;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_service);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        res = this.getResources();
        content = (TextView)findViewById(R.id.content);
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void initData() {
        // Any exception from building the token or setting up the request is swallowed, and the
        // text view is left unchanged.
        try {
            // Time is in Unix seconds, so 1700000000123 ms becomes "1700000000". The same string
            // goes into both the signed text and the time parameter, so the two must match.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text joins agent_id and uid like a query string, then appends time and
            // CommonValues.tianhanKey with no separator. The token is its MD5, so it must be
            // rebuilt whenever a parameter changes.
            String code = "agent_id="+ CommonValues.iAgentId+"&uid="+ CommonValues.iUID +time+ CommonValues.tianhanKey;
            String token = MD5.getMD5(code);
            OkGo.<String>get(CommonValues.NEW_FENXIAO+"/dist/customer/ddshcustomer")
                    .tag(this)
                    .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("uid",CommonValues.iUID)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time",time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();//这个就是返回来的结果
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(data);
                                // The reply is nested: "data" is parsed a second time as its own
                                // object. getString throws JSONException if phone, wechat or qq is
                                // missing, and the text then stays unchanged.
                                String data_object = jObject.getString("data");
                                JSONObject jObject_2 = new JSONObject(data_object);
                                System.out.println(data);
                                // The values fill the cus_hint_929 format string in the order
                                // phone, WeChat, QQ, so that resource's placeholders must follow
                                // the same order.
                                content.setText(String.format(res.getString(R.string.cus_hint_929),jObject_2.getString("phone"),jObject_2.getString("wechat"),jObject_2.getString("qq")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On failure only the library's default handling runs; the body is
                            // read but the view is left as it was.
                            super.onError(response);
                            String data = response.body();//这个就是返回来的结果

                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still in flight under this activity's tag, so onSuccess cannot
        // update views of a destroyed activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

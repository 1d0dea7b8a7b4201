/*
 * Shows the agent's share image and lets the user open it outside the app. initView wires the
 * download and back buttons and then calls getPic, which GETs the agent info for Common.iAgentId
 * and reads data.share_img. That URL is kept in pic_url and loaded into share_pic by Glide with
 * full disk caching. The download button hands pic_url to an ACTION_VIEW intent and does nothing
 * while pic_url is still empty; the other wired button closes the activity.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrotec.Common;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import org.json.JSONObject;

public class ShareActivity218  extends Activity implements View.OnClickListener {
    /**
     * Empty until getPic succeeds; onClick uses the empty string to tell that no image is known
     * yet.
     */
    public String pic_url = "";
    private ImageView share_pic;
    private Button share_download, mRegisterBtn, mLoginBtn;

    public void getPic() {
        RequestParams item = new RequestParams();
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
                "http://api.example/shopself/agent/agentInfo?agent_id=" + Common.iAgentId + "&tdsourcetag=s_pctim_aiomsg", item, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only a transport failure shows this toast; a bad body in onSuccess is
                        // just logged.
                        Toast.makeText(ShareActivity218.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            // A missing data object or share_img key throws into the catch below.
                            // pic_url then stays empty, the image stays blank and the download
                            // button does nothing.
                            pic_url = jsonObject.getJSONObject("data").getString("share_img");
                            // ALL caches both the original and the resized image on disk, so
                            // reopening the screen can reuse them.
                            Glide.with(ShareActivity218.this).load(pic_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(share_pic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        initView();
    }

    private void initView() {
        share_pic = (ImageView) findViewById(R.id.share_pic);
        share_download = (Button) findViewById(R.id.share_download);
        share_download.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // The request starts only after share_pic is found, because the success callback loads the
        // image into it.
        getPic();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_download:
                if (!pic_url.equals("")) {
                    try {
                        Uri uri = Uri.parse(pic_url);
                        // The system picks the app that handles this URL. If no app can start, the
                        // exception is caught and the tap has no visible effect.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }

                break;
            // Among the views given this listener, only btn_back lands here.
            default:
                finish();
                break;
        }
    }
}

/*
 * Shows a fixed share layout whose download button opens pic_url in whichever app handles
 * ACTION_VIEW; while pic_url is empty, taps do nothing.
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

import com.fenberia.R;

public class CusActivity218 extends Activity implements View.OnClickListener {

    private Button mLoginBtn;

    private Button mRegisterBtn;
    private ImageView share_pic;
    private Button share_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_special_cus_218);
        initView();
    }

    private void initView() {
        share_pic= (ImageView) findViewById(R.id.share_pic);
        share_download= (Button) findViewById(R.id.share_download);
        share_download.setOnClickListener(this);
    }
/**
 * Public, so a caller can set the target before a tap; the empty default disables the button.
 */
public String pic_url="";
    @Override
    public void onClick(View view) {
        view.getId();
        if(pic_url.equals("")) return;
        // Parse or launch errors, such as no app handling the URI, are swallowed silently.
        try{
            Uri uri = Uri.parse(pic_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){

        }
    }

}

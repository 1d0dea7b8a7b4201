/*
 * Shows the result of a successful top-up. onCreate looks up the views first, then makes the back
 * and acknowledge buttons close the screen, then fills the views from the ChargeSuccessInfoBean
 * passed as the intent extra "result". The phone number and card number are always shown. The
 * bean's charge info text is read line by line as "label:value". Each line whose label matches one
 * of four string resources reveals a hidden container and shows the value there. For two of those
 * rows, an extra hint is added below the value in smaller red text.
 */
package com.ixronor.activity218;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.fenberia.R;
import com.ixronor.bean.ChargeSuccessInfoBean;
import com.ixronor.commonValues.CommonValues;

/**
 * 充值反馈 充值成功后的反馈信息
 */
public class ChongzhiFeedBackActivity extends Activity implements View.OnClickListener {

    /**
     * Fields 2 and 3 get the phone and card number. Fields 4 to 7 are filled only when a matching
     * line appears in the charge info.
     */
    private TextView chongzhi_feedback1, chongzhi_feedback2, chongzhi_feedback3, chongzhi_feedback4,
            chongzhi_feedback5, chongzhi_feedback6, chongzhi_feedback7;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi_feedback);
        // initView must run before initData, because initData writes into these fields and they
        // would still be null otherwise.
        initView();
        initListener();
        initData();
    }

    private void initData() {

        // Precondition: the starting intent carries a ChargeSuccessInfoBean under "result".
        // Without it the cast yields null and the next line throws.
        ChargeSuccessInfoBean chargeSuccessInfoBean = (ChargeSuccessInfoBean) getIntent()
                .getSerializableExtra("result");

        String[] chargeInfo = chargeSuccessInfoBean.getData().getChargeInfo().split("\n");

        chongzhi_feedback2.setText(CommonValues.iMyPhoneNumber);
        chongzhi_feedback3.setText(chargeSuccessInfoBean.getData().getChargeInfoArr().getCard_no());
        String[] strs;
        for (String charge : chargeInfo) {
            // A limit of -1 keeps trailing empty strings, so "label:" gives ["label", ""] and
            // shows an empty value. Only the text between the first and second colon is kept:
            // "a:12:30" gives strs[1] = "12".
            strs = charge.split(":", -1);

            if (strs[0].equals(getString(R.string.chongzhi_feedback4))) {
                findViewById(R.id.container1).setVisibility(View.VISIBLE);
                chongzhi_feedback4.setText(strs[1]);
            }

            if (strs[0].equals(getString(R.string.chongzhi_feedback5))) {
                findViewById(R.id.container2).setVisibility(View.VISIBLE);
                chongzhi_feedback5.setText(strs[1]);
            }

            // Only the first four characters of the resource are compared, so the resource may
            // carry more text after the label. It must be at least four characters long or
            // substring throws.
            if (strs[0].equals(getString(R.string.chongzhi_feedback6).substring(0, 4))) {
                findViewById(R.id.container3).setVisibility(View.VISIBLE);
                SpannableString spStr6 = new SpannableString(strs[1] + "\n" + getString(R.string.active_hint));
                // Only the last 11 characters of value plus newline plus hint are shrunk to 0.8
                // size and colored red. How much of the hint gets styled depends on its length.
                spStr6.setSpan(new RelativeSizeSpan(0.8f), spStr6.length() - 11, spStr6.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spStr6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shipin_dia_red)),
                        spStr6.length() - 11, spStr6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                chongzhi_feedback6.setText(spStr6);
            }

            if (strs[0].equals(getString(R.string.chongzhi_feedback7).substring(0, 4))) {
                findViewById(R.id.container4).setVisibility(View.VISIBLE);
                SpannableString spStr7 = new SpannableString(strs[1] + "\n" + getString(R.string.active_hint));
                spStr7.setSpan(new RelativeSizeSpan(0.8f), spStr7.length() - 11, spStr7.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spStr7.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shipin_dia_red)),
                        spStr7.length() - 11, spStr7.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                chongzhi_feedback7.setText(spStr7);
            }
        }
    }

    private void initView() {
        chongzhi_feedback1 = (TextView) findViewById(R.id.chongzhi_feedback1);
        chongzhi_feedback2 = (TextView) findViewById(R.id.chongzhi_feedback2);
        chongzhi_feedback3 = (TextView) findViewById(R.id.chongzhi_feedback3);
        chongzhi_feedback4 = (TextView) findViewById(R.id.chongzhi_feedback4);
        chongzhi_feedback5 = (TextView) findViewById(R.id.chongzhi_feedback5);
        chongzhi_feedback6 = (TextView) findViewById(R.id.chongzhi_feedback6);
        chongzhi_feedback7 = (TextView) findViewById(R.id.chongzhi_feedback7);
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.chongzhi_noticed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views share this listener, so either one simply closes the screen.
        finish();
    }

}

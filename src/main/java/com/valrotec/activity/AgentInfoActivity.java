/*
 * Displays an agent's authorization certificate from an AgentMode object passed as the
 * serializable "mode" extra. onCreate reads the extra, binds the views, then fills them. Each
 * field is set only when the object, its data and that field are non-empty, so missing values
 * leave the layout's own text. Name, mobile and WeChat values are wrapped in underline tags and
 * rendered with Html.fromHtml.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrotec.mode.AgentMode;
import com.fenberia.R;

public class AgentInfoActivity extends Activity {
    private AgentMode mMode;
    private TextView mTvAgentName;
    private TextView mTvValiDate;
    private TextView mTvNumber;
    private TextView mTvWeChatName;
    private ImageButton mBtnBack;
    private TextView mTvAgentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_layout_6750);
        // Null when the extra is absent; every binding check tests mMode and mMode.data before
        // reading a field.
        mMode = (AgentMode) getIntent().getSerializableExtra("mode");
        initView();
        bindData();
    }

    private void initView() {
        mTvAgentName = (TextView) findViewById(R.id.tv_desc);
        mTvNumber = (TextView) findViewById(R.id.tv_mobile);
        mTvWeChatName = (TextView) findViewById(R.id.tv_wechat);
        mTvValiDate = (TextView) findViewById(R.id.tv_vali);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvAgentLevel = (TextView) findViewById(R.id.tv_agent_level);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds a longer certificate sentence with line breaks and tab indentation, embedding the
     * level name inside the agent-name branch. Validity is set separately.
     */
    private void bindDataDefei() {
        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.agentname)) {
            mTvAgentName.setText(Html.fromHtml(
                    "兹授权<u>:" + mMode.data.agentname + "</u><br>"
                            + "\t\t\t\t"
                            + "为示例科技有限公司<u>" + mMode.data.levelname + ",</u>全权负责该地区公司产品的销售推广和售后服务。<br>"
                            + "\t\t\t\t"
                            + "特此授权。"));
        }
        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.validity)) {
            mTvValiDate.setText(mMode.data.validity);
        }
    }

    private void bindData() {
        // With a level name, the name is wrapped in underline tags and substituted into the
        // replacement format string, for example "Gold" becomes "<u>Gold</u>". Otherwise the plain
        // hint string is used.
        String levelName = mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.levelname)
                ? String.format(getString(R.string.aut_promote_hint_replacement), "<u>" + mMode.data.levelname + "</u>")
                : getString(R.string.aut_promote_hint);

        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.agentname)) {
            // The agent name is underlined and followed by levelName. The whole string is parsed
            // as HTML, so the tags inside levelName render too.
            mTvAgentName.setText(Html.fromHtml("兹授权<u>" + mMode.data.agentname + "</u>" + levelName));
        }
        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.mobile)) {
            mTvNumber.setText(Html.fromHtml("<u>" + mMode.data.mobile + "</u>"));
        }
        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.weixin)) {
            mTvWeChatName.setText(Html.fromHtml("<u>" + mMode.data.weixin + "</u>"));
        }
        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.validity)) {
            mTvValiDate.setText(mMode.data.validity);
        }
        if (mMode != null && mMode.data != null && !TextUtils.isEmpty(mMode.data.levelname)) {
            // The level name is also shown as plain text in its own view.
            mTvAgentLevel.setText(mMode.data.levelname);
        }
    }

}

/*
 * Shows the text passed in the "result" extra under a title bar, and any registered click closes
 * the screen. When CommonValues.iAgentId equals "9817", both title views switch to the
 * activate_suc and activate1_suc strings; otherwise the layout's titles stay.
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

public class ChongZhiInfoActivity extends Activity implements OnClickListener{
	private TextView chongzhi_content,chongzhi_title,charge_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi_info);
		initView();
		initListener();
	}
	
	private void initView(){
		chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
		charge_title = (TextView) findViewById(R.id.charge_title);
		if(CommonValues.iAgentId.equals("9817")){
			charge_title.setText(R.string.activate_suc);
			chongzhi_title.setText(R.string.activate1_suc);
		}
	   chongzhi_content = (TextView) findViewById(R.id.chongzhi_content);
	   chongzhi_content.setText(getIntent().getStringExtra("result"));
	}
	
	private void initListener(){
		findViewById(R.id.btn_back).setOnClickListener(this);		
	}


	/**
	 * Only btn_back is registered, so every click this receives finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

 
 
}

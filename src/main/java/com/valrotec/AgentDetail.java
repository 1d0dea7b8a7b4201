/*
 * Shows one agent text page chosen by the "TYPE" extra. onCreate reads it with a default of 1,
 * getString() fills title and msg, and then setupView writes them into the views and wires the
 * back button.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenberia.R;

public class AgentDetail extends Activity{

	String msg , title ; 
	int type ; 
	
	/**
	 * A type outside 1 to 3 leaves title and msg null, and setupView then keeps the layout's own
	 * texts.
	 */
	private void getString(){
		switch(type){
		case 1:
			title = getString(R.string.agent_fangfa) ;
			msg = getString(R.string.agent_fangfa_msg);
			break ; 
		case 2:
			title = getString(R.string.agent_zhengce) ;
			msg = getString(R.string.agent_zhengce_msg);
			break ; 
		case 3:
			title = getString(R.string.agent_zhuce) ;
			msg = getString(R.string.agent_zhuce_msg);
			// The same agent id fills every format placeholder in the message. The cast to
			// Object[] passes the array as the varargs array itself.
			String[] data = {Common.iAgentId,Common.iAgentId,Common.iAgentId};
			msg = String.format(msg, (Object[])data) ;
			break ; 
		}
	}
	
	private void setupView(){
		if(title!=null && msg !=null){
			TextView tx = (TextView) findViewById(R.id.app_title_center) ;
			tx.setText(title);
			tx = (TextView)findViewById(R.id.agent_msg) ;
			tx.setText(msg);
		}
		// The right title button is hidden, and only the left one, labelled back, is shown and
		// finishes the activity.
		Button btn = (Button)findViewById(R.id.title_btn4) ;
		btn.setVisibility(View.INVISIBLE);
		btn = (Button)findViewById(R.id.title_btn1) ;
		btn.setText(R.string.app_back_tip);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_detail) ; 
		Intent intent = getIntent() ;
		type =intent.getIntExtra("TYPE",1);
		getString();
		setupView() ; 
	}
}

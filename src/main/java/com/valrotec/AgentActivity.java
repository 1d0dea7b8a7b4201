/*
 * Shows an agent menu as a rounded list of three rows, built from parallel icon and name arrays
 * under a header text that is made visible. Tapping a row starts AgentDetail with an int extra
 * "TYPE", so each row opens its own detail page.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenberia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AgentActivity extends Activity{
	private CornerListView cornerListView = null;
	 int []menu_image_array1={
				R.drawable.jiameng_fangfa,R.drawable.jiameng_zhengce,R.drawable.jiameng_zhuce};
	 int []menu_name_array1={
				R.string.agent_fangfa,R.string.agent_zhengce,R.string.agent_zhuce};			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent);
		setupView() ; 
	}
	/**
	 * Takes images first and names second, which is the order setupView passes them in. The loop
	 * length follows the image array, and each name id is resolved with getString.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuImageArray,int[] menuNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<menuImageArray.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title",this.getString(menuNameArray[i]));
			map.put("img", menuImageArray[i]);
			data.add(map);
	     }	
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.more_list_item, new String[] {"title", "img"}, new int[] {R.id.title,R.id.img});
		return simperAdapter;
	}
	private void setupView(){
		TextView tx = (TextView)findViewById(R.id.index_center_tx2);
		tx.setVisibility(View.VISIBLE);
		tx.setText(R.string.agent_tab);
		cornerListView = (CornerListView) findViewById(R.id.agent_list);
		cornerListView.setAdapter(getMenuAdapter(menu_image_array1,menu_name_array1));
		cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {	
				Intent intent = new Intent();
				intent.setClass(AgentActivity.this, AgentDetail.class) ;
				// Positions are zero-based while AgentDetail's switch expects 1 to 3, so rows 0, 1
				// and 2 send 1, 2 and 3.
				intent.putExtra("TYPE", position+1) ;
				startActivity(intent) ;
			}
		});
	}
}

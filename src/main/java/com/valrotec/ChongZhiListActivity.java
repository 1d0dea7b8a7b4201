/*
 * Lists recharge options in a CornerListView and opens ChongZhiActivity for the chosen one.
 * bindData chooses four entries or one from Common.iRechargSetting and builds them through
 * getMenuAdapter. onResume calls bindData again, so the list follows later changes to that
 * setting. The item listener turns the row position into a TYPE code and a NAME string, which are
 * passed on in a Bundle.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.setting.NewFavourableActivity;
import com.fenberia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChongZhiListActivity extends Activity {
	
	private CornerListView mCornerListView;
	private TextView mTitileView;
	private Button mbtnBack;
	private Button mbtnOk;
	
	private long mLastSystime;
	/**
	 * Pairs the icon and label arrays by index into a SimpleAdapter. The "title" and "img" keys
	 * map to R.id.title and R.id.img in more_list_item, and labelarry must be at least as long as
	 * imgarry.
	 */
	private SimpleAdapter getMenuAdapter(int[] imgarry, int[] labelarry) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < imgarry.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(labelarry[i]));
			map.put("img", imgarry[i]);
			data.add(map);
		}

		return new SimpleAdapter(this, data, R.layout.more_list_item, new String[] {
				"title", "img" }, new int[] { R.id.title, R.id.img });
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhilist);
		
		// Runs before bindData, which reads Common.iRechargSetting.
		Common.getUserInfo(this);
		initView();
		bindData();
		initListener();
	}
	
	private void initView() {
		mTitileView = (TextView)findViewById(R.id.app_title_center);
		mTitileView.setText(R.string.chongzhi_zhcz);
		mTitileView.setVisibility(View.VISIBLE);
		mCornerListView = (CornerListView) findViewById(R.id.chongzhi_list);
		mbtnOk = (Button)findViewById(R.id.title_btn4);
		mbtnOk.setVisibility(View.INVISIBLE);
		mbtnBack = (Button)findViewById(R.id.title_btn1);
		mbtnBack.setVisibility(1);
		mbtnBack.setText(R.string.app_back_tip);
		mbtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChongZhiListActivity.this.finish();				
			}
		});

	}

	private void bindData() {
		// Setting 1 lists the labels in the order 1, 2, 4, 3; any other value lists only
		// app_chongzhika_3.
		if (Common.iRechargSetting == 1) {
			int[] imgArray = { R.drawable.ka_icon_14, R.drawable.ka_icon_15, 
					R.drawable.ka_icon_3, R.drawable.ic_launcher};
			int[] labelArray = {
					R.string.app_chongzhika_1,
					R.string.app_chongzhika_2,
					R.string.app_chongzhika_4,
					R.string.app_chongzhika_3
					};
			mCornerListView.setAdapter(getMenuAdapter(imgArray, labelArray));
		}
		else {
			int[] imgArray = { R.drawable.ic_launcher};
			int[] labelArray = {
					R.string.app_chongzhika_3};
			mCornerListView.setAdapter(getMenuAdapter(imgArray, labelArray));
		}
	}

	private void initListener() {
		mCornerListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows 0–3 need a non-empty Common.iMyPhoneNumber before anything opens; otherwise
				// a toast is shown.
				if(position<4)
				{
					if (Common.iMyPhoneNumber.length() == 0) {
						Toast.makeText(ChongZhiListActivity.this, R.string.app_tip_bangding, 3000).show();
						return;
					}
					
					Bundle bundle = new Bundle();
					String name = "";
					int type = 0;
					// Position maps to the type matching the row's label, given the order bindData
					// used. With setting 1, rows 0/1/2/3 give types 1/2/4/3. In the single-row
					// list, row 0 gives type 3, matching its only entry.
					switch (position) {
						case 0:
							if (Common.iRechargSetting == 1) {
								type =1;
								name = getString(R.string.app_chongzhika_1);
							}
							else
							{
								type = 3;
								name = getString(R.string.app_chongzhika_3);
							}
							break;
						case 1:
							type =2;
							name = getString(R.string.app_chongzhika_2);
							break;
						case 2:
							type =4;
							name = getString(R.string.app_chongzhika_4);
							break;
						case 3:
							type =3;
							name = getString(R.string.app_chongzhika_3);
							break;
						default:
							break;
					}
					
					// The type and name travel nested in a Bundle under the "KEY" extra rather
					// than as top-level extras.
					bundle.putInt("TYPE", type);
					bundle.putString("NAME", name);
					Intent intent = new Intent();
					intent.putExtra("KEY", bundle);
					intent.setClass(ChongZhiListActivity.this, ChongZhiActivity.class);
					startActivity(intent);	
				}
				else if(position==4){
					Intent intent = new Intent();
					intent.setClass(ChongZhiListActivity.this, NewFavourableActivity.class);
					startActivity(intent);
				}

			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the adapter is built twice at startup; later resumes
		// rebuild it from the current setting.
		bindData();
	}
	

}

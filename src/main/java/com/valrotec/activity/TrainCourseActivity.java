/*
 * Hosts course fragments in homepage_container and switches between them by hiding the current one
 * and showing or adding the requested one. Each fragment class is created once by reflection and
 * then reused. onCreate starts with CourseListFragment.
 */
package com.valrotec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenberia.R;

import java.util.HashMap;

public class TrainCourseActivity extends FragmentActivity{

	public int detail_course_id = 0;
	
	private FragmentManager fragment_manager;
	private Fragment last_fragment;
	/**
	 * Fragment instances keyed by class name, so each class is built once and then only shown or
	 * hidden.
	 */
	private HashMap<String,Fragment> fragments = new HashMap<String,Fragment>();
	public void addOrReplaceFragment(String class_name)
	{
		try {
			FragmentTransaction ft = fragment_manager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if(last_fragment != null)
				ft.hide(last_fragment);
			
			Fragment new_fragment = fragments.get(class_name);
			if(new_fragment == null){
				// The class needs a public no-argument constructor. A bad name or failed
				// construction lands in the catch, nothing is committed and last_fragment keeps
				// its old value.
				new_fragment = (Fragment) Class.forName(class_name).newInstance();
				fragments.put(class_name, new_fragment);
				ft.add(R.id.homepage_container, new_fragment);
			}else
				ft.show(new_fragment);
			ft.commit();
			last_fragment = new_fragment;
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	private void initData()
	{
		fragment_manager = getSupportFragmentManager();
		addOrReplaceFragment("com.valrotec.fragment.CourseListFragment");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// Removing the saved fragment state stops the support activity from restoring old
			// fragments, which would otherwise sit beside the new ones initData adds from an empty
			// map.
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_course);
		initData();
	}
}

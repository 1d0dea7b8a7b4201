package com.valrotec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenberia.R;
import com.valrotec.WebViewActivity;

/**
 * Stands in for the missing distribution tab (分销) that DashBoardActivityNew adds for a user of the
 * H5 shop (Common.iUser_id): it opens the shop's pages in WebViewActivity, which logs the user in.
 */
public class yunDianShangChengFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		Button enter = new Button(getActivity());
		enter.setText(R.string.weishop_tab);
		enter.setOnClickListener(this);
		view.addView(enter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", "http://app.example/Home/Index/login");
		intent.putExtra("title_name", getString(R.string.fengxiaoname));
		startActivity(intent);
	}
}

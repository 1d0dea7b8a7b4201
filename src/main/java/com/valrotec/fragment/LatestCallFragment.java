/*
 * Lists recent calls and, when one is tapped, checks the user's balance before moving to the
 * call-wait screen. The call log is read on a background thread into callLogData, and message 1 to
 * mHandler then builds the adapter for the list. A tap copies the entry's name and number into
 * Common's static fields and starts a signed balance query if the user's own number is known. A
 * success code with a balance of at least 0.5 opens CallWaitActivity; a lower balance shows a
 * dialog.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.CallLogData;
import com.valrotec.CallWaitActivity;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.CallLogAdapter;
import com.valrotec.mode.BalanceModel;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestCallFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private LinearLayout mother_view;
	private CallLogAdapter mCallLogAdapter;
	private DashBoardActivityNew activity;
	private ArrayList <CallLogData> callLogData = new ArrayList<CallLogData>();
	/**
	 * The callback returns false, so the Handler's own handleMessage is also invoked after it.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Any exception while building the adapter is swallowed, so the list simply stays
				// as it was.
				try {

					mCallLogAdapter = new CallLogAdapter(callLogData,
						getActivity());
				mDiallogList.setAdapter(mCallLogAdapter);

				} catch (Exception e) {

				}

				break;

			default:
				break;
			}
			return false;
		}
	});
	private ListView mDiallogList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		mother_view = (LinearLayout) inflater.inflate(R.layout.fragment_latest_call, container,
				false);
		initView();
		initListener();
		initData();
		return mother_view;

	}

	private void initData() {
		getCallLog();
	}

	private void getCallLog() {
		// callLogData is replaced from the worker thread, and only afterwards is message 1 sent.
		// The handler therefore reads the finished list.
		new Thread() {
			public void run() {
				callLogData=VIVOApplication.getInstance().getCallLogData();
				mHandler.sendEmptyMessage(1);
			};
		}.start();
	}

	private void initListener() {
		mDiallogList.setOnItemClickListener(this);
	}

	private void initView() {
		// Casting the host to DashBoardActivityNew means this fragment throws ClassCastException
		// in any other activity.
		activity = ((DashBoardActivityNew) getActivity());
		mDiallogList=(ListView) mother_view.findViewById(R.id.lv_diallog);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_diallog:
			// The entry comes from the adapter, so it matches the row shown even if callLogData is
			// later replaced.
			CallLogData data = (CallLogData) parent.getAdapter().getItem(position);
			String calledNum = data.number;
			Common.iCallName=data.name;
			Common.iCallNumber=data.number;
			submitCall();
			break;

		default:
			break;
		}

	}
	public void submitCall(){
		// Common.iMyPhoneNumber must be non-null. When it is empty, a tap does nothing and gives
		// no feedback.
		if (Common.iMyPhoneNumber.length()>0){
			submitQuery();
		}
	}
	
	/** 
     * submitQuery 提交余额查询 
     */  
	private void submitQuery(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String ss = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(ss);
		params.addBodyParameter("time", ss);
		// The token hashes "act=balance&agent_id=<id>&mobile=<number>", then the time, then the
		// key. Keys appear in alphabetical order, as in the ad request.
		params.addBodyParameter("token", AppUtils.md5("act=balance&agent_id="
				+ Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + ss + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);
						// The null check skips the toast when the fragment is no longer attached
						// by the time the request fails.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// "data" is read as optional, so a response without "data" still
							// reaches the code check and the message toast.
							String str = json.optString("data");
							System.out.println(responseInfo.result);
							int iResult = json.getInt("code");
											// This endpoint signals success with 4000, unlike code
											// 1 from the ad service.
											if (iResult==4000){
												BalanceModel model = new BalanceModel();
												Gson gson = new Gson();
												model = gson.fromJson(responseInfo.result, BalanceModel.class);
												String mbalance=String.valueOf(model.getData().getBalance());
												String mintegral=String.valueOf(model.getData().getValid_time());
											
												// Balance is turned into a string and then parsed as
												// a float. A balance of 0.3 shows the not-funds
												// dialog, while 0.5 or more opens CallWaitActivity.
												if (Float.parseFloat(mbalance)<0.5){
													showNotFundsDialog(getResources().getString(R.string.not_funds_tip1), getResources().getString(R.string.not_funds_msg1));
												}else {
													Intent intent = new Intent();
													intent.setClass(LatestCallFragment.this.getActivity(),
																	CallWaitActivity.class);
														startActivity(intent);
												}
											}else{
												Toast.makeText(getActivity(),
														json.getString("msg"),
														Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
					}
				});
	}
	private void showNotFundsDialog(String title, String msg) {
		// Returns without a dialog when the host activity is finishing, since a dialog cannot be
		// shown on a closing window.
		if(getActivity().isFinishing())
            return;
        // 自定义一个alertdialog
        new AlertDialog.Builder(getActivity())
    			.setTitle(title)
    			.setIcon(android.R.drawable.ic_dialog_info)
    			.setMessage(msg)
    			.setPositiveButton(R.string.not_funds_go,
    					new DialogInterface.OnClickListener() {
    						// Both buttons only dismiss the dialog; neither starts any other
    						// action.
    						public void onClick(DialogInterface dialog,
    								int whichButton) {
    							dialog.dismiss();
    						}
    					})
    			.setNegativeButton(R.string.not_funds_no,
    					new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog,
    								int whichButton) {
    							dialog.dismiss();
    						}
    					}).show();
    }
}

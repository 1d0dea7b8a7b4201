/*
 * Shows a feedback form where the user picks one of four categories and types text, then posts
 * both to the feedback API with an MD5 token. onCreate calls Common.getUserInfo, then initView and
 * initListener. initView colours the title bar and submit button from CommonValues.THEME and wires
 * the four category labels. A label tap stores its position in selectedIndex and recolours the
 * row. submitFanKui sends selectedIndex + 1 as the tag, keeps a progress dialog up until the POST
 * answers, and closes the screen when the server's code is 1.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener{

	private Button mBtnSubmit;
	private EditText mEdContent;
	private ImageButton mBtnBack;
	
	 ProgressDialog mProgressDialog;
	private Drawable selected ;
	private Drawable normal ;
	
	private Resources res;
	
	
	/**
	 * Parallel lists: entry i of ivs and entry i of tvs belong to the same category, because
	 * initView fills both in the same order and onClick indexes both with one tag.
	 */
	private ArrayList<ImageView> ivs = new ArrayList<ImageView>();
	private ArrayList<TextView> tvs = new ArrayList<TextView>();
	/**
	 * Zero-based category position, starting at 0 to match the first label shown as selected; it
	 * is sent as selectedIndex + 1, so 0..3 becomes tag 1..4.
	 */
	private Integer selectedIndex = 0;
	/**
	 * Accent colour for the selected label; it stays dialogText unless THEME is 0, 1 or 2.
	 */
	private int current_cor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		Common.getUserInfo(FeedbackActivity.this);
		initView();
		initListener();
	}

	private void initView() {
		res = getResources();
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		 current_cor = res.getColor(R.color.dialogText);
		// Any theme value other than 0, 1 or 2 matches no case, leaving the title bar and submit
		// button as the layout defines them.
		switch(Integer.valueOf(CommonValues.THEME)){
		case 0:
			current_cor = res.getColor(R.color.theme_color_0);
			findViewById(R.id.feedback_title).setBackgroundColor(current_cor);
			mBtnSubmit.setBackground(res.getDrawable(R.drawable.shape_23dp_theme0));
			break;
		case 1:
			current_cor = res.getColor(R.color.theme_color_1);
			findViewById(R.id.feedback_title).setBackgroundColor(current_cor);
			mBtnSubmit.setBackground(res.getDrawable(R.drawable.shape_23dp_theme1));
			break;
		case 2:
			current_cor = res.getColor(R.color.theme_color_2);
			findViewById(R.id.feedback_title).setBackgroundColor(current_cor);
			mBtnSubmit.setBackground(res.getDrawable(R.drawable.shape_23dp_theme2));
			break;
		}
		mEdContent = (EditText) findViewById(R.id.ed_content);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		
		ivs.add((ImageView) findViewById(R.id.feedback_comment1_iv));
		ivs.add((ImageView) findViewById(R.id.feedback_comment2_iv));
		ivs.add((ImageView) findViewById(R.id.feedback_comment3_iv));
		ivs.add((ImageView) findViewById(R.id.feedback_comment4_iv));
		
		tvs.add((TextView)findViewById(R.id.feedback_comment1));
		tvs.add((TextView)findViewById(R.id.feedback_comment2));
		tvs.add((TextView)findViewById(R.id.feedback_comment3));
		tvs.add((TextView)findViewById(R.id.feedback_comment4));
		// index is post-incremented when set as the tag, so inside the body it is already one
		// ahead: the first label gets tag 0, ivs.get(0) and drawable "selector_c1_" + THEME, e.g.
		// THEME 2 gives selector_c1_2 through selector_c4_2.
		int index = 0;
		for(TextView tv:tvs){
			tv.setTag(index++);
			tv.setOnClickListener(FeedbackActivity.this);
			ivs.get(index-1).setImageResource(res.getIdentifier("selector_c"+(index)+"_"+CommonValues.THEME, "drawable", getPackageName()));
		}
		// Mirrors the default selectedIndex of 0 so the first category looks chosen before any
		// tap.
		ivs.get(0).setSelected(true);
		tvs.get(0).setTextColor(current_cor);
	}

	private void initListener() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEdContent.getText().toString().trim();
				submitFanKui(content);
			}
		});
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Only the four labels use the activity as their listener, so the tag is always the
		// Integer 0..3 set in initView.
		selectedIndex = (Integer) v.getTag();
		int length = tvs.size();
		// Resets every row before marking one, so exactly one is highlighted; e.g. tapping the
		// third label gives tag 2, selects ivs[2] and paints tvs[2] in current_cor while the rest
		// turn gray1.
		for(int i=0;i<length;i++){
			ivs.get(i).setSelected(false);
			tvs.get(i).setTextColor(res.getColor(R.color.gray1));
		}
		ivs.get(selectedIndex).setSelected(true);
		tvs.get(selectedIndex).setTextColor(current_cor);
	}

	/**
	 * 提交反馈
	 * @param content
	 */
	private void submitFanKui(final String content) {
		// The dialog is first shown non-cancelable, then made cancelable, so the user can dismiss
		// it with back while the request keeps running.
		mProgressDialog = ProgressDialog.show(this,
                this.getString(R.string.app_progress_title), this
                        .getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);
		HttpUtils httpUtils = new HttpUtils();
		String mobile = Common.iMyPhoneNumber;
		// Unix time in seconds; the same string is both sent as "time" and folded into the signed
		// text.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String key = Common.tianhanKey;
		// Signed text lists the body fields alphabetically as key=value joined by "&", then
		// appends time and key with no separator, e.g.
		// "agent_id=A&content=hi&mobile=M&mobile_type=2&qq=&tag=1&uid=U" + time + key. The body
		// below carries the same values, and content is the trimmed text as typed.
		String md5Str = "agent_id=" + Common.iAgentId + "&content=" +content
				 + "&mobile=" + mobile
				+ "&mobile_type=2&qq=&tag=" + String.valueOf(selectedIndex + 1)
				+ "&uid=" + Common.iUID + time + key;
		String token = AppUtils.md5(md5Str);
		System.out.println(time);
		
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("uid", Common.iUID);
		System.out.println(Common.iUID);
		requestParams.addBodyParameter("mobile", mobile);
		requestParams.addBodyParameter("content", content);
		requestParams.addBodyParameter("mobile_type", "2");
		requestParams.addBodyParameter("qq", "");
		requestParams.addBodyParameter("tag", String.valueOf(selectedIndex + 1));
		requestParams.addBodyParameter("agent_id", Common.iAgentId);
		requestParams.addBodyParameter("time", time);
		requestParams.addBodyParameter("token", token);
		String requestUrl = Common.ADVERTISEURL + "/api/feedback/addFeedback";
		// Both callbacks dismiss the dialog; a failure only prints the message and leaves the form
		// open.
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams,
		        new RequestCallBack<String>() {

		            @Override
		            public void onFailure(HttpException arg0, String arg1) {
		            	System.out.println(arg1);
		            	if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
		            	}

		            }

		            @Override
		            public void onSuccess(
		                    ResponseInfo<String> responseInfo) {
		            	if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
		            	System.out.println(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", object.toString());
							// A code of 1 shows the server's msg and closes the form, and any
							// other code shows msg but keeps the form open so the user can resend.
							// A JSON error is only printed, after the dialog has already been
							// dismissed.
							if (object.getInt("code") == 1) {
								Toast.makeText(FeedbackActivity.this,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
								FeedbackActivity.this.finish();
							} else {
								Toast.makeText(FeedbackActivity.this,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        });
		
	}

}

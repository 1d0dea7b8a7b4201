/*
 * Shows eight member buttons, fills four of them with video card data from the server, and lets
 * the user confirm and exchange a card through a dialog. onCreate collects the buttons, then
 * initData sends a signed POST, parses the reply into result and posts SHOW_DATA to the handler,
 * which retags and restyles buttons on the main thread. onClick dispatches first by view id and
 * then by tag type: an Integer tag opens ChargeBalanceActivity, a card tag opens the dialog and
 * stores video_id. Confirming calls exchangePackage, which reruns initData on success so the
 * buttons refresh.
 */
package com.valreno.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.bean.VideoBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoMemberActivity extends Activity implements View.OnClickListener {

	/**
	 * Message code the request callback sends so the button update runs inside handleMessage.
	 */
	private static final int SHOW_DATA = 100;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * button changes in handleMessage run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_DATA) {

				// Gson yields null for an empty body, so the loop is skipped rather than
				// dereferencing it.
				if (result == null) {
					return;
				}

				// Each card is matched to a fixed button slot by its id: 9 to slot 0, 5 to slot 2,
				// 4 to slot 5, 8 to slot 7. Any other id changes nothing, and slots 1, 3, 4 and 6
				// keep their Integer tag.
				for (int i = 0; i < result.getData().getData().size(); i++) {

					VideoBean.CardData data = result.getData().getData().get(i);

					if (data.getId() == 9) {

						// A non-empty valid_time is shown as the button text, and the button is
						// made unclickable and restyled. An empty one only replaces the tag, so a
						// click opens the dialog instead of the charge screen.
						if (!data.getValid_time().equals("")) {

							buttons.get(0).setText(data.getValid_time());
							buttons.get(0).setClickable(false);
							buttons.get(0).setTag(data);
							buttons.get(0).setBackgroundResource(
									R.color.transparent);
							buttons.get(0).setTextColor(
									res.getColor(R.color.orange));

						} else {
							buttons.get(0).setTag(data);
						}

					}
					if (data.getId() == 5) {

						if (!data.getValid_time().equals("")) {

							buttons.get(2).setText(data.getValid_time());
							buttons.get(2).setClickable(false);
							buttons.get(2).setTag(data);
							buttons.get(2).setBackgroundResource(
									R.color.transparent);
							buttons.get(2).setTextColor(
									res.getColor(R.color.orange));

						} else {
							
							buttons.get(2).setTag(data);
						}

					}
					if (data.getId() == 4) {

						if (!data.getValid_time().equals("")) {

							buttons.get(5).setText(data.getValid_time());
							buttons.get(5).setClickable(false);
							buttons.get(5).setTag(data);
							buttons.get(5).setBackgroundResource(
									R.color.transparent);
							buttons.get(5).setTextColor(
									res.getColor(R.color.orange));

						} else {
							buttons.get(5).setTag(data);
						}

					}
					if (data.getId() == 8) {

						if (!data.getValid_time().equals("")) {

							buttons.get(7).setText(data.getValid_time());
							buttons.get(7).setClickable(false);
							buttons.get(7).setTag(data);
							buttons.get(7).setBackgroundResource(
									R.color.transparent);
							buttons.get(7).setTextColor(
									res.getColor(R.color.orange));

						} else {
							
							buttons.get(7).setTag(data);

						}

					}

				}

			}

		};
	};
	private Gson gson;
	protected VideoBean result;
	private Resources res;
	/**
	 * Index i holds the button found for member_button i, which the handler relies on when it
	 * picks slots by index.
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();
	private Dialog vip_confirm_dialog;
	private TextView dialog_content;

	private void initView() {

		res = getResources();
		gson = new Gson();

		// Buttons are looked up by resource name, member_button0 to member_button7. Each starts
		// with its index as an Integer tag, which onClick reads as "no card yet".
		for (int i = 0; i < 8; i++) {

			Button button = (Button) findViewById(res.getIdentifier(
					"member_button" + i, "id", getPackageName()));
			button.setTag(i);
			button.setOnClickListener(this);
			buttons.add(button);

		}

	}

	private void initListener() {

		findViewById(R.id.btn_back).setOnClickListener(this);

	}

	private void initData() {

		RequestParams params = new RequestParams();

		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		// The same seconds value goes into the body and into the hashed token string, so both must
		// come from this one reading.
		long time = System.currentTimeMillis() / 1000;
		String current = Long.toString(time);
		params.addBodyParameter("time", current);
		// The token input joins the fields with no separator before the time and the key. For
		// example, with agent 7 and uid 42 at time 1000, it is
		// "act=videoList&agent_id=7&uid=421000" followed by tianhanKey.
		String token_params = "act=videoList" + "&" + "agent_id="
				+ CommonValues.iAgentId + "&" + "uid=" + CommonValues.iUID
				+ current + CommonValues.tianhanKey;
		params.addBodyParameter("act", "videoList");
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		params.addBodyParameter("uid", CommonValues.iUID);
		String temp = AppUtils.md5(token_params);
		params.addBodyParameter("token", temp);

		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				CommonValues.ADVERTISEURL + "/api/video_card/query", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A parse failure is only printed, and the buttons keep their current
							// state.
							result = gson.fromJson(responseInfo.result, VideoBean.class);
							System.out.println("Test Point");
							handler.sendEmptyMessage(SHOW_DATA);
						} catch (Exception e) {

							e.printStackTrace();

						}

					}

					// Failures are ignored, so the buttons stay as initView left them.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

		// initData runs again after each successful exchange, so initDialog must tolerate repeated
		// calls.
		initDialog();

	}

	private void initDialog() {

		// The null check builds the dialog only once, however often initData runs.
		if (vip_confirm_dialog == null) {

			vip_confirm_dialog = new Dialog(this, R.style.dialogBase);
			vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
			dialog_content = (TextView) vip_confirm_dialog
					.findViewById(R.id.dialog_content);
			Button btn_cancel = (Button) vip_confirm_dialog
					.findViewById(R.id.dialog_cancel_btn);
			Button btn_yes = (Button) vip_confirm_dialog
					.findViewById(R.id.dialog_yes_btn);

			// Both dialog buttons share the activity's onClick, which tells them apart by view id.
			btn_cancel.setOnClickListener(this);
			btn_yes.setOnClickListener(this);

		}

	}

	/**
	 * Set from the chosen card in onClick and read by exchangePackage when the user confirms.
	 */
	private int video_id;

	private void exchangePackage() {

		try {
			long time = System.currentTimeMillis() / 1000;
			String current = Long.toString(time);

			// The token covers agent_id, mobile and video_id, then the time and the key, with the
			// same seconds value also sent as the time parameter.
			String token_params = "agent_id=" + CommonValues.iAgentId + "&"
					+ "mobile=" + CommonValues.iMyPhoneNumber + "&"
					+ "video_id=" + video_id + current + CommonValues.tianhanKey;
			String token = MD5.getMD5(token_params);

			PostRequest request = OkGo
					.<String> post(
							CommonValues.NEWBASEURL + "/api/video/exchange")
					.tag(this).cacheKey("vipCache")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", current).params("video_id", video_id)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("token", token);

			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {

					try {

						// The server's msg is shown whatever the result. Code 1 triggers a refetch
						// so the exchanged card shows its valid_time. JSON errors are swallowed.
						JSONObject object = new JSONObject(response.body());
						String msg = object.getString("msg");
						Toast.makeText(VideoMemberActivity.this, msg,
								Toast.LENGTH_LONG).show();
						if (object.getInt("code") == 1) {

							initData();

						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up buttons, and the buttons must exist
		// before initData's reply reaches the handler.
		setContentView(R.layout.activity_video_member);
		initView();
		initListener();
		initData();

	}

	@Override
	public void onClick(View v) {

		// Fixed view ids are checked first. Only the member buttons fall through to the tag-type
		// tests below.
		int v_id = v.getId();

		if (v_id == R.id.btn_back) {
			finish();
		} else if (v_id == R.id.dialog_cancel_btn) {
			// hide keeps the dialog for reuse, so the next card can show it again with new text.
			vip_confirm_dialog.hide();
		} else if (v_id == R.id.dialog_yes_btn) {

			// 兑换的逻辑写在这里
			exchangePackage();
			// The exchange request is asynchronous, so the dialog closes before any reply arrives.
			vip_confirm_dialog.dismiss();
		} else if (Integer.class.isInstance(v.getTag())) {

			startActivity(new Intent(VideoMemberActivity.this,
					ChargeBalanceActivity.class));

		} else {

			// Any tag that is not an Integer is treated as a card, which the handler set for the
			// matched slots.
			VideoBean.CardData tempData = (VideoBean.CardData) v.getTag();
			String msg = tempData.getText();
			dialog_content.setText(msg);
			video_id = tempData.getId();
			vip_confirm_dialog.show();
		}

	}

}

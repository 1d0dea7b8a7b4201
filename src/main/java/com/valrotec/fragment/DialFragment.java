/*
 * Runs a phone dial pad screen inside a dashboard activity: keypad taps build the number being
 * dialled, held in the shared Common.iCallNumber, and filter the call log as each digit is added.
 * Tapping a log entry sends a signed balance query, and the reply either opens CallWaitActivity or
 * offers a low-funds dialog. onCreateView must first bind views, then listeners, then start
 * loading data, because the loaders write into those views. A Handler rebuilds the call-log list
 * (message 1) and the ad banner (message 0), and a "refreshcontacts" broadcast reloads the call
 * log until onDestroyView unregisters it.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.CallLogData;
import com.valrotec.CallWaitActivity;
import com.valrotec.Common;
import com.valrotec.VIVOActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityOld;
import com.valrotec.adapter.CallLogAdapter;
import com.valrotec.mode.AdverModel;
import com.valrotec.mode.BalanceModel;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AnimationUtil;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {

    /**
     * Inflated root layout; every findViewById in initView searches inside it.
     */
    private RelativeLayout mother_view;
    /**
     * Host activity, cast in initView; its setBottonVS is toggled whenever digits are typed or
     * cleared.
     */
    private DashBoardActivityOld activity;
    private ViewSwitcher dial_vs;
    private TranslateAnimation up_animation;
    private TranslateAnimation down_animation;
    private ViewSwitcher dial_top_vs;
    private ImageButton btn_dial_delete;
    private com.valrotec.ui.MyListView mDiallogList;
    /**
     * Built anew for each message 1; until then it is null, so matchCallLog skips the notify.
     */
    private CallLogAdapter mCallLogAdapter;
    private ScrollView mScrollView;
    /**
     * Ad reply parsed in getAdert; setAdScroll reads it, so message 0 must only be sent after it
     * is set.
     */
    private AdverModel model;

    /**
     * Keypad keys; btn1-btn9 and btn11 carry their digit as a tag, which onClick appends by
     * default.
     */
    private ImageButton btn1 = null;
    private ImageButton btn2 = null;
    private ImageButton btn3 = null;
    private ImageButton btn4 = null;
    private ImageButton btn5 = null;
    private ImageButton btn6 = null;
    private ImageButton btn7 = null;
    private ImageButton btn8 = null;
    private ImageButton btn9 = null;
    private ImageButton btn10 = null;
    private ImageButton btn11 = null;
    private ImageButton btn12 = null;
    /**
     * Shows the number typed so far, or the app name after clearChanges.
     */
    private TextView latest_sd_text;
    /**
     * Keypad container; its visibility alone decides isKeyboardShown.
     */
    private LinearLayout latest_sd_content;
    /**
     * Full call log, replaced by the list from VIVOApplication on each getCallLog.
     */
    private ArrayList<CallLogData> callLogData = new ArrayList<>();
    /**
     * Entries whose number contains the typed text; refilled, not appended, on each keypress.
     */
    private ArrayList<CallLogData> searchList = new ArrayList<>();
    private com.valrotec.scrollad.AbSlidingPlayView mAutoScrollBanner;

    /**
     * Substring match anywhere in the number, so typing "12" keeps "0123" and "5512"; an empty
     * text matches every entry.
     */
    private void matchCallLog(String dialtext) {
        searchList.clear();
        for (CallLogData log : callLogData) {
            if (log.getNumber().contains(dialtext)) {
                searchList.add(log);
            }
        }
        if (mCallLogAdapter != null) {
            mCallLogAdapter.notifyDataSetChanged(searchList);
        }
    }

    private BroadcastReceiver refresh_receiver;

    /**
     * Does nothing once the host activity is finishing, since a dialog cannot be shown on it.
     */
    private void showNotFundsDialog(String title, String message) {
        if (getActivity().isFinishing()) {
            return;
        }

        new AlertDialog.Builder(getActivity()).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setMessage(message)
                .setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The positive button leaves this screen via the VIVOActivity singleton.
                        VIVOActivity.getInstant().gotoMore();
                    }
                }).setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Posts a balance query to the OEM endpoint and, on a code-4000 reply, opens the wait screen
     * or a low-funds dialog.
     */
    private void submitQuery() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        // Seconds since the epoch as text: 12345678 ms becomes "12345".
        String uptime = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(uptime);
        params.addBodyParameter("time", uptime);
        // The token hashes the query fields in a fixed order, then the time and Common.tianhanKey
        // with no separator, so any change to the fields or their order must also be made here.
        params.addBodyParameter("token", AppUtils.md5("act=balance&agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber
                + uptime + Common.tianhanKey));

        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                // A failed request is only printed; the user gets no message.
                System.out.println("************-----------" + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The reply can come after the fragment has left its activity; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(arg0.result);
                    // A reply with no "data" field throws here and ends in the catch below, so
                    // nothing is shown.
                    data.getString("data");
                    System.out.println(arg0.result);
                    int status = data.getInt("code");

                    // Only code 4000 is handled as success; every other code shows the server's
                    // "msg" text as a toast.
                    if (status == 4000) {
                        // 将json串转换成bean对象
                        BalanceModel balancebean = new BalanceModel();
                        Gson gson = new Gson();
                        balancebean = gson.fromJson(arg0.result, BalanceModel.class);
                        String balance = String.valueOf(balancebean.getData().getBalance());
                        String valid_time = String.valueOf(balancebean.getData().getValid_time());
                        // Balances below 0.5 stop the call: 0.3 shows the dialog, while 0.5 or
                        // more opens CallWaitActivity.
                        if (Float.parseFloat(balance) < 0.5) {
                            showNotFundsDialog(getResources().getString(R.string.not_funds_tip1),
                                    getResources().getString(R.string.not_funds_msg1));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), CallWaitActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Called without a number of our own, nothing is sent and no feedback is
                        // shown.
                        Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void submitCall() {
        // The query is sent only when Common.iMyPhoneNumber is not empty.
        if (Common.iMyPhoneNumber.length() > 0) {
            submitQuery();
        }
    }

    // 显示或隐藏键盘
    public void animateKeyboard(boolean isShow) {
        // Each branch acts only when the keypad is in the opposite state, so repeated calls don't
        // replay the animation; showing sets it visible before animating, hiding animates and then
        // sets it gone.
        if (isShow) {
            if (latest_sd_content.getVisibility() == View.GONE) {
                latest_sd_content.setVisibility(View.VISIBLE);
                latest_sd_content.setAnimation(AnimationUtil.moveToViewLocation());
            }
        } else {
            if (latest_sd_content.getVisibility() == View.VISIBLE) {
                latest_sd_content.setAnimation(AnimationUtil.moveToViewBottom());
                latest_sd_content.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only GONE counts as hidden; VISIBLE or INVISIBLE report the keypad as shown.
     */
    public boolean isKeyboardShown() {
        if (latest_sd_content.getVisibility() == View.GONE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets the typed number, scroll position, banner and bottom switcher; any exception is
     * swallowed, so if a view is still null the method stops at that point without effect.
     */
    public void clearChanges() {
        try {
            btn_dial_delete.setVisibility(View.GONE);
            mScrollView.scrollTo(0, 0);
            if (mAutoScrollBanner.getVisibility() != View.VISIBLE) {
                mAutoScrollBanner.setVisibility(View.VISIBLE);
            }
            activity.setBottonVS(true);
            latest_sd_text.setText(R.string.app_name);
            Common.iCallNumber = "";
        } catch (Exception e) {
        }
    }

    /**
     * Message 1 rebuilds the list adapter from the full call log, dropping any digit filter;
     * message 0 rebuilds the ad banner from model.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                mCallLogAdapter = new CallLogAdapter(callLogData, getActivity());
                mDiallogList.setAdapter(mCallLogAdapter);
                break;
            case 0:
                setAdScroll();
                break;

            }
            return false;
        }
    });

    /**
     * Stops the banner before swapping its pages; with no ad items it is left empty and not
     * restarted.
     */
    private void setAdScroll() {
        mAutoScrollBanner.stopPlay();

        List<AdverModel.Data> mDataList = model.getData();
        if (mDataList != null && mDataList.size() > 0) {
            // start in the middle of the endless pager, aligned to the first item
            mAutoScrollBanner.getViewPager().setCurrentItem(1073741823 - 1073741823 % mDataList.size());
            mAutoScrollBanner.removeAllViews();
            for (int i = 0; i < mDataList.size(); i++) {
                AdverModel.Data data = mDataList.get(i);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide loads each image asynchronously into the view already added to the banner.
                Glide.with(getActivity()).load(data.getImg()).into(imageView);

                mAutoScrollBanner.addView(imageView);
            }
            mAutoScrollBanner.startPlay();
        } else {
            mAutoScrollBanner.removeAllViews();
        }
    }

    /**
     * Requests the ads for position 39 with the same time-and-key token scheme as submitQuery,
     * hashing agent_id before position.
     */
    private void getAdert() {
        RequestParams params = new RequestParams();

        params.addBodyParameter("position", "39");
        params.addBodyParameter("agent_id", Common.iAgentId);
        String uptime = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(uptime);
        params.addBodyParameter("time", uptime);
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId + "&position=39" + uptime
                + Common.tianhanKey));

        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                System.out.println("************-----------" + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(arg0.result);
                    System.out.println(arg0.result);
                    int status = data.getInt("code");

                    // Unlike the balance query, this endpoint reports success with code 1.
                    if (status == 1) {
                        // 将json串转换成bean对象
                        model = new AdverModel();
                        Gson gson = new Gson();
                        model = gson.fromJson(arg0.result, AdverModel.class);
                        // The banner is built through the handler only after model has been
                        // assigned above.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called once per onCreateView; the receiver registered here is unregistered in onDestroyView,
     * so each register has one matching unregister.
     */
    private void initData() {
        getAdert();
        getCallLog();

        refresh_receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A refresh reloads the full call log, which also discards any digit filter in the
                // list.
                getCallLog();

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshcontacts");
        getActivity().registerReceiver(refresh_receiver, filter);
    }

    /**
     * Reads the application's call log, then sends message 1 so the adapter is rebuilt around it.
     */
    private void getCallLog() {
        callLogData = VIVOApplication.getCallLogData();

        mHandler.sendEmptyMessage(1);
    }

    /**
     * Every control here reports to this fragment, which tells them apart by view id in onClick.
     */
    private void initListener() {
        btn_dial_delete.setOnClickListener(this);
        mDiallogList.setOnItemClickListener(this);
        mScrollView.setOnTouchListener(this);
        latest_sd_text.setOnClickListener(this);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);
    }

    private void initView() {
        // The host must be a DashBoardActivityOld; any other activity throws here.
        activity = (DashBoardActivityOld) getActivity();
        mScrollView = (ScrollView) mother_view.findViewById(R.id.dial_sv);

        btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
        btn1.setTag("1");

        btn2 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn2);
        btn2.setTag("2");
        btn3 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn3);
        btn3.setTag("3");
        btn4 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn4);
        btn4.setTag("4");
        btn5 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn5);
        btn5.setTag("5");
        btn6 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn6);
        btn6.setTag("6");
        btn7 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn7);
        btn7.setTag("7");
        btn8 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn8);
        btn8.setTag("8");
        btn9 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn9);
        btn9.setTag("9");
        // The star key has no tag; onClick handles it by id, so its tag is never appended.
        btn10 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_star);

        btn11 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn0);
        btn11.setTag("0");
        // The hash key likewise has no tag and is handled by id as backspace.
        btn12 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_hash);
        btn_dial_delete = (ImageButton) mother_view.findViewById(R.id.btn_dial_delete);
        mAutoScrollBanner = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mDiallogList = (MyListView) mother_view.findViewById(R.id.lv_diallog);
        latest_sd_text = (TextView) mother_view.findViewById(R.id.latest_sd_text);

        latest_sd_content = (LinearLayout) mother_view.findViewById(R.id.lay_dial);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Inflated without attaching, since the fragment manager attaches the returned view.
        mother_view = (RelativeLayout) inflater.inflate(R.layout.fragment_dial, container, false);
        // Views must be bound before listeners and data loading use them.
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData; it runs on every view teardown.
        getActivity().unregisterReceiver(refresh_receiver);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // clearChanges already sets the bottom switcher; the call after it sets it again.
        case R.id.btn_dial_delete:
            clearChanges();
            activity.setBottonVS(true);
            break;
        case R.id.popup_key_btn_hash:

            // the hash key works as backspace
            if (Common.iCallNumber.length() > 0) {

                // Drops the last character, so "123" becomes "12"; an empty number is left as it
                // is.
                Common.iCallNumber = Common.iCallNumber.substring(0, Common.iCallNumber.length() - 1);

            }
            latest_sd_text.setText(Common.iCallNumber);
            break;

        case R.id.popup_key_btn_star:

            Intent intent = new Intent();
            intent.setClass(getActivity(), CallSettingActivity.class);
            startActivity(intent);

            break;
        case R.id.latest_sd_text:

            break;
        default:
            // Any other key appends its digit tag, then filters the log, shows the delete button,
            // hides the banner and switches the bottom view.
            Common.iCallNumber = Common.iCallNumber + v.getTag();
            latest_sd_text.setText(Common.iCallNumber);
            matchCallLog(Common.iCallNumber);
            btn_dial_delete.setVisibility(View.VISIBLE);
            mAutoScrollBanner.setVisibility(View.GONE);

            activity.setBottonVS(false);
            break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dragging the scroll view hides the keypad; returning false lets the scroll itself
        // proceed.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            animateKeyboard(false);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter in use, so it matches the filtered list when one is
        // shown.
        CallLogData callLog = (CallLogData) parent.getAdapter().getItem(position);

        String senderPhoneStr = callLog.number;
        Common.iCallName = callLog.name;
        // Overwrites whatever was typed with the chosen entry before querying the balance.
        Common.iCallNumber = callLog.number;
        submitCall();
    }

}

/*
 * Lists the user's video cards and then flow-rate cards with pull-to-refresh, treating both kinds
 * as one run of pages. card_type, current_page and total_page share that run: counts up to
 * total_page fetch video pages, and higher counts fetch flow-rate pages shifted back by
 * total_page. A start for flow-rate cards sets total_page to 0, so the counter and the server page
 * agree. queryCardList appends each good page to data and signals handler, even after a parse
 * error; the handler refreshes the adapter and switcher. Tapping a status-1 card opens a reused
 * dialog that calls activateCard, which reloads the list after a successful recharge.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixronor.adapter.CardListAdapter218;
import com.ixronor.bean.CardDataBean;
import com.ixronor.bean.CardDataBean.CardData;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;

import java.util.ArrayList;

public class MyCardActivity218 extends Activity implements OnClickListener,
        OnItemClickListener, OnRefreshListener2 {
    /**
     * Bound to the thread that constructs the activity. A non-empty data goes to the adapter and
     * switcher child 0 is shown; otherwise child 1 is shown. The pull indicator is ended in both
     * branches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_LIST) {
                if (data.size() != 0) {
                    adapter.setmList(data);
                    // my_card_vs is assigned only in the empty branch, so before the first empty
                    // result this check skips the switch.
                    if (my_card_vs != null) {
                        my_card_vs.setDisplayedChild(0);
                    }
                } else {
                    my_card_vs = (ViewSwitcher) findViewById(R.id.my_card_vs);
                    my_card_vs.setDisplayedChild(1);

                }
                my_card_scroll.onRefreshComplete();
            }
        }
    };
    private View dialog_yes_btn;
    /**
     * 0 selects video cards and 1 selects flow-rate cards. It is read from the intent, set to 1 by
     * a pull-up past total_page and reset to 0 by a pull-down.
     */
    private int card_type;
    private static final int INIT_LIST = 100;
    private ListView my_card_list;
    private View btn_back;
    private CardListAdapter218 adapter;
    private Gson gson;
    /**
     * Running counter over both kinds; counts above total_page are flow-rate pages.
     */
    private int current_page = 1;
    private PullToRefreshScrollView my_card_scroll;
    /**
     * The one list given to the adapter. Pages are appended to it, and it is cleared only by a
     * pull-down or a successful recharge.
     */
    private ArrayList<CardData> data = new ArrayList<CardData>();
    /**
     * Count of video-card pages. It starts at 10, initView sets it to 0 for a flow-rate start, and
     * each video-card response replaces it.
     */
    protected int total_page = 10;
    private TextView my_card_tips;
    private ViewSwitcher my_card_vs;
    private TextView my_card_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because the listener setup and the first request need its
        // views, gson and card_type.
        setContentView(R.layout.activity_my_card_218);
        initView();
        initListener();
        initData();

    }

    /**
     * Needs no offset: video starts ask page 1, and flow-rate starts have total_page 0, so counter
     * 1 maps to server page 1.
     */
    private void initData() {
        queryCardList(current_page);
    }

    /**
     * i is the running counter, not the server page. A card_type other than 0 or 1 leaves api and
     * act empty.
     */
    private void queryCardList(int i) {
        String api = "";
        String act = "";
        int page = i;
        // flow-rate pages are counted on from the last video-card page
        if (card_type != 0) {
            // With total_page 5, running page 7 is sent as flow-rate page 2. Before any video
            // response, total_page keeps its starting value.
            page = i - total_page;
        }
        switch (card_type) {
            case 0:
                api = "/api/video_card/query";
                act = "getUserVideoCard";
                break;
            case 1:
                api = "/api/flowrate/query";
                act = "getUserFlowrate";
                break;

        }
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("act", act);
        rp.addBodyParameter("agent_id", CommonValues.iAgentId);
        rp.addBodyParameter("uid", CommonValues.iUID);
        rp.addBodyParameter("page", "" + page);
        // Unix seconds, sent on its own and folded into the token, so both carry the same value.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        rp.addBodyParameter("time", time);
        // MD5 over act, agent_id, page and uid in that order, then time and
        // CommonValues.tianhanKey. It uses exactly the strings sent above.
        rp.addBodyParameter(
                "token",
                AppUtils.md5("act=" + act + "&agent_id=" + CommonValues.iAgentId
                        + "&page=" + page + "&uid=" + CommonValues.iUID
                        + time + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpMethod.POST,
                CommonValues.ADVERTISEURL + api, rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(MyCardActivity218.this,
                                R.string.network_error, Toast.LENGTH_SHORT)
                                .show();
                        // No INIT_LIST follows a failure, so the refresh gesture is closed here.
                        my_card_scroll.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // A parse or null failure is printed, and INIT_LIST still follows so the
                        // screen is updated.
                        try {
                            CardDataBean cardDataBean = gson.fromJson(
                                    arg0.result, CardDataBean.class);
                            // The total is read before the code is checked. A video response
                            // without data throws here, and the catch below still sends INIT_LIST.
                            if (card_type == 0) {
                                total_page = cardDataBean.getData().getPage()
                                        .getTotal();
                            }
                            if (cardDataBean.getCode().equals("3000")) {
                                ArrayList<CardData> list = cardDataBean
                                        .getData().getData();
                                // Flow-rate items get type 1, which onItemClick and activateCard
                                // use to choose the wording and the endpoint.
                                if (card_type == 1) {
                                    for (CardData cardData : list) {
                                        cardData.setType(card_type);
                                    }
                                }
                                // Appended, never replaced; asking for the same page again adds
                                // its items a second time.
                                data.addAll(list);

                            } else {
                                Toast.makeText(MyCardActivity218.this,
                                        cardDataBean.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Sent for any response code, so the gesture ends and the empty view
                            // can appear after an error toast.
                            handler.sendEmptyMessage(INIT_LIST);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(INIT_LIST);
                        }
                    }
                });
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
        my_card_list.setOnItemClickListener(this);
        my_card_scroll.setOnRefreshListener(this);

    }

    /**
     * Reads card_type from the intent before anything else uses it and sets the title and tips for
     * that kind. For flow-rate starts total_page becomes 0, so each counter value equals the
     * flow-rate page until a pull-down switches to video cards.
     */
    private void initView() {
        gson = new Gson();
        my_card_tips = (TextView) findViewById(R.id.my_card_tips);
        my_card_tips.setVisibility(View.GONE);
        my_card_title = (TextView) findViewById(R.id.my_card_title);
        card_type = getIntent().getIntExtra("card_type", 0);
        switch (card_type) {
            case 0:
                my_card_title.setText(R.string.video_card);
                my_card_tips.setText(R.string.video_tips);
                break;

            case 1:
                my_card_title.setText(R.string.phone_flow);
                total_page = 0;
                my_card_tips.setText(R.string.card_tips);
                break;
        }

        btn_back = findViewById(R.id.btn_back);
        my_card_list = (ListView) findViewById(R.id.my_card_list);
        adapter = new CardListAdapter218(data, MyCardActivity218.this);
        my_card_list.setAdapter(adapter);
        my_card_scroll = (PullToRefreshScrollView) findViewById(R.id.my_card_scroll);
        // Both pull directions are enabled; they call onPullDownToRefresh and onPullUpToRefresh.
        my_card_scroll.setMode(Mode.BOTH);
    }

    @Override
    public void onClick(View v) {

        // Serves the back button and both dialog buttons; onItemClick gives the dialog buttons
        // this listener.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.dialog_cancel_btn:

                dialog_activate_card.dismiss();
                break;
            case R.id.dialog_yes_btn:

                // Uses the card tagged by the latest tap. The dialog closes whatever activateCard
                // does, including after the phone-length toast.
                activateCard((CardData) v.getTag());
                dialog_activate_card.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * The phone field must hold exactly 11 characters, or only a toast is shown. The endpoint
     * follows the card's type, while the reload after success follows the activity's card_type.
     */
    private void activateCard(final CardData cardData) {
        String api = "";
        String phone_number = phone_input.getText().toString();
        if (phone_number.length() == 11) {
            int id = cardData.getId();
            switch (cardData.getType()) {
                case 0:
                    api = "/api/video_card/query";
                    break;

                case 1:
                    api = "/api/flowrate/query";
                    break;

            }

            RequestParams rp = new RequestParams();
            rp.addBodyParameter("act", "recharge");
            rp.addBodyParameter("mobile", phone_number);
            rp.addBodyParameter("id", "" + id);
            rp.addBodyParameter("agent_id", CommonValues.iAgentId);
            rp.addBodyParameter("uid", CommonValues.iUID);
            String time = Long.toString(System.currentTimeMillis() / 1000);
            System.out.println(time);
            rp.addBodyParameter("time", time);
            // Same scheme as the list token, with the keys in the order act, agent_id, id, mobile,
            // uid, then time and the key.
            rp.addBodyParameter(
                    "token",
                    AppUtils.md5("act=recharge&agent_id=" + CommonValues.iAgentId
                            + "&id=" + id + "&mobile=" + phone_number
                            + "&uid=" + CommonValues.iUID
                            + time + CommonValues.tianhanKey));
            AppUtils.getHttpUtils().send(HttpMethod.POST,
                    CommonValues.ADVERTISEURL + api, rp,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(MyCardActivity218.this,
                                    R.string.network_error, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                CardDataBean cardDataBean = gson.fromJson(
                                        arg0.result, CardDataBean.class);
                                Toast.makeText(MyCardActivity218.this,
                                        cardDataBean.getMsg(),
                                        Toast.LENGTH_SHORT).show();

                                // The message is shown for any code. On 3000 the list reloads from
                                // the first page of the current kind so the recharged card's new
                                // status appears.
                                if (cardDataBean.getCode().equals("3000")) {
                                    // After a flow-rate start with no video response yet,
                                    // total_page is 0 and this gives 1; with 4 video pages it
                                    // gives 5.
                                    current_page = card_type != 0 ? total_page + 1 : 1;
                                    data.clear();
                                    queryCardList(current_page);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else {
            Toast.makeText(MyCardActivity218.this,
                    R.string.bangding_7, Toast.LENGTH_SHORT)
                    .show();
        }


    }

    /**
     * Created on the first qualifying tap and reused for every later one.
     */
    private Dialog dialog_activate_card;
    private TextView alertdialog_layout_title_tv;
    private TextView dialog_content;
    private TextView phone_hint;
    private EditText phone_input;
    private View dialog_cancel_btn;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CardData cardData = data.get(position);
        // Only status 1 opens the dialog; taps on other cards are ignored.
        if (data.get(position).getStatus() == 1) {

            // Built once; later taps only change its texts and its tag.
            if (dialog_activate_card == null) {
                dialog_activate_card = new Dialog(MyCardActivity218.this,
                        R.style.confirmDialog);
                dialog_activate_card
                        .setContentView(R.layout.dialog_activate_card);
                alertdialog_layout_title_tv = (TextView) dialog_activate_card
                        .findViewById(R.id.alertdialog_layout_title_tv);
                dialog_content = (TextView) dialog_activate_card
                        .findViewById(R.id.dialog_content);
                phone_hint = (TextView) dialog_activate_card
                        .findViewById(R.id.phone_hint);
                phone_input = (EditText) dialog_activate_card
                        .findViewById(R.id.phone_input);
                dialog_cancel_btn = dialog_activate_card
                        .findViewById(R.id.dialog_cancel_btn);

                dialog_yes_btn = dialog_activate_card
                        .findViewById(R.id.dialog_yes_btn);

                dialog_cancel_btn.setOnClickListener(this);
                dialog_yes_btn.setOnClickListener(this);
            }

            // Wording follows the tapped card's type, 0 for video and 1 for flow-rate; any other
            // type keeps the previous texts.
            switch (data.get(position).getType()) {
                case 0:
                    alertdialog_layout_title_tv
                            .setText(R.string.jihuo_dialog_title);
                    dialog_content.setText(R.string.video_dialog_content);
                    phone_hint.setText(R.string.member_phone);
                    break;

                case 1:
                    alertdialog_layout_title_tv
                            .setText(R.string.chongzhi_dialog_title);
                    dialog_content.setText(R.string.card_dialog_content);
                    phone_hint.setText(R.string.phone);
                    break;
            }
            // The tag hands the tapped card to onClick and from there to activateCard.
            dialog_yes_btn.setTag(data.get(position));
            dialog_activate_card.show();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        current_page = 1;
        data.clear();
        card_type = 0;
        queryCardList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: after a flow-rate start total_page is 0, so counter 1 becomes 2, card_type
        // stays 1 and flow-rate page 2 is requested. With 3 video pages, counter 3 becomes 4 and
        // the request is for flow-rate page 1.
        current_page = current_page + 1;
        // past the video-card pages, continue with flow-rate cards
        if (current_page > total_page) {
            card_type = 1;
        }
        queryCardList(current_page);
        // Logs the counter, the kind, the item count and total_page at error level after each
        // pull-up.
        Log.e("测试信息", "现在页数=" + current_page + "种类=" + card_type + "数据数="
                + data.size() + "总页数=" + total_page);
    }

}

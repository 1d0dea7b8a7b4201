/*
 * Shows the user's video cards and flow-rate cards in one list, paging through both kinds with
 * pull-to-refresh. card_type, current_page and total_page together form one running page counter:
 * counts 1 to total_page ask the video-card API, and higher counts ask the flow-rate API with
 * total_page taken off. queryCardList posts a signed request, appends each successful page to data
 * and signals handler, which gives the list to the adapter, picks the view-switcher child and ends
 * the pull gesture. Tapping a card with status 1 opens a reused dialog whose confirm button calls
 * activateCard, which on success clears data and reloads.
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
import com.ixronor.adapter.CardListAdapter;
import com.ixronor.bean.CardDataBean;
import com.ixronor.bean.CardDataBean.CardData;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;

import java.util.ArrayList;

public class MyCardActivity extends Activity implements OnClickListener,
        OnItemClickListener, OnRefreshListener2 {
    /**
     * Created while the activity is constructed, so INIT_LIST is handled on that thread. A
     * non-empty data goes to the adapter and switcher child 0 is shown; an empty one shows child
     * 1. onRefreshComplete runs in both branches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_LIST) {
                if (data.size() != 0) {
                    adapter.setmList(data);
                    // my_card_vs is looked up only in the empty branch below. Until one empty
                    // result has arrived it is null, and a non-empty result leaves the switcher as
                    // it is.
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
     * 0 for video cards, 1 for flow-rate cards. It comes from the "card_type" intent extra,
     * becomes 1 when a pull-up passes total_page and returns to 0 on a pull-down.
     */
    private int card_type;
    private static final int INIT_LIST = 100;
    private ListView my_card_list;
    private View btn_back;
    private CardListAdapter adapter;
    private Gson gson;
    /**
     * Running counter across both kinds; values above total_page stand for flow-rate pages.
     */
    private int current_page = 1;
    private PullToRefreshScrollView my_card_scroll;
    /**
     * One list handed to the adapter. Pages are appended to it, and only a pull-down or a
     * successful recharge clears it.
     */
    private ArrayList<CardData> data = new ArrayList<CardData>();
    /**
     * Number of video-card pages. It starts at 10 and is replaced by the total in each video-card
     * response that carries data.
     */
    protected int total_page = 10;
    private TextView my_card_tips;
    private ViewSwitcher my_card_vs;
    private TextView my_card_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        // initView must run first, because initListener and initData use the views, gson and
        // card_type that it sets.
        initView();
        initListener();
        initData();

    }

    /**
     * A flow-rate start puts the counter just past the video pages. With the starting total_page
     * of 10 the counter is 11, and queryCardList sends page 1.
     */
    private void initData() {
        if (card_type != 0) {
            current_page = total_page + 1;
        }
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
        // Unix seconds, sent as its own parameter and also folded into the token, so both use this
        // one value.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        rp.addBodyParameter("time", time);
        // MD5 over the parameters in the key order act, agent_id, page, uid, then time and
        // CommonValues.tianhanKey. It uses the same act, page and time strings that were added
        // above.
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
                        Toast.makeText(MyCardActivity.this,
                                R.string.network_error, Toast.LENGTH_SHORT)
                                .show();
                        // A failure sends no INIT_LIST, so the pull indicator is ended here.
                        my_card_scroll.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            CardDataBean cardDataBean = gson.fromJson(
                                    arg0.result, CardDataBean.class);
                            // Only video-card responses set total_page, so a flow-rate response
                            // never moves the boundary between the two kinds.
                            if (card_type == 0 && cardDataBean.getData() != null) {
                                total_page = cardDataBean.getData().getPage()
                                        .getTotal();
                            }
                            if (cardDataBean.getCode().equals("3000")) {
                                ArrayList<CardData> list = cardDataBean
                                        .getData().getData();
                                // Flow-rate items are marked with type 1 here. onItemClick and
                                // activateCard pick the dialog wording and the endpoint by this
                                // type.
                                if (card_type == 1) {
                                    for (CardData cardData : list) {
                                        cardData.setType(card_type);
                                    }
                                }
                                // Items are appended and never replaced, so asking for the same
                                // page twice adds its items twice.
                                data.addAll(list);

                            } else {
                                Toast.makeText(MyCardActivity.this,
                                        cardDataBean.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // This is sent whether or not the code was 3000, so after an error
                            // toast the gesture still ends and the empty view can show. An
                            // exception above skips this line, and the handler then gets no
                            // message.
                            handler.sendEmptyMessage(INIT_LIST);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Registers this activity for back-button clicks, list taps and both pull directions. It
     * relies on the fields that initView assigned.
     */
    private void initListener() {
        btn_back.setOnClickListener(this);
        my_card_list.setOnItemClickListener(this);
        my_card_scroll.setOnRefreshListener(this);

    }

    /**
     * Reads card_type before anything else uses it, and sets the title and the tip text for that
     * kind; the tip view starts hidden. Mode.BOTH enables both pull directions, which drive
     * onPullDownToRefresh and onPullUpToRefresh.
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
                my_card_tips.setText(R.string.card_tips);
                break;
        }

        btn_back = findViewById(R.id.btn_back);
        my_card_list = (ListView) findViewById(R.id.my_card_list);
        adapter = new CardListAdapter(data, MyCardActivity.this);
        my_card_list.setAdapter(adapter);
        my_card_scroll = (PullToRefreshScrollView) findViewById(R.id.my_card_scroll);
        my_card_scroll.setMode(Mode.BOTH);
    }

    @Override
    public void onClick(View v) {

        // Handles the back button and both dialog buttons; the dialog buttons are given this
        // listener in onItemClick.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.dialog_cancel_btn:

                dialog_activate_card.dismiss();
                break;
            case R.id.dialog_yes_btn:

                // The tag holds the card set by the latest onItemClick. The dialog is dismissed
                // whatever activateCard does, including after the phone-length toast.
                activateCard((CardData) v.getTag());
                dialog_activate_card.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Needs exactly 11 characters in the dialog's phone field; any other length only shows a
     * toast. The endpoint follows the card's own type, while the reload after success uses the
     * activity's card_type.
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
            // Built like the list token, with the keys in the order act, agent_id, id, mobile,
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
                            Toast.makeText(MyCardActivity.this,
                                    R.string.network_error, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                CardDataBean cardDataBean = gson.fromJson(
                                        arg0.result, CardDataBean.class);
                                Toast.makeText(MyCardActivity.this,
                                        cardDataBean.getMsg(),
                                        Toast.LENGTH_SHORT).show();

                                // The server message is shown whatever the code. Only code 3000
                                // reloads from the first page of the current kind, so the
                                // recharged card's new status is displayed.
                                if (cardDataBean.getCode().equals("3000")) {
                                    // Example: with 4 video pages and card_type 1 this gives 5,
                                    // which queryCardList sends as flow-rate page 1.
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
            Toast.makeText(MyCardActivity.this,
                    R.string.bangding_7, Toast.LENGTH_SHORT)
                    .show();
        }


    }

    /**
     * The dialog and its views are created by the first tap that qualifies and are reused for
     * every later one.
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

        // Only cards with status 1 open the dialog; a tap on any other card does nothing.
        if (data.get(position).getStatus() == 1) {

            // Built once; later taps only change its texts and its tag.
            if (dialog_activate_card == null) {
                dialog_activate_card = new Dialog(MyCardActivity.this,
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

            // The wording follows the tapped card's type, 0 for video and 1 for flow-rate. Any
            // other value keeps the texts from the previous tap.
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
            // The tag carries the tapped card to onClick, which passes it to activateCard.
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
        // Example: with total_page 3 and current_page 3 the counter becomes 4, card_type turns 1
        // and flow-rate page 1 is requested. card_type then stays 1 until a pull-down.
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

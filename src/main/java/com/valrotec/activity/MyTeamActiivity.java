/*
 * Shows the user's recommender and a set of team head counts, and opens MyTeamDetailActiivity with
 * a type string when a count tile is tapped. onCreate drops the title bar, binds the views and
 * attaches click listeners. It then starts two independent signed GET requests: getUpclass fills
 * the recommender's avatar, nickname, name field and join date, and getData fills seven count
 * tiles whose last four characters are shrunk and recoloured. The two responses can arrive in
 * either order, since neither reads the other's result. Both requests carry this activity as their
 * tag so onDestroy can cancel them.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrotec.CircleImageView;
import com.valrotec.Common;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.fenberia.R;
import com.ixronor.adapter.OrderHistoryAdapter314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyTeamActiivity extends Activity implements OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ListView history_order;
    private TextView search_one_search_tv;
    private OrderHistoryAdapter314 adapter;
    private TextView recommender_date, recommender_phone, recommender_name, myteam_1, myteam_2, myteam_3, myteam_4, newteam_1, newteam_2, newteam_3;
    private CircleImageView recommender_pic;
    private RefreshLayout refreshLayout;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myteam_316);
        initView();
        initListener();
        initData();
    }

    /**
     * Must run after initView, since it dereferences the tiles that initView looks up; swapping
     * the two calls in onCreate would throw a NullPointerException.
     */
    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        myteam_1.setOnClickListener(this);
        myteam_2.setOnClickListener(this);
        myteam_3.setOnClickListener(this);
        myteam_4.setOnClickListener(this);
        newteam_1.setOnClickListener(this);
        newteam_2.setOnClickListener(this);
        newteam_3.setOnClickListener(this);
    }

    private void initData() {
        getUpclass();
        getData();
    }

    private void initView() {
        res = getResources();
        recommender_pic = (CircleImageView) findViewById(R.id.recommender_pic);
        recommender_name = (TextView) findViewById(R.id.recommender_name);
        recommender_phone = (TextView) findViewById(R.id.recommender_phone);
        recommender_date = (TextView) findViewById(R.id.recommender_date);
        myteam_1 = (TextView) findViewById(R.id.myteam_1);
        myteam_2 = (TextView) findViewById(R.id.myteam_2);
        myteam_3 = (TextView) findViewById(R.id.myteam_3);
        myteam_4 = (TextView) findViewById(R.id.myteam_4);
        newteam_1 = (TextView) findViewById(R.id.newteam_1);
        newteam_2 = (TextView) findViewById(R.id.newteam_2);
        newteam_3 = (TextView) findViewById(R.id.newteam_3);
    }


    public void getUpclass() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of agent_id, superior and uid in this order, followed directly
            // by the timestamp and selfrunKey; the act value in the URL is not part of this
            // string.
            String signtoken = "agent_id=" + CommonValues.iAgentId
                    + "&superior=1" +
                    "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey;
            String token = MD5.getMD5(signtoken);

            GetRequest<String> request = OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/user/query?act=userinfo").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE);

            request.params("agent_id", CommonValues.iAgentId);
            request.params("superior", "1");
            request.params("uid", CommonValues.iUID);
            request.params("time", time);
            request.params("token", token);


            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    System.out.println(result);
                    try {
                        // The response must hold data.superior as an object; if either level is
                        // missing, the exception is caught below and no recommender view changes.
                        JSONObject data = new JSONObject(result)
                                .getJSONObject("data").getJSONObject("superior");

                        // getString returns the text "null" for a JSON null, so this check treats
                        // a null head like an absent image and shows the launcher icon. A URL that
                        // fails to load falls back to the same icon through error().
                        if (!data.getString("head").equals("null")) {
                            Glide.with(MyTeamActiivity.this).load(data.getString("head"))
                                    .error(R.drawable.ic_launcher).into(recommender_pic);
                        } else {
                            recommender_pic.setImageResource(R.drawable.ic_launcher);
                        }

                        // The fields are read in order inside one try, so a missing field stops
                        // the rest. For example, without "name" the phone and date keep their
                        // layout text and the exception is logged.
                        recommender_name.setText(data.getString("nickname"));
                        recommender_phone.setText(data.getString("name"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                        // add_time is read in seconds and multiplied by 1000 into milliseconds for
                        // Date, then shown as year, month and day separated by dots in the
                        // device's default time zone.
                        recommender_date.setText(sdf.format(new Date(data.getLong("add_time") * 1000)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // A failed request changes nothing on screen, so the recommender views keep
                    // their layout text.
                    String result = response.body();
                }
            });
        } catch (Exception e) {
            // Only failures while building or sending the request reach here; parsing errors are
            // caught inside the callback.
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }


    }

    public void getData() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // This signature covers only agent_id and uid, followed by the timestamp and
            // selfrunKey, matching the four parameters sent below.
            String signtoken = "agent_id=" + CommonValues.iAgentId
                    + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey;
            String token = MD5.getMD5(signtoken);

            GetRequest<String> request = OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/team/query?act=teamcount").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE);

            request.params("agent_id", CommonValues.iAgentId);
            request.params("uid", CommonValues.iUID);
            request.params("time", time);
            request.params("token", token);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    System.out.println(result);
                    try {
                        JSONObject resultobj = new JSONObject(result);


                        // Both data.team and data.addteam are read before any tile is touched, so
                        // if either is missing no count changes at all.
                        JSONObject data = resultobj.getJSONObject("data").getJSONObject("team");
                        JSONObject data1 = resultobj.getJSONObject("data").getJSONObject("addteam");

                        // Each tile is a count followed by a resource suffix, and the last four
                        // characters get half size and the text_11 colour. With team_total 25 and
                        // a four-character suffix, the text is six long, so indices 2 to 5 are
                        // styled and the number keeps full size. The spans assume the suffix is
                        // exactly four characters: a shorter one would style digits too, and a
                        // total text under four characters makes setSpan throw, which the catch
                        // below logs.
                        SpannableString spstring = new SpannableString(data.getInt("team_total") + res.getString(R.string.myteamtv1));
                        spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        myteam_1.setText(spstring);

                        spstring = new SpannableString(data.getInt("belong_total") + res.getString(R.string.myteamtv2));
                        spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        myteam_2.setText(spstring);

                        // When Common.iAgentId is "9853", myteam_3 shows two_total and myteam_4
                        // shows push_total; otherwise myteam_3 shows push_total and myteam_4 keeps
                        // its layout text and visibility. onClick picks myteam_3's detail type
                        // from CommonValues.iAgentId instead, so the tile and the list it opens
                        // agree only while both fields hold the same value.
                        if (Common.iAgentId.equals("9853")) {
                            spstring = new SpannableString(data.getInt("push_total") + res.getString(R.string.myteamtv3));
                            spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            myteam_4.setText(spstring);

                            spstring = new SpannableString(data.getInt("two_total") + res.getString(R.string.myteamtv7));
                            spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            myteam_3.setText(spstring);

                            // Only this branch changes myteam_4's visibility.
                            myteam_4.setVisibility(View.VISIBLE);

                        } else {
                            spstring = new SpannableString(data.getInt("push_total") + res.getString(R.string.myteamtv3));
                            spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            myteam_3.setText(spstring);
                        }

                        // The three newteam tiles come from the addteam counts today, yester_day
                        // and month, styled the same way as the team tiles.
                        spstring = new SpannableString(data1.getInt("today") + res.getString(R.string.myteamtv4));
                        spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        newteam_1.setText(spstring);

                        spstring = new SpannableString(data1.getInt("yester_day") + res.getString(R.string.myteamtv5));
                        spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        newteam_2.setText(spstring);

                        spstring = new SpannableString(data1.getInt("month") + res.getString(R.string.myteamtv6));
                        spstring.setSpan(new RelativeSizeSpan(0.5f), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spstring.setSpan(new ForegroundColorSpan(res.getColor(R.color.text_11)), spstring.length() - 4, spstring.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        newteam_3.setText(spstring);
                    } catch (Exception e) {
                        // The tiles are filled one after another, so a missing key or a bad span
                        // stops at that tile: earlier tiles show new counts and later ones keep
                        // their previous text.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String result = response.body();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }


    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request tagged with this activity, which covers both getUpclass
        // and getData, before the activity goes away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each count tile opens the same detail screen and differs only in the type extra, which
        // the detail screen sends to the server as its type parameter.
        switch (v.getId()) {
            case R.id.myteam_1:
                Intent i1 = new Intent(this, MyTeamDetailActiivity.class);
                i1.putExtra("type", "team");
                startActivity(i1);
                break;
            case R.id.myteam_2:
                Intent i2 = new Intent(this, MyTeamDetailActiivity.class);
                i2.putExtra("type", "belong");
                startActivity(i2);
                break;
            case R.id.myteam_3:
                Intent i3 = new Intent(this, MyTeamDetailActiivity.class);
                // myteam_3 shows two_total for agent 9853 and push_total otherwise, so its type
                // follows the same split; myteam_4, which shows push_total in the 9853 branch,
                // always asks for push.
                if (CommonValues.iAgentId.equals("9853")) {
                    i3.putExtra("type", "two");
                } else {
                    i3.putExtra("type", "push");
                }
                startActivity(i3);
                break;
            case R.id.myteam_4:
                Intent i4 = new Intent(this, MyTeamDetailActiivity.class);
                i4.putExtra("type", "push");
                startActivity(i4);
                break;
            case R.id.newteam_1:
                Intent i11 = new Intent(this, MyTeamDetailActiivity.class);
                i11.putExtra("type", "today");
                startActivity(i11);
                break;
            case R.id.newteam_2:
                Intent i22 = new Intent(this, MyTeamDetailActiivity.class);
                i22.putExtra("type", "yester");
                startActivity(i22);
                break;
            case R.id.newteam_3:
                Intent i33 = new Intent(this, MyTeamDetailActiivity.class);
                i33.putExtra("type", "month");
                startActivity(i33);
                break;
            // btn_back has no case of its own, so it lands here and closes the screen; every other
            // registered view has a case above.
            default:
                finish();
                break;
        }
    }

    /**
     * The radio, refresh and load-more callbacks are empty, and nothing in this class registers
     * the activity with a RadioGroup or refresh layout.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
    }
}

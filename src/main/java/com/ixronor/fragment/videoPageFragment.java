/*
 * Shows a video page with a title taken from stored module configuration, an image carousel of
 * ads, a line of scrolling text and a grid of videos. initData reads the configuration
 * synchronously, then a background thread starts three requests: the video list through OkGo, and
 * the carousel ads (position 5) and scrolling text (position 2) through xUtils HttpUtils. Each
 * success callback stores its parsed result in a field and posts a message, and the handler
 * applies that field to the views. A tap on a grid item or a carousel slide opens a browser
 * activity with that item's url.
 */
package com.ixronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.adapter.VideoListAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.bean.VideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.List;

import org.json.JSONObject;

public class videoPageFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,AdapterView.OnItemClickListener {
    /**
     * Message codes posted by the three request callbacks and handled in the handler below.
     */
    private static final int SET_VIDEO_LIST = 100;
    private static final int SET_AD = 101;
    private static final int SET_SCROLL_TEXT = 102;
    private AbSlidingPlayView video_playview;
    private GridView video_gridview;
    private Gson gson;
    private View mother_view;

    /**
     * Filled by getVideoType; the grid adapter and onItemClick both index into its data list, so
     * grid positions match list positions.
     */
    protected VideoListBean video_list; // 视频列表

    private TextView video_page_title;
    /**
     * Text of the first entry in the scrolling-text response.
     */
    protected String roll_text; //滚动字符串
    /**
     * The same list as adverModel.getData(), indexed by carousel position in onClick.
     */
    protected List<AdverModel.Data> ad_list; //广告List
    private AutoScrollTextView video_rolltext;
    private SharedPreferences sharedPreferences;
    /**
     * Parsed ad response, read by setAvert when SET_AD is handled.
     */
    private AdverModel adverModel;
    /**
     * Bound to the creating thread's looper, so the background callbacks reach the views only
     * through these messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_VIDEO_LIST:
                    // A parse that yielded no object leaves the grid without an adapter.
                    if (video_list != null) {
                        video_gridview.setAdapter(new VideoListAdapter(getActivity(), video_list));
                    }

                    break;
                case SET_AD:
                    // 广告栏高度设为宽度的一半
                    ViewGroup.LayoutParams params = video_playview.getLayoutParams();
                    // Keeps the carousel at a 2:1 ratio, e.g. a width of 1080 px gives a height of
                    // 540 px. getWidth() returns 0 before the view is laid out, which would make
                    // the height 0.
                    params.height = video_playview.getWidth() / 2;
                    video_playview.setLayoutParams(params);
                    System.out.println("高="+params.height+"另一种"+video_playview.getHeight());
                    System.out.println("宽="+params.width+"另一种"+video_playview.getWidth());
                    setAvert();
                    break;
                case SET_SCROLL_TEXT:
                    // The fragment may have been detached by the time the text arrives, and init
                    // needs the activity's WindowManager.
                    if (getActivity() == null) {
                        break;
                    }
                    video_rolltext.setText(roll_text);
                    // init is run again after the new text is set so the scrolling is set up for
                    // that text.
                    video_rolltext.init(getActivity().getWindowManager());
                    break;
            }

        }
    };

    /**
     * Reads a JSON string stored under "moduleConfig" in the "contacts" preferences, where an
     * empty string means there is no configuration. Each module whose mode_name equals this
     * class's full name and whose mode_extra is non-empty sets the title, so a later match
     * overwrites an earlier one. It needs video_page_title from initView and gson from initData.
     */
    private void getModuleSetting() {
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
        }

        String  moduleConfig = sharedPreferences.getString("moduleConfig","");
        if (!moduleConfig.equals("")){
            ModuleBeans config = gson.fromJson(moduleConfig,ModuleBeans.class);
            int size = config.getData().size();
            for (ModuleBeans.Module module: config.getData()  ) {
                if (module.getMode_name().equals(getClass().getName())  && module.getMode_extra() != null && !module.getMode_extra().equals("")){
                    //说明点击有加载的配置，就直接设置页面
                    try {
                        video_page_title.setText(module.getMode_extra());
                    }catch (Exception e){

                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // The view is stored before the init calls because each of them looks up views in it.
       mother_view = inflater.inflate(R.layout.activity_video_page, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    /**
     * Stops playback and rebuilds the slides from adverModel with one FIT_XY ImageView per ad,
     * whose image Glide loads asynchronously, then restarts playback. A null or empty list clears
     * the slides and leaves the carousel stopped. Any exception is swallowed.
     */
    protected void setAvert() {
        try {

            video_playview.stopPlay();
            List<AdverModel.Data> avert_list = adverModel.getData();
            if (avert_list != null && avert_list.size() > 0) {
                ImageView avert_imgs;
                // Old slides are removed first so that a repeated response does not add
                // duplicates.
                video_playview.removeAllViews();
                for (int i= 0; i< avert_list.size(); i++) {
                    AdverModel.Data avert_img = avert_list.get(i);
                    avert_imgs = new ImageView(getActivity());
                    avert_imgs.setScaleType(ImageView.ScaleType.FIT_XY);//设置填充方式
                    Glide.with(getActivity().getApplicationContext())
                            .load(avert_img.getImg())
                            .into(avert_imgs);
                    video_playview.addView(avert_imgs);
                }
                video_playview.startPlay();
            } else {
                video_playview.removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    private void initData() {
        // gson must exist before getModuleSetting and before any request callback parses a
        // response.
        gson = new Gson();
        getModuleSetting();

        // The three requests are started one after another from this thread, and each result
        // reaches the handler through its own message, in whatever order the responses arrive.
        new Thread() {
            @Override
            public void run() {
                getVideoType();
                getAdvert();
                getScrollText();
            }
        }.start();


    }

    /**
     * The token is the md5 of "agent_id=", the agent id, "&mobile=", the phone number,
     * "&position=2", then the time in seconds and CommonValues.tianhanKey. The same values go in
     * the body, so a change to one of them must also be made in the signed string.
     */
    private void getScrollText() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "2");
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String temp = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber
                + "&position=2" + time + CommonValues.tianhanKey;
        params.addBodyParameter("token", AppUtils.md5(temp));
        http.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index",
                params,
                new RequestCallBack<String>() {


                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        System.out.println("************-----------" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            int code = json.getInt("code");
                            // Only a response whose code is 1 is used; any other code leaves the
                            // scrolling text unchanged.
                            if (code == 1) {

                                AdverModel jibes = gson.fromJson(arg0.result, AdverModel.class);
                                List<AdverModel.Data> my_roll_text = jibes.getData();
                                // Only the first entry is shown; an empty data list throws here
                                // and is caught below, so no message is sent.
                                roll_text = my_roll_text.get(0).getText();

                                handler.sendEmptyMessage(SET_SCROLL_TEXT);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Same signing scheme as getScrollText but with position 5, which selects the carousel ads.
     */
    private void getAdvert() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "5");
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String temp = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber
                + "&position=5" + time + CommonValues.tianhanKey;
        params.addBodyParameter("token", AppUtils.md5(temp));
        http.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index",
                params,
                new RequestCallBack<String>() {


                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        System.out.println("************-----------" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            int code = json.getInt("code");
                            if (code == 1) {

                                // Both fields are set before SET_AD is posted, so setAvert and
                                // onClick see the same list of ads.
                                adverModel = gson.fromJson(arg0.result, AdverModel.class);
                                ad_list = adverModel.getData();

                                handler.sendEmptyMessage(SET_AD);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    private void getVideoType() {

        String time;

        try {
            time = Long.toString(System.currentTimeMillis() / 1000);
            String encrypt;
            // Unlike the category request in the other fragment, this one sends no act parameter,
            // and the signed string starts directly at "agent_id=".
            encrypt = MD5.getMD5("agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/lists").tag(this)
                    .cacheKey("videoList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", encrypt)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String resopnse_s = response.body();
                                // The handler checks video_list for null before building the grid
                                // adapter.
                                video_list = gson.fromJson(resopnse_s, VideoListBean.class);
                                handler.sendEmptyMessage(SET_VIDEO_LIST);

                            } catch (Exception e) {
                                e.printStackTrace();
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

    private void initListener() {
        video_gridview.setOnItemClickListener(this);
        // The grid uses onItemClick(AdapterView...) and the carousel uses onClick(int), and both
        // are answered by this fragment.
        video_playview.setOnItemClickListener(this);
    }

    private void initView() {

        video_page_title = (TextView)mother_view.findViewById(R.id.video_page_title);

        video_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.video_playview);
        video_playview.setNavHorizontalGravity(Gravity.CENTER);


        video_rolltext = (AutoScrollTextView) mother_view.findViewById(R.id.video_rolltext);
        // Initialised here so the widget is ready before any text arrives; the handler calls init
        // again after setting the text.
        video_rolltext.init(getActivity().getWindowManager());


        video_gridview = (GridView) mother_view.findViewById(R.id.video_gridview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // position indexes video_list.getData() because the adapter was built from the same
            // list. An empty url is ignored, and a null url throws and is swallowed by the catch
            // below.
            String url = video_list.getData().get(position).getUrl();
            if (!url.equals("")) {
                // The url, name, regex and id of the tapped video are passed to the browser as
                // extras.
                Intent intent = new Intent(getActivity(), BrowserActivity.class);

                intent.putExtra("url", url);

                intent.putExtra("title", video_list.getData().get(position).getName());
                intent.putExtra("regex", video_list.getData().get(position).getRegex());
                intent.putExtra("video_id", video_list.getData().get(position).getId());
                startActivity(intent);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Carousel click. It opens the BrowserActivity from com.valreno.activity, not the one
     * imported above. A null or empty url is ignored.
     */
    @Override
    public void onClick(int position) {
        try {
            // Carousel positions follow the order in which setAvert added the slides, which is the
            // order of ad_list.
            String url = ad_list.get(position).getUrl();
            if (!(url == null || url.equals(""))) {
                Intent intent = new Intent(getActivity(), com.valreno.activity.BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

}

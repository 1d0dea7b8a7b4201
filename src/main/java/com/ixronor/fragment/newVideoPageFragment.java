/*
 * Fetches the list of video categories from the server on a background thread, then builds one
 * radio-button tab and one VideoPageTypeFragment per category inside this fragment. The OkGo
 * callback stores the parsed list in video_list and posts SET_VIDEO_LIST to the handler, which
 * creates the tabs and shows the first child fragment. Checking a tab matches the button id
 * against the category ids and calls addOrReplaceFragment. That method hides the previous child
 * and then adds or shows the chosen one in video_type_container. The fields fragments,
 * fragment_set and last_fragment are shared by these steps, so switching tabs depends on the
 * handler having filled fragments first.
 */
package com.ixronor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.NewVideoListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class newVideoPageFragment extends Fragment implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Message codes that the handler switches on; SET_VIDEO_LIST is posted once the category
     * response has been parsed into video_list.
     */
    private static final int SET_VIDEO_LIST = 100;
    private static final int SET_AD = 101;
    private static final int SET_SCROLL_TEXT = 102;
    private FragmentManager fragment_manager;
    private boolean show_button;
    private RadioGroup video_type_rg;
    private RelativeLayout video_type_container;
    private Gson gson;
    protected NewVideoListBean video_list; // 视频列表

    private GridView video_gridview;
    private FragmentAdapter fragment_adapter;
    /**
     * The child fragment shown most recently, which the next addOrReplaceFragment call hides; null
     * until the first tab is shown.
     */
    private Fragment last_fragment;
    /**
     * One fragment per category, in the same order as video_list.getData(), so index i here
     * belongs to tab i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Maps a tab position to a fragment already added to the container; a missing key means that
     * fragment still has to be added rather than shown.
     */
    private HashMap<Integer, Fragment> fragment_set = new HashMap<>();
    private View mother_view;
    private LayoutInflater layoutinflater;
    private TextView video_page_title;
    protected List<AdverModel.Data> ad_list; //广告List
    /**
     * A no-argument Handler uses the looper of the thread that creates this fragment, so the
     * network result is applied to views on that thread and not on the request thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_VIDEO_LIST:
                    try {
                        // 每个视频分类生成一个单选按钮和对应的Fragment
                        List<NewVideoListBean.Data> video = video_list.getData();


                        // With at most four categories the tabs split the screen width evenly;
                        // with more, each tab takes a quarter. On a 1080 px screen, 3 categories
                        // give 360 px each and 6 give 270 px each. An empty list adds no tabs,
                        // and any failure below is logged.
                        final int rd_size = video.size();
                        System.out.println("test point");
                        // Returning here also keeps the width division below from dividing by
                        // zero.
                        if (rd_size == 0) {
                            Log.w("newVideoPageFragment", "Video category list is empty");
                            break;
                        }
                        ViewGroup.LayoutParams rd_params;
                        if(rd_size <= 4){
                            rd_params = new ViewGroup.LayoutParams(CommonValues.iWidthPixels / rd_size, ViewGroup.LayoutParams.MATCH_PARENT);
                        }else {
                            rd_params = new ViewGroup.LayoutParams(CommonValues.iWidthPixels / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        for (int i = 0; i < rd_size; i++) {
                            RadioButton rd_button = (RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package_rb, null);
                            // The first tab starts checked so that the selection matches the
                            // fragment shown by addOrReplaceFragment(0) after the loop.
                            if (i == 0) {
                                rd_button.setChecked(true);
                            }
                            rd_button.setLayoutParams(rd_params);
                            rd_button.setText(video.get(i).getName());
                            rd_button.setTag(video.get(i).getId());
                            // The category id becomes the view id, which is how onCheckedChanged
                            // and onPageSelected map a checked button back to its category.
                            rd_button.setId(video.get(i).getId());
                            video_type_rg.addView(rd_button);

                            // Added in loop order, so fragments.get(i) is the page for button i.
                            VideoPageTypeFragment fragment = new VideoPageTypeFragment(video.get(i));
                            fragments.add(fragment);
                        }

                        addOrReplaceFragment(0);

                    } catch (Exception e) {
                        Log.e("newVideoPageFragment", "Failed to build video category tabs", e);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("fragment_create", "DiscountMallFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Inflated with attachToRoot false; the returned view is attached by the fragment host.
        mother_view = inflater.inflate(R.layout.fragment_video_page_new,container,false);
        // initView must run first because initListener uses video_type_rg, and the response
        // handled later needs both layoutinflater and the radio group.
        initView();
        initListener();
        initData();
        return mother_view;
    }

    private void initData() {
        // Gson is created before the request thread starts because the success callback uses it.
        gson = new Gson();
        //先获得视频分类
        new Thread() {
            @Override
            public void run() {
                getVideoType();
            }
        }.start();
    }


    /**
     * The token is the MD5 of "act=listsWithCat&agent_id=" plus the agent id, the Unix time in
     * seconds and CommonValues.tianhanKey, and the same time value is sent as a parameter. For
     * example, 1234567890 ms becomes the time string "1234567".
     */
    private void getVideoType() {

        String time;

        try {
            time = Long.toString(System.currentTimeMillis() / 1000);
            String encrypt;
            String temp = "act=listsWithCat&agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey;
            encrypt = MD5.getMD5(temp);
            // tag(this) links the request to this fragment for OkGo's tag-based cancelling; with
            // CacheMode.NO_CACHE every call goes to the network.
            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/lists").tag(this)
                    .cacheKey("videoList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "listsWithCat")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", encrypt)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {

                                String resopnse_s = response.body();
                                // video_list is written here and read by the handler only after
                                // the message below arrives.
                                video_list = gson.fromJson(resopnse_s, NewVideoListBean.class);
                                System.out.println("test point");
                                handler.sendEmptyMessage(SET_VIDEO_LIST);

                            } catch (Exception e) {
                                Log.e("newVideoPageFragment", "Failed to parse video category list", e);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Only the default error handling runs, so no tabs are built when the
                            // request fails.
                            super.onError(response);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initListener() {
        video_type_rg.setOnCheckedChangeListener(this);
    }

    private void initView() {
        // Child fragments are added through the manager returned by getFragmentManager(), into
        // video_type_container of this fragment's layout.
        fragment_manager = getFragmentManager();
        // Inflater used for the tab buttons built in the handler.
        layoutinflater = LayoutInflater.from(getActivity().getApplicationContext());

        video_type_rg = (RadioGroup) mother_view.findViewById(R.id.video_type_rg);
        video_type_container = (RelativeLayout) mother_view.findViewById(R.id.video_type_container);
    }


    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        // Scans every category and compares its id with the checked button's id. No match changes
        // nothing, and if two categories shared an id each would be shown in turn, leaving the
        // last one visible. video_list must already be set.
        final int rd_size = video_list.getData().size();
        for (int i = 0; i < rd_size; i++) {

            if (video_list.getData().get(i).getId() == arg1) {
                addOrReplaceFragment(i);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    /**
     * With tabs 0 and 2: first 0 is added; choosing 2 hides 0 and adds 2; choosing 0 again hides 2
     * and shows 0. Added fragments stay in the manager and keep their state. If the lookup throws,
     * for example for a position past the end of fragments, nothing is committed and last_fragment
     * keeps its value.
     */
    public void addOrReplaceFragment(int position) {
        try {
            FragmentTransaction fragmentTransaction = fragment_manager.beginTransaction();
            if (last_fragment != null) {
                fragmentTransaction.hide(last_fragment);
            }

            Fragment fragment = fragment_set.get(position);
            if (fragment == null) {
                fragment = fragments.get(position);
                fragment_set.put(position, fragment);
                fragmentTransaction.add(R.id.video_type_container, fragment);
            } else {
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commit();
            // Remembered so that the next call hides it.
            last_fragment = fragment;
        } catch (Exception e) {
            System.out.println("出错的原因=" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onPageSelected(int position) {
        System.out.println("页面切换了");
        // Checks the button whose id is the category id at this position, which in turn runs
        // onCheckedChanged and switches the child fragment.
        video_type_rg.check(video_list.getData().get(position).getId());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {

    }


}

/*
 * Fetches the city list for the given coordinates, sorts it by pinyin and shows it as a lettered
 * list from which the user picks a city to return to the caller. onCreate binds views and wires
 * listeners, then reads lat and lng from the launching intent before the signed request in
 * getCityList goes out. The success callback labels the local button with the current city and
 * rebuilds city_list with a header row for each first letter, recording each header's position in
 * indexes. The letter bar scrolls by indexes, and a tap on a city row or on the local button ends
 * the activity with city_id and city_name as its result.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberia.R;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.ChooseCityAdapter1008;
import com.ixronor.bean.CityInfoBean;
import com.valrotec.contacts.HanziToPinyin;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.contacts.MyLetterListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AddressActivity1008 extends Activity implements View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

    private View address_back;
    private Button address_local;
    private ListView address_lv;
    private MyLetterListView address_letter_list;

    private Resources res;
    private Gson gson;
    /**
     * After a successful load, holds the rows the adapter shows, with cities and letter headers
     * mixed, so a list position indexes it directly.
     */
    private List<CityInfoBean.CityDetail> city_list;
    public ChooseCityAdapter1008 city_adapter;
    public boolean already_locate = false;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationListener mLocationListener;
    private String lat;
    private String lng;

    private void initListener() {
        address_lv.setOnItemClickListener(this);
        address_letter_list.setOnTouchingLetterChangedListener(this);
        address_back.setOnClickListener(this);
        address_local.setOnClickListener(this);
    }

    private void initView() {
        gson = new Gson();
        res = getResources();
        address_back = findViewById(com.fenberia.R.id.address_back);
        address_local = (Button) findViewById(com.fenberia.R.id.address_local);
        address_lv = (ListView) findViewById(com.fenberia.R.id.address_lv);
        address_letter_list = (MyLetterListView) findViewById(com.fenberia.R.id.address_letter_list);
    }

    /**
     * Must run after initView, since the request callback writes to address_local and address_lv.
     */
    private void initData() {
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        getCityList();
    }
    private void getCityList() {
        try {
            // Seconds since the epoch, sent as time and also hashed into the token.
            String time2 = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the values sent as params, written as key=value pairs joined
            // by & in alphabetical key order and followed directly by time2 and the key, so
            // changing a param means changing this string too.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&lat=" + lat
                    + "&lng=" + lng + "&only_now=0"
                    + time2 + CommonValues.selfrunKey);
            OkGo.<String>get("https://mall.example" + "/shopself/store/getCity").tag(this) //
                    .cacheKey("commdityList")            //
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("lat", lat)
                    .params("lng", lng)
                    .params("only_now", "0")
                    .params("time", time2)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String mjson = response.body();
                            try {
                                CityInfoBean cityInfo = gson.fromJson(mjson, CityInfoBean.class);
                                // The first entry of the current-city list labels the button and
                                // becomes its tag, which onClick reads; if that list is empty,
                                // get(0) throws, the catch below logs it and no city list is shown
                                // either.
                                address_local.setText(cityInfo.getData().getNow().getCity().get(0).getName());
                                address_local.setTag(cityInfo.getData().getNow().getCity().get(0));
                                // Keeps the response's own list, which is emptied below and
                                // refilled with headers and cities in sorted order.
                                city_list = cityInfo.getData().getCity_list();
                                List<CityInfoBean.CityDetail> mCityList = new ArrayList<>();
                                for (int i = 0; i < city_list.size(); i++) {
                                    CityInfoBean.CityDetail city = city_list.get(i);
                                    // sort_key drives the comparator, while pinYin supplies the
                                    // header letter.
                                    city.setSort_key(AppUtils.getPiYin(city.getName()));
                                    city.setPinYin(getFirstPinYin(city.getName()));
                                    mCityList.add(city);
                                }
                                // 根据a-z进行排序源数据
                                Collections.sort(mCityList, new PinyinComparator());
                                // Clearing is safe here because mCityList still holds every city
                                // object.
                                city_list.clear();
                                for (int j = 0; j < mCityList.size(); j++) {
                                    CityInfoBean.CityDetail city = mCityList.get(j);
                                    // Cities arrive sorted, so the first city with a new first
                                    // letter gets a header row just before it. For example, sorted
                                    // pinYin values beijing, baoding and changsha give the rows b,
                                    // beijing, baoding, c, changsha, with indexes mapping b to 0
                                    // and c to 3. An empty pinYin makes substring throw and ends
                                    // the whole callback in the catch.
                                    if(!indexes.containsKey(city.getPinYin().substring(0,1))){
                                        // Header rows get id 0, which onItemClick uses to ignore
                                        // taps on them.
                                        CityInfoBean.CityDetail city2 = new CityInfoBean().new CityDetail();
                                        city2.setId(0);
                                        city2.setSort_key(city.getPinYin().substring(0,1));
                                        city2.setPinYin(city.getPinYin().substring(0,1));
                                        city2.setName(city.getPinYin().substring(0,1));
                                        // the header's list position, counting the headers added before it
                                        indexes.put(city.getPinYin().substring(0,1), city_list.size());
                                        city_list.add(city2);
                                    }
                                    city_list.add(city);
                                }
                                // The adapter gets the same list object that onItemClick reads, so
                                // positions line up.
                                city_adapter = new ChooseCityAdapter1008(city_list, AddressActivity1008.this);
                                address_lv.setAdapter(city_adapter);
                            } catch (Exception e) {
                                Log.e("Exception", String.valueOf(e.getMessage()), e);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String mjson = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenberia.R.layout.activity_address);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is the local button, whose tag stays null until the city list
        // loads, so a tap before then does nothing.
        int id = v.getId();
        if (id == R.id.address_back){
            finish();
        }else{
            CityInfoBean.CityDetail cityDetail = (CityInfoBean.CityDetail) v.getTag();
            if (cityDetail == null) {
                return;
            }
            Intent i = new Intent();
            i.putExtra("city_id", String.valueOf(cityDetail.getId()));
            i.putExtra("city_name", cityDetail.getName());
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Maps a header letter to that header's row in city_list; it is filled only while the list is
     * rebuilt and read by the letter bar.
     */
    HashMap<String , Integer> indexes = new HashMap<String , Integer>();

    @Override
    public void onTouchingLetterChanged(final String s) {
        if (s == null) {
            return;
        }
        try {
            // A letter with no header, because no city starts with it, leaves the list where it
            // is.
            Integer index = indexes.get(s);

            System.out.println("test poing");

            if (index != null) {
                address_lv.setSelection(index);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into city_list because the adapter shows that list; header
        // rows carry id 0, so only city rows set the result and finish.
        CityInfoBean.CityDetail cityDetail = city_list.get(position);
        if(cityDetail.getId() != 0) {
            Toast.makeText(this, cityDetail.getName(), Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.putExtra("city_id", String.valueOf(cityDetail.getId()));
            i.putExtra("city_name", cityDetail.getName());
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Orders cities by the upper-cased first character of sort_key, with special cases on the
     * first pinYin character: a city starting with # sorts before the other one, and a city
     * starting with @ sorts after it. Any exception, such as one from a null or empty value,
     * returns 1. Collections.sort is stable, so cities that share a first letter keep the server's
     * order.
     */
    public class PinyinComparator implements Comparator<CityInfoBean.CityDetail> {

        @Override
        public int compare(CityInfoBean.CityDetail o1, CityInfoBean.CityDetail o2) {
            try {
                if (o1.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("@") ||
                        o2.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("#")) {
                    return 1;
                } else if (o1.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("#") ||
                        o2.getPinYin().subSequence(0, 1).toString().toUpperCase().equals("@")) {
                    return -1;
                } else {
                    return o1.getSort_key().subSequence(0, 1).toString().toUpperCase().compareTo(o2.getSort_key().subSequence(0, 1).toString().toUpperCase());
                }
            } catch (Exception e) {
                return 1;
            }
        }
    }


    /**
     * Joins the pinyin of every token, not just the first, so a two-character name yields both
     * syllables run together. Tokens of any other type are copied as written. Null input gives
     * null, and input with no tokens gives an empty string.
     */
    private static String getFirstPinYin(String input) {
        if (input == null) {
            return null;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // type 2 tokens carry their pinyin in target
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // Drops any request still tagged with this activity when the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}

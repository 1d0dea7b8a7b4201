package com.ixronor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The project's category tab strip over a JSONArray of categories, titled by their "name". */
public class CategoryTabStripV6 extends CategoryTabStrip {

    public CategoryTabStripV6(Context context) {
        super(context);
    }

    public void setViewPager(ViewPager pager, JSONArray categories) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < categories.length(); i++) {
            try {
                titles.add(categories.getJSONObject(i).getString("name"));
            } catch (JSONException e) {
                titles.add("");
            }
        }
        setTitles(pager, titles);
    }
}

package com.ixronor.adapter;

import android.content.Context;

import com.ixronor.bean.CommdityBean;

import java.util.List;

/** The project's second name for HorizontalListViewAdapter (callers only declare fields of this type). */
public class HorizontalListViewAdapter2 extends HorizontalListViewAdapter {

    public HorizontalListViewAdapter2(Context mContext, List<CommdityBean.Data.Model> mData) {
        super(mContext, mData);
    }
}

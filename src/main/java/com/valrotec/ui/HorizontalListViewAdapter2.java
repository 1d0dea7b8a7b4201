package com.valrotec.ui;

import android.content.Context;

import com.ixronor.bean.CommdityBean;

import java.util.List;

/** The dialer's name for com.ixronor.adapter.HorizontalListViewAdapter2. */
public class HorizontalListViewAdapter2 extends com.ixronor.adapter.HorizontalListViewAdapter2 {

    public HorizontalListViewAdapter2(Context mContext, List<CommdityBean.Data.Model> mData) {
        super(mContext, mData);
    }
}

package com.valrotec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/** The dialer's name for com.ixronor.adapter.FragmentAdapter. */
public class FragmentAdapter extends com.ixronor.adapter.FragmentAdapter {

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}

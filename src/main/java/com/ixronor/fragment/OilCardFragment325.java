/*
 * Shows four tiles that each open a different oil-card screen. onCreateView inflates the layout,
 * then runs an empty initView and then initListener, which registers this fragment as the click
 * listener for the four tiles. onClick picks the activity by view id.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenberia.R;
import com.ixronor.activity.MyOilcardActivity325;
import com.ixronor.activity.OilCardApplyActivity325;
import com.ixronor.activity.OilRechargeActivity325;
import com.ixronor.activity.OilRechargeHistoryActivity325;
import com.ixronor.commonValues.CommonValues;

public class OilCardFragment325 extends Fragment implements View.OnClickListener {

    private View mother_view;

    /**
     * Must run after inflation because it looks up the tiles in mother_view.
     */
    private void initListener() {
        mother_view.findViewById(R.id.oil_hint1).setOnClickListener(this);
        mother_view.findViewById(R.id.oil_hint2).setOnClickListener(this);
        mother_view.findViewById(R.id.oil_hint3).setOnClickListener(this);
        mother_view.findViewById(R.id.oil_hint4).setOnClickListener(this);
    }

    private void initView() {

    }

    private void getModuleSetting() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mother_view = inflater.inflate(R.layout.fragment_oil_card_325, container, false);
        initView();
        initListener();
        return mother_view;
    }

    /**
     * Intents use CommonValues.getActivity() as their context, not the fragment's own host; any
     * other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tile 1 opens the application screen, tile 2 recharge, tile 3 the user's cards, and
            // tile 4 recharge history.
            case R.id.oil_hint1:
                startActivity(new Intent(CommonValues.getActivity(), OilCardApplyActivity325.class));
                break;

            case R.id.oil_hint2:
                startActivity(new Intent(CommonValues.getActivity(), OilRechargeActivity325.class));
                break;

            case R.id.oil_hint3:
                startActivity(new Intent(CommonValues.getActivity(), MyOilcardActivity325.class));
                break;
            case R.id.oil_hint4:
                startActivity(new Intent(CommonValues.getActivity(), OilRechargeHistoryActivity325.class));
                break;

            default:
                break;
        }
    }

}

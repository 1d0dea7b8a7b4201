/*
 * Feeds one list with either flowrate packages or video packages. Which one is fixed by the
 * constructor used, which sets CHARGE_TYPE to 1 or 0. getCount, getItem and getView all branch on
 * that value. Flowrate rows hide the title, show the description and gray remarks, and enable the
 * purchase button only while chargable is true. Video rows hide the description and show a title
 * with the name in 17dp text and the remarks in gray.
 */
package com.ixronor.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;
import com.ixronor.bean.FlowratePackageBean.FlowrateType;
import com.ixronor.bean.FlowratePackageBean.PackageDetail;
import com.ixronor.bean.VideoPackageBean.VideoInfo;
import com.ixronor.bean.VideoPackageBean.VideoPackages;

public class ChargePackageAdapter extends BaseAdapter {

    private Activity activity;

    private VideoInfo video_package;

    private FlowrateType flowrate_package;

    private LayoutInflater inflater;

    private Resources res;

    // 1: flowrate packages, 0: video packages
    private int CHARGE_TYPE;

    /**
     * Read only when a row is bound. The setter does not notify, so callers must refresh the
     * adapter for visible rows to change.
     */
    private boolean chargable = false;

    private class Holder {
        TextView package_title, package_desc, package_content, package_purchase;
    }

    public ChargePackageAdapter(Activity activity, FlowrateType flowrate_package) {
        this.activity = activity;
        this.flowrate_package = flowrate_package;
        inflater = LayoutInflater.from(activity);
        res = activity.getResources();
        CHARGE_TYPE = 1;
    }

    public ChargePackageAdapter(Activity activity, VideoInfo video_package) {
        this.activity = activity;
        this.video_package = video_package;
        inflater = LayoutInflater.from(activity);
        res = activity.getResources();
        CHARGE_TYPE = 0;
    }

    public boolean isChargable() {
        return chargable;
    }

    public void setChargable(boolean chargable) {
        this.chargable = chargable;
    }

    public VideoInfo getVideo_package() {
        return video_package;
    }

    /**
     * Does not notify. Setting the package of the type not chosen by the constructor has no effect
     * on the rows, because CHARGE_TYPE never changes.
     */
    public void setVideo_package(VideoInfo video_package) {
        this.video_package = video_package;
    }

    public FlowrateType getFlowrate_package() {
        return flowrate_package;
    }

    public void setFlowrate_package(FlowrateType flowrate_package) {
        this.flowrate_package = flowrate_package;
    }

    @Override
    public int getCount() {
        // A null package or info list throws inside the try and is reported as zero rows.
        try {
            if (CHARGE_TYPE != 0) {
                return flowrate_package.getInfo().size();
            } else {
                return video_package.getInfo().size();
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no guard, so a null package throws here.
        if (CHARGE_TYPE != 0) {
            return flowrate_package.getInfo().get(position);
        } else {
            return video_package.getInfo().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_package, parent, false);
            holder.package_title = (TextView) convertView.findViewById(R.id.package_title);
            holder.package_content = (TextView) convertView.findViewById(R.id.package_content);
            holder.package_desc = (TextView) convertView.findViewById(R.id.package_desc);
            holder.package_purchase = (TextView) convertView.findViewById(R.id.package_purchase);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (CHARGE_TYPE != 0) {
            // CHARGE_TYPE is fixed for the adapter, so recycled rows always come from the same
            // branch. Views hidden here never need to be made visible again.
            holder.package_title.setVisibility(View.GONE);
            PackageDetail flowrate = flowrate_package.getInfo().get(position);
            holder.package_content.setText(flowrate.getDesc());
            holder.package_content.setGravity(Gravity.BOTTOM);
            holder.package_desc.setText(flowrate.getRemarks());
            holder.package_desc.setTextColor(res.getColor(R.color.gray));

            // The description turns gold and the purchase button is enabled only while chargable
            // is true.
            if (chargable) {
                holder.package_content.setTextColor(res.getColor(R.color.color_text_gold));
                holder.package_purchase.setEnabled(true);
            } else {
                holder.package_content.setTextColor(res.getColor(R.color.gray));
                holder.package_purchase.setEnabled(false);
            }
        } else {
            VideoPackages videoPackage = video_package.getInfo().get(position);

            holder.package_desc.setVisibility(View.GONE);

            holder.package_content.setText(videoPackage.getDesc());

            // The title is built as name + space + remarks. The split point is the first space, so
            // a space inside the name moves it earlier. With name "ab" and remarks "cd", the title
            // is "ab cd" and blank_pos is 2.
            String title = videoPackage.getName() + " " + videoPackage.getRemarks();

            int blank_pos = title.indexOf(" ");

            SpannableString spanText = new SpannableString(title);

            // For "ab cd", the gray span covers 2 to 5: the space and the remarks.
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(res.getColor(R.color.gray));
            spanText.setSpan(greenSpan, blank_pos, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second argument true makes 17 a dip size. Here it covers 0 to 2, which is just
            // the name.
            AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(17, true);
            spanText.setSpan(spanSize, 0, blank_pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.package_title.setText(spanText);
        }
        return convertView;
    }
}

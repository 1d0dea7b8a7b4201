/*
 * Feeds an expandable list where each group is a title string and its children are commodity
 * detail records looked up in a map by that same title. Both collections are held by reference: a
 * group position selects a title from group, and the title selects the child list from child.
 * Group rows show only the title; child rows reuse an order-history layout, hide its order number,
 * cost and time views, and show a corner-rounded image, a platform price label and the difference
 * between two fees. Group and child ids are all 0 and reported as unstable.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.ui.CornerTransform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class FootPrintAdapter extends BaseExpandableListAdapter {

    private ArrayList<String> group;//组列表
    //子列表，以组标题为键
    private HashMap<String, ArrayList<CommdityDetailBean>> child;

    private Context comtext;
    private Resources res;

    //接收组列表和子列表，并绑定数据，上下文
    public FootPrintAdapter(ArrayList<String> group, HashMap<String, ArrayList<CommdityDetailBean>> child,
                            Context context) {
        super();
        this.group = group;
        this.child = child;
        this.comtext = context;
        this.res = comtext.getResources();
    }

    //返回组列表的长度
    @Override
    public int getGroupCount() {
        return group.size();
    }

    //返回子列表的长度
    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports one fewer than the stored list size, so a title mapped to 4 records yields
        // children 0 to 2, and getChildView binds the records at those same indices; a single
        // record yields no children.
        return child.get(group.get(groupPosition)).size() - 1;//不计第一条
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 这里开始绑定数据了
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(comtext).inflate(R.layout.item_footprint_title, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(group.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(comtext).inflate(R.layout.v3_order_history_item_layout_218, parent, false);
            viewHolder = new ChildViewHolder();

            viewHolder.touxiangIv = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            viewHolder.orderNumTv = (TextView) convertView.findViewById(R.id.order_list_order_num_tv);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            viewHolder.priceTv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            viewHolder.discountTv = (TextView) convertView.findViewById(R.id.order_list_discount_tv);

            viewHolder.castTv = (TextView) convertView.findViewById(R.id.order_list_cast_tv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            viewHolder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The lookup goes group position, then title, then child index, then that record's Data
        // payload.
        CommdityDetailBean.Data data = child.get(group.get(groupPosition)).get(childPosition).getData();
        // A new CornerTransform is built on each bind, with a 5 dp radius converted to pixels for
        // this context's screen density.
        CornerTransform transformation = new CornerTransform(comtext, CornerTransform.dip2px(comtext, 5));
        transformation.setExceptCorner(false, true, false, true);
        // Memory and disk caching are both off for this request, so each bind downloads and
        // decodes the picture again.
        Glide.with(comtext.getApplicationContext()).load(data.getItempic()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(transformation).into(viewHolder.touxiangIv);
        // The order number, cost and time views belong to the shared layout and are hidden on
        // every bind, so reused rows stay consistent.
        viewHolder.orderNumTv.setVisibility(View.GONE);
        viewHolder.orderNumTv.getPaint().setFakeBoldText(true);

        viewHolder.titleTv.setText("      " + data.getTitle());
        // Types 1, 2 and 4 have their own price prefix and icon; any other type, including 3,
        // takes the jd prefix and icon, so the label is set on every bind.
        switch (data.getItem_type()) {
            case 1:
                viewHolder.priceTv.setText(res.getString(R.string.tmalllprice) + data.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_tm);
                break;

            case 2:
                viewHolder.priceTv.setText(res.getString(R.string.tbprice) + data.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_tb);
                break;
            case 4:
                viewHolder.priceTv.setText(res.getString(R.string.pddprice) + data.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_pdd);
                break;
            default:
                viewHolder.priceTv.setText(res.getString(R.string.jdprice) + data.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_jd);
                break;

        }
        // The discount is itemfee minus itemfee2, e.g. 25 and 20 give 5; it is passed as a
        // BigDecimal into already_discounted_amount, whose format specifier has to accept that
        // type.
        BigDecimal fee2B = new BigDecimal(data.getItemfee());
        BigDecimal fee1B = new BigDecimal(data.getItemfee2());
        BigDecimal discount = fee2B.subtract(fee1B);
        viewHolder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount), discount));
        viewHolder.castTv.setVisibility(View.GONE);
        viewHolder.timeTv.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 分组标题
     */
    class GroupViewHolder {
        public TextView title;
    }

    /**
     * 子项
     */
    class ChildViewHolder {
        ImageView typeIv;
        TextView titleTv;
        ImageView moreBtn;
        TextView priceTv;
        TextView discountTv;
        public ImageView mIvLabel;
        public ImageView touxiangIv;
        public TextView orderNumTv;
        public TextView castTv;
        public TextView timeTv;
        public RelativeLayout moreRl;
    }
}

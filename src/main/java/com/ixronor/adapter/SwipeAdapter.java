/*
 * Binds a list of order-history entries to ListView rows. Each row is an inflated order view plus
 * a separate delete view, combined in a SwipeItemLayout. getView fills the order view with the
 * image, order number, platform price and label, discount and formatted time, and wires the delete
 * view to deleteOrder for that row's entry. deleteOrder posts a signed delete request and, on a
 * success code, asks the hosting OrderHistoryActivity to reload its history. The list reference is
 * shared with the caller and read again on every bind.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.OrderHistoryActivity;
import com.valrotec.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.GlideRoundTransform;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView的Adapter类
 * 数据:订单记录
 */
public class SwipeAdapter extends BaseAdapter {
    private Context mContext;
    private Resources res;
    /**
     * The caller's list is held directly, not copied; a null list makes getCount report zero rows.
     */
    private List<OrderHistoryBean.Data.GoodData> callslogs;


    public SwipeAdapter(Context mContext, List<OrderHistoryBean.Data.GoodData> callslogs) {
        this.callslogs = callslogs;
        this.mContext = mContext;
        res = mContext.getResources();
    }


    /**
     * Replaces the list reference rather than merging, then notifies so the ListView rebinds
     * visible rows from the new data.
     */
    public void updateData(List<OrderHistoryBean.Data.GoodData> callslogs) {
        this.callslogs = callslogs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return callslogs != null ? callslogs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return callslogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only identifies a row until the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are built only when the ListView has none to recycle. The holder is stored as the
        // tag of the SwipeItemLayout, because that wrapper, not the inflated left view, is what is
        // returned and later passed back as convertView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View right = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
            View left = LayoutInflater.from(mContext).inflate(R.layout.order_history_item_layout, parent, false);
            viewHolder.touxiangIv = (ImageView) left.findViewById(R.id.youhui_goodslist_item_icon_iv);
            viewHolder.orderNumTv = (TextView) left.findViewById(R.id.order_list_order_num_tv);
            viewHolder.titleTv = (TextView) left.findViewById(R.id.youhui_goodslist_item_title_tv);
            viewHolder.priceTv = (TextView) left.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            viewHolder.discountTv = (TextView) left.findViewById(R.id.order_list_discount_tv);
            viewHolder.castTv = (TextView) left.findViewById(R.id.order_list_cast_tv);
            viewHolder.timeTv = (TextView) left.findViewById(R.id.youhui_goodslist_item_discount_tv);
            viewHolder.deleteIv = (RelativeLayout) right.findViewById(R.id.log_delete_iv);
            viewHolder.mIvLabel = (ImageView) left.findViewById(R.id.youhui_goodslist_item_label_iv);
            SwipeItemLayout swipeLayout = new SwipeItemLayout(left, right, null, null);
            swipeLayout.setTag(viewHolder);
            convertView = swipeLayout;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The entry is read fresh on every call because a recycled row may have been showing
        // another position.
        final OrderHistoryBean.Data.GoodData goodData = callslogs.get(position);
        OrderHistoryBean.Data.GoodData.Goods goods = goodData.getGoods();

        // Loading through the application context ties the request to the application rather than
        // to the activity. The default commodity drawable serves both as placeholder and on error,
        // and GlideRoundTransform is applied with 15.
        Glide.with(mContext.getApplicationContext())
                .load(goods.getItempic()).centerCrop()
                .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15)).into(viewHolder.touxiangIv);

        viewHolder.orderNumTv.setText(String.format(res.getString(R.string.order_sn), goodData.getOrderSn()));
        viewHolder.orderNumTv.getPaint().setFakeBoldText(true);

        viewHolder.titleTv.setText(goods.getTitle());

        //根据平台显示不同logo和价格
        switch (goodData.getItem_type()) {
            case 1:
                viewHolder.priceTv.setText(res.getString(R.string.tmalllprice) + goods.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltm);
                break;
            case 2:
                viewHolder.priceTv.setText(res.getString(R.string.tbprice) + goods.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltb);
                break;
            default:
                viewHolder.priceTv.setText(res.getString(R.string.jdprice) + goods.getItemfee());
                viewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_jd_label);
                break;
        }

        // The discount shown is itemfee minus itemfee2, computed with BigDecimal; for example 30
        // and 25 give 5.
        BigDecimal dis = new BigDecimal(goods.getItemfee()).subtract(new BigDecimal(goods.getItemfee2()));
        viewHolder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount), dis));
        viewHolder.castTv.setVisibility(View.GONE);

        // addTime is in seconds and is scaled to milliseconds before formatting; for example 1500
        // becomes 1,500,000.
        String dateToString = getDateToString(goodData.getAddTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
        viewHolder.timeTv.setText(String.format(res.getString(R.string.order_time), dateToString));

        // The listener is set on every bind so that a recycled row deletes the entry it now shows;
        // goodData is captured per call for that reason.
        viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(String.valueOf(goodData.getId()));
            }
        });

        return convertView;
    }

    /**
     * @param id
     * @description 删除个人中心订单
     */
    private void deleteOrder(String id) {
        // Time is whole seconds since the epoch. The token is the MD5 of act, agent_id, id and
        // mobile joined as a query string, followed directly by the time and CommonValues.iKey
        // with no separator. The same values also go out as plain parameters, and any change to
        // this string's order or contents changes the token sent.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = "act=delete&agent_id=" + CommonValues.iAgentId + "&id=" + id + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            String md5Token = MD5.getMD5(token);
            // The request is tagged with this adapter, which lets OkGo requests be found or
            // cancelled by that tag; NO_CACHE means the cache key is not used to answer it.
            OkGo.<String>post(CommonValues.BASEURL + "/api/v1/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("act", "delete")
                    .params("id", String.valueOf(id))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", md5Token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String json = response.body();
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                String message = object.getString("msg");
                                // Only code "000000" counts as success and triggers a reload
                                // through getHistoryList. That requires the adapter's context to
                                // be an OrderHistoryActivity, or the cast throws
                                // ClassCastException. Any other code just shows the server's msg.
                                if (code.equals("000000")) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    ((OrderHistoryActivity) mContext).getHistoryList();
                                } else {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks code or msg, ends here
                                // with only a stack trace and no toast.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                            // Network or HTTP failures show a fixed failure toast and leave the
                            // list as it is.
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the request is never sent and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public RelativeLayout moreRl;
        public ImageView touxiangIv;
        ImageView moreBtn, typeIv;
        public TextView orderNumTv, castTv, timeTv;
        TextView titleTv, priceTv, discountTv;
        public RelativeLayout deleteIv;
        public ImageView mIvLabel;
    }

    //将Long类型数字转为时间
    public static String getDateToString(long milSecond, String pattern){
        // A new SimpleDateFormat is built on each call, formatting in the device's default time
        // zone and locale.
        Date date = new Date(milSecond);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}

/*
 * Binds order history records to list rows, pairing each item layout with a second layout holding
 * a delete control inside one SwipeItemLayout. getView fills in goods image, order number, a title
 * prefixed with spaces, a price and label picked by item type, the fee difference and the add
 * time. The delete control calls deleteOrder, which signs and posts a delete request and, on a
 * "000000" reply, posts a ShangchengMessageBean to the default EventBus. Rows change only when
 * updateData hands over a list.
 */
package com.valrotec.adapter;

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

import com.bumptech.glide.Glide;
import com.valrotec.Common;
import com.valrotec.bean.OrderHistoryBean;
import com.valrotec.bean.ShangchengMessageBean;
import com.valrotec.ui.SwipeItemLayout;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单3.0
 */
public class V3SwipeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list, replaced whole by updateData; a null list makes getCount report zero rows.
     */
    private List<OrderHistoryBean.Data.GoodData> callslogs;
    private Resources res;

    public V3SwipeAdapter(Context context, List<OrderHistoryBean.Data.GoodData> data) {
        callslogs = data;
        mContext = context;
        res = mContext.getResources();
    }

    /**
     * Swaps the list reference and notifies observers so visible rows rebind from it.
     */
    public void updateData(List<OrderHistoryBean.Data.GoodData> data) {
        callslogs = data;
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
        // The position serves as the id, so ids follow slots, not records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // A new row inflates the v3 item layout and test2, the latter holding the delete control,
        // and joins them in one SwipeItemLayout returned in place of the item view.
        if (convertView == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_order_history_item_layout, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.touxiangIv = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            mViewHolder.orderNumTv = (TextView) convertView.findViewById(R.id.order_list_order_num_tv);
            mViewHolder.titleTv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            mViewHolder.priceTv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            mViewHolder.discountTv = (TextView) convertView.findViewById(R.id.order_list_discount_tv);
            mViewHolder.castTv = (TextView) convertView.findViewById(R.id.order_list_cast_tv);
            mViewHolder.timeTv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            // The delete control comes from contentView, not from the item layout.
            mViewHolder.deleteIv = (RelativeLayout) contentView.findViewById(R.id.log_delete_iv);
            mViewHolder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);
            SwipeItemLayout swipelayout = new SwipeItemLayout(convertView, contentView, null, null);

            // The tag goes on the SwipeItemLayout because it is the view returned and later passed
            // back as convertView, where getTag reads the holder.
            swipelayout.setTag(mViewHolder);

            convertView = swipelayout;
        } else {

            // A recycled row still shows its previous record, so every field below is written
            // again on each bind.
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        final OrderHistoryBean.Data.GoodData bean = callslogs.get(position);
        OrderHistoryBean.Data.GoodData.Goods goodsBean = bean.getGoods();
        Glide.with(mContext.getApplicationContext())
                .load(goodsBean.getItempic())
                .centerCrop()
                .placeholder(R.drawable.commdity_default)
                .error(R.drawable.commdity_default)
                .into(mViewHolder.touxiangIv);
        mViewHolder.orderNumTv.setText(String.format(res.getString(R.string.order_sn), bean.getOrderSn()));
        // The title always starts with six spaces.
        mViewHolder.titleTv.setText("      "+goodsBean.getTitle());

        // Types 1 and 2 get their own price prefix and label; any other value, such as 0 or 3,
        // falls to the default jdprice prefix and icon_jd. Each branch sets a label so a recycled
        // row does not keep an old one.
        switch (bean.getItem_type()) {
            case 1:
                mViewHolder.priceTv.setText(res.getString(R.string.tmalllprice) + goodsBean.getItemfee());
                mViewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_tm);
                break;
            case 2:
                mViewHolder.priceTv.setText(res.getString(R.string.tbprice) + goodsBean.getItemfee());
                mViewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_tb);
                break;
            default:
                mViewHolder.priceTv.setText(res.getString(R.string.jdprice) + goodsBean.getItemfee());
                mViewHolder.mIvLabel.setBackgroundResource(R.drawable.icon_jd);
                break;
        }

        // The difference itemfee minus itemfee2 uses exact BigDecimal subtraction; for example 10
        // and 3 give 7, and a negative result is shown unchanged.
        BigDecimal item_fee = new BigDecimal(goodsBean.getItemfee());

        BigDecimal item_fee2 = new BigDecimal(goodsBean.getItemfee2());

        BigDecimal fee = item_fee.subtract(item_fee2);
        // Unlike the fee in the default price branch, the difference is formatted into
        // already_discounted_amount as a single argument.
        mViewHolder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount), fee));
        mViewHolder.castTv.setVisibility(View.GONE);
        // getAddTime holds seconds; the long multiply by 1000L gives milliseconds, so 60 becomes
        // 60000.
        String time = getDateToString(bean.getAddTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
        mViewHolder.timeTv.setText(String.format(res.getString(R.string.order_time), time));
        // Each bind replaces the listener, so a click deletes the record currently bound to this
        // row.
        mViewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(String.valueOf(bean.getId()));
            }
        });

        return convertView;
    }

    /**
     * Sends the delete for one record id. The token is MD5.getMD5 over
     * "act=delete&agent_id=A&id=ID&mobile=M" with the Unix-seconds time and Common.iKey appended
     * directly, no separators. The time parameter sent is the same string used in signing.
     */
    private void deleteOrder(String id) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            //拼接sign
            String sign = MD5.getMD5("act=delete&agent_id=" + Common.iAgentId + "&id=" + id + "&mobile=" + Common.iMyPhoneNumber + time + Common.iKey);
            // Tagging with this adapter lets OkGo cancel the request by that tag; NO_CACHE keeps
            // every delete a network call.
            OkGo.<String>post(Common.BASEURL + "/api/v1/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", Common.iMyPhoneNumber, new boolean[0])
                    .params("act", "delete", new boolean[0])
                    .params("id", String.valueOf(id), new boolean[0])
                    .params("agent_id", Common.iAgentId, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("token", sign, new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A non-JSON body, or one missing code or msg, raises JSONException,
                            // which is only printed and shows the user nothing.
                            try {
                                String responseInfo = response.body();
                                JSONObject object = new JSONObject(responseInfo);
                                String code = object.getString("code");
                                String msg = object.getString("msg");
                                // Only "000000" means success; other codes show the server's msg
                                // without posting an event.
                                if (code.equals("000000")) {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    // The row stays until updateData supplies a new list; the
                                    // event lets subscribers to ShangchengMessageBean react.
                                    EventBus.getDefault().post(new ShangchengMessageBean(0));
                                } else {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Network and HTTP failures tell the user that the delete failed.
                            super.onError(response);
                            String json = response.body();
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable no request is sent and the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * View references looked up once when a row is inflated and reused on recycling; fields never
     * assigned remain null.
     */
    class ViewHolder {
        public RelativeLayout moreRl;
        public ImageView touxiangIv, mIvLabel, moreBtn;
        public TextView orderNumTv, castTv, timeTv;
        TextView priceTv, titleTv, discountTv;

        ImageView typeIv;
        public RelativeLayout deleteIv;

    }

    /**
     * Formats a millisecond timestamp with the caller's pattern in the default time zone and
     * locale, with a fresh SimpleDateFormat on every call.
     */
    public static String getDateToString(long timestamp, String time) {
        Date d = new Date(timestamp);
        SimpleDateFormat sf = new SimpleDateFormat(time);
        return sf.format(d);
    }
}

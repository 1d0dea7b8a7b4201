/*
 * Binds order-history entries to a list, where each row is a SwipeItemLayout that wraps a content
 * view and a second view holding a delete button. getView reuses or builds the row, then fills it
 * in: a rounded product image via Glide, the order number, a price prefix and label chosen by item
 * type, the fee difference computed with BigDecimal, and the add time converted from seconds.
 * Tapping delete calls deleteOrder, which posts a request signed with an MD5 token. On the success
 * code it asks the hosting V3OrderHistoryActivity to reload, so the adapter's context must be that
 * activity. When CommonValues.HISTORT_TYPE is 1, several of the row's texts are replaced after the
 * default binding.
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
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.V3OrderHistoryActivity;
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

public class V3SwipeAdapter extends BaseAdapter {

    /**
     * Rows to show; may be null, which getCount reports as zero, but getItem and getView index it
     * without a null check.
     */
    private List<OrderHistoryBean.Data.GoodData> callslogs;
    private Context mContext;
    private Resources res;

    public V3SwipeAdapter(Context context, List<OrderHistoryBean.Data.GoodData> callslogs) {
        this.callslogs = callslogs;
        mContext = context;
        // Resources are cached once so getView can look up format strings for every row without
        // going back to the context.
        res = context.getResources();
    }

    /**
     * Replaces the list items and refreshes the list.
     *
     * @param callslogs The items to include in the list.
     */
    public void updateData(List<OrderHistoryBean.Data.GoodData> callslogs) {
        // Keeps the caller's list instance itself, then notifies so the list view rebinds its
        // visible rows from it.
        this.callslogs = callslogs;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return callslogs != null ? callslogs.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return callslogs.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The ID is just the position, so it is not stable for an item once updateData swaps in a
        // different list.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A fresh row takes two inflations: the content view and the delete-button view, both
        // wrapped in a SwipeItemLayout.
        if (convertView == null) {
            View left = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
            View content = LayoutInflater.from(mContext).inflate(
                    R.layout.v3_order_history_item_layout, parent, false);
            holder = new ViewHolder();
            holder.touxiangIv = (ImageView) content.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.orderNumTv = content.findViewById(R.id.order_list_order_num_tv);
            holder.titleTv = (TextView) content.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.priceTv = (TextView) content.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.discountTv = (TextView) content.findViewById(R.id.order_list_discount_tv);
            holder.castTv = (TextView) content.findViewById(R.id.order_list_cast_tv);
            holder.timeTv = (TextView) content.findViewById(R.id.youhui_goodslist_item_discount_tv);
            holder.deleteIv = left.findViewById(R.id.log_delete_iv);
            holder.mIvLabel = content.findViewById(R.id.youhui_goodslist_item_label_iv);
            SwipeItemLayout scrollView = new SwipeItemLayout(content, left, null, null);
            // The holder is tagged on the SwipeItemLayout because that wrapper, not the content
            // view, is what comes back as convertView next time.
            scrollView.setTag(holder);
            convertView = scrollView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the delete listener below captures this row's item and not whichever
        // item the row shows later.
        final OrderHistoryBean.Data.GoodData goodData = callslogs.get(position);
        OrderHistoryBean.Data.GoodData.Goods goodsLD = goodData.getGoods();
        // The application context is passed to Glide, and GlideRoundTransform is given a radius of
        // 15 for the rounded image.
        Glide.with(mContext.getApplicationContext()).load(goodsLD.getItempic()).centerCrop().placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15))
                .into(holder.touxiangIv);
        holder.orderNumTv.setText(String.format(res.getString(R.string.order_sn), goodData.getOrderSn()));
        holder.orderNumTv.getPaint().setFakeBoldText(true);
        holder.titleTv.setText("      " + goodsLD.getTitle());

        // The item type picks the price prefix string and the label drawable; only 1, 2 and 4 are
        // matched, and any other value, 3 included, takes the default branch.
        switch (goodData.getItem_type()) {
            case 1:
                holder.priceTv.setText(res.getString(R.string.tmalllprice) + goodsLD.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_tm);
                break;

            case 2:
                holder.priceTv.setText(res.getString(R.string.tbprice) + goodsLD.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_tb);
                break;

            case 4:
                holder.priceTv.setText(res.getString(R.string.pddprice) + goodsLD.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_pdd);
                break;

            default:
                holder.priceTv.setText(res.getString(R.string.jdprice) + goodsLD.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd);
                break;
        }

        //优惠金额 = itemfee - itemfee2
        BigDecimal payMoneyBi = new BigDecimal(goodsLD.getItemfee());
        BigDecimal rebateBi = new BigDecimal(goodsLD.getItemfee2());
        // The discount shown is itemfee minus itemfee2; for example, 59.90 minus 49.90 gives
        // 10.00. Each fee must be something BigDecimal can parse, or the constructors above throw.
        BigDecimal totalMoney = payMoneyBi.subtract(rebateBi);
        holder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount), totalMoney));
        // castTv is hidden on every bind, so it never shows in this adapter.
        holder.castTv.setVisibility(View.GONE);

        //格式化下单时间
        String orderTime = getDateToString((long) goodData.getAddTime() * 1000, "yyyy-MM-dd HH:mm:ss");
        // orderTime above comes from addTime in seconds, cast to long before multiplying by 1000.
        // Multiplying 1,700,000,000 by 1000 in int would overflow; done in long it gives the
        // millisecond value getDateToString expects.
        holder.timeTv.setText(String.format(res.getString(R.string.order_time), orderTime));

        // The listener is set again on every bind so a recycled row deletes the item it now shows.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = String.valueOf(goodData.getId());
                deleteOrder(id);
            }
        });

        // This block runs after the default binding and overwrites it: the order number is hidden,
        // and the amount and time use different format strings with the same values.
        if(CommonValues.HISTORT_TYPE==1){
            holder.orderNumTv.setVisibility(View.GONE);
            holder.discountTv.setText(String.format(res.getString(R.string.already_get_amount), totalMoney));
            holder.timeTv.setText(String.format(res.getString(R.string.browser_time), orderTime));
        }
        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {

        ImageView touxiangIv, typeIv;
        public ImageView mIvLabel;
        public TextView orderNumTv, titleTv, priceTv, discountTv, timeTv, castTv;
        public RelativeLayout deleteIv, moreRl;
        ImageView moreBtn;
    }

    //删除订单
    private void deleteOrder( String id) {

        // Delete requests go to the exchange endpoint with act set to delete.
        String url = CommonValues.BASEURL + "/api/v1/exchange";

        try {
            // Time in seconds is sent as a parameter and also goes into the signed string, so the
            // two must be the same value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string lists act, agent_id, id and mobile as key=value pairs in that
            // order, then appends time and the key with no separators. The server has to build the
            // same string, so changing the order, a value or a parameter name breaks the token.
            // The key goes into the hash but is never sent as a parameter.
            String signature = "act=delete&agent_id=" + CommonValues.iAgentId + "&id=" + id + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            String token = MD5.getMD5(signature);

            // The request is tagged with this adapter; NO_CACHE means the cache key is not used to
            // serve or store a response.
            PostRequest request = OkGo.post(url)//
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE);

            request.params("mobile", CommonValues.iMyPhoneNumber)
                    .params("act", "delete")
                    .params("id", String.valueOf(id))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> respons) {
                            try {
                                String result = respons.body();
                                JSONObject jsonObj = new JSONObject(result);
                                String code = jsonObj.getString("code");
                                String message = jsonObj.getString("msg");

                                // Only the string "000000" counts as success. Both branches toast
                                // the server's msg, but only success casts mContext to
                                // V3OrderHistoryActivity and reloads the list, which throws if the
                                // context is any other type.
                                if (code.equals("000000")) {

                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    ((V3OrderHistoryActivity) mContext).getHistoryList();

                                } else {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks code or msg, ends here with
                                // only a stack trace and no message to the user.
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed request leaves the row in place and shows the error to the
                            // user.
                            super.onError(response);

                            String erroString = response.body();
                            // The user sees a fixed failure text here, not anything from the
                            // response body.
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, no request is sent and the user gets no feedback.
            e.printStackTrace();
        }
    }

    /**
     * 将时间戳转换为时间
     * <p>
     * time为毫秒时间戳
     */
    public static String getDateToString(long time, String dateFormatType) {
        // Formats in the device's default time zone, with a new SimpleDateFormat on each call so
        // no formatter instance is shared between calls.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(dateFormatType);
        return sf.format(d);
    }


}

/*
 * Lists stock-order goods from a JSONArray as swipeable rows with a hidden delete button, showing
 * the thumbnail, the shop price, the market price struck through, and a badge set by the self
 * flag. getView wraps a content view and a menu view in a SwipeItemLayout and tags the delete
 * button with the row position. onClick reads that position back, takes the record's id and calls
 * deleteOrder. deleteOrder signs a request with an MD5 token built from the ids, a seconds
 * timestamp and a key, sends it with OkGo, and on the expected code asks SelfStockActivity to
 * reload.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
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
import com.ixronor.activity.SelfStockActivity;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.GlideRoundTransform;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货单
 */
public class SelfSwipeAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Replaced, not copied, by updateData; onClick reads it at tap time, so tagged positions must
     * match the array shown.
     */
    private JSONArray callslogs;
    private Context mContext;
    private Resources res;

    public SelfSwipeAdapter(Context mContext, JSONArray infos) {
        this.callslogs = infos;
        this.mContext = mContext;
        res = mContext.getResources();
    }

    /**
     * Swaps the array reference and redraws; passing null makes getCount return 0.
     */
    public void updateData(JSONArray infos) {
        this.callslogs = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return callslogs != null ? callslogs.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are read from callslogs by index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        final ViewHolder holder;
        // Only on first inflation are both layouts built, the sales and function views hidden, the
        // market price struck through, and the pair wrapped in a SwipeItemLayout tagged with the
        // holder; recycled views skip this.
        if (convertView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_v5_list, parent, false);
            View menuView = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
            holder = new ViewHolder();
            holder.youhui_goodslist_item_icon_iv = ((ImageView) contentView.findViewById(R.id.youhui_goodslist_item_icon_iv));
            holder.youhui_goodslist_item_label_iv = ((ImageView) contentView.findViewById(R.id.youhui_goodslist_item_label_iv));
            holder.youhui_goodslist_item_title_tv = ((TextView) contentView.findViewById(R.id.youhui_goodslist_item_title_tv));
            holder.youhui_goodslist_item_teal_price_tv = ((TextView) contentView.findViewById(R.id.youhui_goodslist_item_teal_price_tv));
            holder.youhui_goodslist_item_discount_tv = ((TextView) contentView.findViewById(R.id.youhui_goodslist_item_discount_tv));
            // setFlags replaces every paint flag with strike-through plus anti-alias.
            holder.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.youhui_goodslist_item_sales_tv = ((TextView) contentView.findViewById(R.id.youhui_goodslist_item_sales_tv));
            holder.youhui_goodslist_item_sales_tv.setVisibility(View.GONE);
            holder.v5_list_function = ((TextView) contentView.findViewById(R.id.v5_list_function));
            holder.v5_list_function.setVisibility(View.INVISIBLE);
            holder.log_delete_iv = (RelativeLayout) menuView.findViewById(R.id.log_delete_iv);
            holder.log_delete_iv.setOnClickListener(this);
            SwipeItemLayout swipeItemLayout = new SwipeItemLayout(contentView, menuView, null, null);
            swipeItemLayout.setTag(holder);
            contentView = swipeItemLayout;
        } else {
            contentView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        //渲染数据
        holder.log_delete_iv.setTag(position);
        try {
            // The three text fields are set before the self switch, so a failure after them still
            // leaves them filled until the catch blanks them.
            JSONObject jsonObject = callslogs.getJSONObject(position);
            Glide
                    .with(mContext.getApplicationContext())
                    .load(jsonObject.getString("goods_thumb"))
                    .centerCrop()
                    .placeholder(R.drawable.commdity_default)
                    .error(R.drawable.commdity_default)
                    .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15))
                    .into(holder.youhui_goodslist_item_icon_iv);
            holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar)+jsonObject.getString("shop_price"));
            holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar)+jsonObject.getString("market_price"));
            // self 1 shows the badge and indents the name, and 2 hides the badge; any other value
            // leaves both as the recycled row had them.
            switch (jsonObject.getInt("self")) {
                case 1:
                    holder.youhui_goodslist_item_label_iv.setVisibility(View.VISIBLE);
                    holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.ic_selfsupport);
                    holder.youhui_goodslist_item_title_tv.setText("      " + jsonObject.getString("goods_name"));
                    break;
                case 2:
                    holder.youhui_goodslist_item_label_iv.setVisibility(View.GONE);
                    holder.youhui_goodslist_item_title_tv.setText(jsonObject.getString("goods_name"));
                    break;
            }
            holder.log_delete_iv.setOnClickListener(this);
        } catch (Exception e) {
            // On a bad record only the three text fields are blanked; the image and badge keep
            // what the recycled row last showed.
            e.printStackTrace();
            holder.youhui_goodslist_item_title_tv.setText("");
            holder.youhui_goodslist_item_teal_price_tv.setText("");
            holder.youhui_goodslist_item_discount_tv.setText("");
        }
        return contentView;
    }

    //删除商品
    private void deleteOrder(final String id) {
        try {
            // Integer division truncates to whole seconds, so 12999 ms becomes "12".
            String timeStamp = Long.toString( System.currentTimeMillis() / 1000);
//---------------------- goodCollectUn生成token--------------------------------
            String md5Str_del="agent_id="+ CommonValues.iAgentId+"&good_id="+ id +"&uid="+
                    CommonValues.iUID+timeStamp+ CommonValues.selfrunKey;
            String deltoken=MD5.getMD5(md5Str_del);
//---------------------- goodCollectUn生成token-----------------------------------------------------

            OkGo.<String>get("https://mall.example" + "/shopself/good/goodCollectUn")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("good_id",id)
                    .params("uid", CommonValues.iUID)
                    .params("time",timeStamp)
                    .params("token",deltoken)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject json2 = new JSONObject(json);
                                // Only code "700004" counts as success: its msg is toasted and the
                                // host is cast to SelfStockActivity to reload, so mContext must be
                                // that activity; any other code does nothing.
                                if (json2.getString("code").equals("700004")) {
                                    Toast.makeText(mContext, json2.getString("msg"), Toast.LENGTH_SHORT).show();
                                    ((SelfStockActivity) mContext).getCommdityList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Any transport or HTTP failure shows the fixed delete-failed toast.
                            super.onError(response);
                            String json = response.body();
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Formats a millisecond time with the given SimpleDateFormat pattern in the default locale and
     * time zone, making a new formatter on each call.
     */
    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }


    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView; the record's numeric id is passed to
        // deleteOrder as a string.
        int id = (int) v.getTag();
        try {
            JSONObject jsonObject = callslogs.getJSONObject(id);
            deleteOrder(String.valueOf(jsonObject.getInt("id")));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stored as the SwipeItemLayout's tag; log_delete_iv comes from the menu view, the rest from
     * the content view.
     */
    class ViewHolder {
        ImageView youhui_goodslist_item_icon_iv;
        ImageView youhui_goodslist_item_label_iv;
        TextView youhui_goodslist_item_title_tv;
        TextView youhui_goodslist_item_teal_price_tv;
        TextView youhui_goodslist_item_discount_tv;
        TextView youhui_goodslist_item_sales_tv;
        TextView v5_list_function;
        RelativeLayout log_delete_iv;
    }

}

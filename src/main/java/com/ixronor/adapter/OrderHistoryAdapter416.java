/*
 * Shows a list of order rows held in a JSONArray and acts on taps within them. getView inflates
 * one row layout per recycled view, caches its child views in a Holder, and tags the tappable
 * views with the current position. onClick reads that tag back and looks the order up in the same
 * array, so binding and click handling share one list. A tap copies the order number, opens the
 * item detail screen, or, for the first action view, sends an MD5-signed pay or confirm GET
 * request through OkGo and handles the reply in a callback. setList and updataData swap the array
 * and redraw the rows.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.activity.SelfrunHistoryActivity314;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryAdapter416 extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater inflater = null;
    /**
     * May be null: getCount then reports zero rows, so getView and onClick are never asked for a
     * position.
     */
    private JSONArray list= null;
    /**
     * Inflates rows and launches activities and toasts; the confirm and delete callbacks also cast
     * it to SelfrunHistoryActivity314, so the adapter must be built with that activity.
     */
    private Context mContext;
    private Resources res;
    public JSONArray getList() {
        return list;
    }

    /**
     * Replaces the backing array and asks the ListView to rebind every visible row; it does the
     * same as updataData.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public OrderHistoryAdapter416(Context context, JSONArray list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    public void updataData(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so the adapter can be created before data arrives.
        if (list == null) {
            return 0;
        }
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // JSONArray.get throws for an index outside the array, so an out-of-range position yields
        // null.
        try {
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they refer to different orders once the array is
        // replaced.
        return position;
    }

    @Override
    @SuppressLint({"NewApi", "StringFormatMatches"})
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are looked up and listeners attached only when a row is first inflated; recycled
        // rows reuse the Holder stored in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selfrun_orderhistory_416, parent, false);
            holder.hisroty_order_num = (TextView) convertView.findViewById(R.id.hisroty_order_num);
            holder.hisroty_order_copy = (TextView) convertView.findViewById(R.id.hisroty_order_copy);
            holder.confirm_item_name = (TextView) convertView.findViewById(R.id.confirm_item_name);
            holder.confirm_item_color = (TextView) convertView.findViewById(R.id.confirm_item_color);
            holder.confirm_total_price = (TextView) convertView.findViewById(R.id.confirm_total_price);
            holder.confirm_total_amount = (TextView) convertView.findViewById(R.id.confirm_total_amount);
            holder.order_history_fun1 = (TextView) convertView.findViewById(R.id.order_history_fun1);
            holder.order_history_fun2 = (TextView) convertView.findViewById(R.id.order_history_fun2);
            // The second action view starts GONE; the one agent id below switches it to INVISIBLE,
            // which still hides it but keeps its layout space.
            holder.order_history_fun2.setVisibility(View.GONE);
            holder.confirm_pic = (ImageView) convertView.findViewById(R.id.confirm_pic);
            holder.history_container = convertView.findViewById(R.id.history_container);
            // The adapter itself handles both clicks; onClick tells them apart by view id and
            // finds the row through the position tag.
            holder.hisroty_order_copy.setOnClickListener(this);
            holder.history_container.setOnClickListener(this);
            if(CommonValues.iAgentId.equals("9848")){
                holder.order_history_fun2.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Tags are refreshed on every bind, because a recycled view still carries the position of
        // the row it showed before.
        holder.hisroty_order_copy.setTag(position);
        holder.history_container.setTag(position);
        // Texts are cleared first, so if parsing fails below, a recycled row shows blanks and not
        // the previous order's values.
        holder.hisroty_order_num.setText("");
        holder.confirm_item_name.setText("");
        holder.confirm_item_color.setText("");
        holder.order_history_fun1.setText("");
        holder.order_history_fun2.setText("");
        try {
            // getString throws for any missing key, which jumps to the catch and leaves the rest
            // of the row with the blanks set above.
            final JSONObject mData = list.getJSONObject(position);
            if (mData != null) {
                holder.hisroty_order_num.setText(mData.getString("order_sn"));
                holder.confirm_item_name.setText(mData.getString("title"));
                holder.confirm_item_color.setText(mData.getString("add_time"));
                // Glide loads a one-tenth size thumbnail first, caches the resized result on disk,
                // and shows the default product drawable while loading or on failure.
                Glide.with(mContext).load(mData.getString("itempic")).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(holder.confirm_pic);
                holder.order_history_fun1.setText(res.getString(R.string.pay_amount) + mData.getString("order_amount"));
                String comission_like = mData.getString("comission_money");
                // An empty value or the text "null", which org.json's getString returns for a JSON
                // null, falls back to estimate_commission read with getInt, so 12.5 is shown as
                // "12".
                if(comission_like.equals("") || comission_like==null || comission_like.equals("null")){
                    comission_like = String.valueOf(mData.getInt("estimate_commission"));
                }
                SpannableString title_pre = new SpannableString(res.getString(R.string.yugu_comission) + comission_like);
                // Red covers index 4 through the end, so with a four-character label only the
                // appended amount is red; if the whole text were shorter than four characters,
                // setSpan would throw and the catch below would run.
                title_pre.setSpan(new ForegroundColorSpan(res.getColor(R.color.shipin_dia_red)), 4, title_pre.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.order_history_fun2.setText(title_pre);
                // For this agent id the commission view is removed from the layout entirely.
                if(CommonValues.iAgentId.equals("9781")){
                    holder.order_history_fun2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while binding is only printed; the row is still returned so the list
            // keeps its size.
            System.out.println(e.getMessage());
        }
        return convertView;
    }
    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class Holder {
        TextView hisroty_order_num;
        TextView hisroty_order_copy;
        ImageView confirm_pic;
        TextView confirm_item_name;
        TextView confirm_item_color;
        TextView confirm_total_price;
        TextView confirm_total_amount;
        TextView order_history_fun1;
        TextView order_history_fun2;
        View history_container;
    }

    @Override
    public void onClick(final View _view) {
        int id = _view.getId();
        try {
            // The tag is the position written in getView; a view without one makes this unboxing
            // throw, and the outer catch absorbs it.
            int itemPosition = (int)_view.getTag();
            final JSONObject mData = list.getJSONObject(itemPosition);
            // The clipboard service is fetched on every click, though only the copy branches use
            // it.
            ClipboardManager cm = (ClipboardManager)mContext. getSystemService(Context.CLIPBOARD_SERVICE);
            if (id == R.id.hisroty_order_copy) {
                // The toast is shown before the clip is set, so it appears even if reading
                // order_sn throws.
                Toast.makeText(mContext, R.string.copied, Toast.LENGTH_SHORT).show();
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", mData.getString("order_sn")));

            }
            else if (id == R.id.history_container){

                // Opens the detail screen for the tapped order; the row's itemtype is passed under
                // the extra name item_type.
                Intent intent = new Intent(mContext, V5SpecialCommdityDetailActivity828.class);
                intent.putExtra("itemid", mData.getString("itemid"));
                intent.putExtra("item_type",mData.getInt("itemtype"));
                intent.putExtra("title", mData.getString("title"));
                mContext.startActivity(intent);

            }
            else if (id == R.id.hisroty_order_deliver_hint_copy) {
                // Copies the shipping name from the row, in the same way as the order number
                // branch.
                Toast.makeText(mContext,R.string.copied, Toast.LENGTH_SHORT).show();
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", mData.getString("shipping_name")));

            }
            else if (id == R.id.order_history_fun1) {
                try {
                    // Only order_status 1, which requests a pay link, and 2, which confirms the
                    // order, send a request; any other status does nothing on this tap.
                    if(mData.getInt("order_status") == 1){
                        // The timestamp is in whole seconds, and the same string goes into both
                        // the hash text and the time parameter, so the two always match.
                        String time_stamp = Long.toString(System.currentTimeMillis()/1000);
                        // Parameters are joined as a query string, then the timestamp and
                        // selfrunKey are appended with no separator, e.g. agent 1, order A, uid u,
                        // mobile m and time 100 give
                        // "agent_id=1&order_sn=A&pay_code=alipay&uid=u&user_mobile=m100" plus the
                        // key. Any change to the field order or values changes the token.
                        String text = "agent_id="+ CommonValues.iAgentId +"&order_sn="+mData.getString("order_sn")+ "&pay_code=alipay&uid=" + CommonValues.iUID + "&user_mobile=" + CommonValues.iMyPhoneNumber + time_stamp + CommonValues.selfrunKey;
                        String md5 = MD5.getMD5(text);
                        // Tagging with this adapter lets OkGo cancel these requests as a group;
                        // NO_CACHE makes each tap go to the network.
                        GetRequest request = OkGo.get("https://mall.shop.example/shopself/order/orderPay").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE);
                        request.params("agent_id",CommonValues.iAgentId);
                        request.params("pay_code","alipay");
                        request.params("order_sn",mData.getString("order_sn"));
                        request.params("uid",CommonValues.iUID);
                        request.params("user_mobile",CommonValues.iMyPhoneNumber);
                        request.params("time",time_stamp);
                        request.params("token",md5);
                        request.execute(new StringCallback() {

                            @Override
                            public void onSuccess(Response<String> response) {
                                String res = response.body();
                                try{
                                    JSONObject result = new JSONObject(res);
                                    // Only the response code "000000" opens the returned data
                                    // string in BrowserActivity218; other codes are ignored
                                    // without a message.
                                    if (result.getString("code").equals("000000")){
                                        String url = result.getString("data");
                                        Intent intent = new Intent(mContext, BrowserActivity218.class);
                                        intent.putExtra("url",url);
                                        mContext.startActivity(intent);
                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String res = response.body();
                            }
                        });
                    }
                    else if (mData.getInt("order_status") == 2){

                        String time_stamp = Long.toString(System.currentTimeMillis()/1000);
                        // The confirm token hashes the numeric order id, uid, timestamp and key,
                        // without the order number, pay code or mobile used for payment.
                        String text = "agent_id="+ CommonValues.iAgentId +"&order_id="+mData.getInt("id")+"&uid=" + CommonValues.iUID + time_stamp + CommonValues.selfrunKey;
                        String md5 = MD5.getMD5(text);
                        GetRequest request = OkGo.get("https://mall.shop.example/shopself/order/orderConfirm").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE);
                        request.params("agent_id",CommonValues.iAgentId);
                        request.params("order_id",mData.getInt("id"));
                        request.params("uid",CommonValues.iUID);
                        request.params("time",time_stamp);
                        request.params("token",md5);
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String res = response.body();
                                try{
                                    JSONObject result = new JSONObject(res);
                                    String message = result.getString("msg");
                                    // After showing the server's msg, the hosting activity reloads
                                    // page 1 for the row's status; the cast throws for any other
                                    // context, and only JSONException is caught here.
                                    Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
                                    ((SelfrunHistoryActivity314)mContext).getHistoryList(mData.getInt("order_status"),1);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String res = response.body();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches failures while building either request, such as a missing
                    // order_status, id or order_sn.
                    e.printStackTrace();
                    System.out.println("Test Point"+e.getMessage());

                }
            }
            else if (id == R.id.order_history_fun2) {
                try {
                    // Built exactly like the confirm request, but sent to orderDelete.
                    String time_stamp = Long.toString(System.currentTimeMillis()/1000);
                    String text = "agent_id="+ CommonValues.iAgentId +"&order_id="+mData.getInt("id")+"&uid=" + CommonValues.iUID + time_stamp + CommonValues.selfrunKey;
                    String md5 = MD5.getMD5(text);
                    GetRequest request = OkGo.get("https://mall.shop.example/shopself/order/orderDelete").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE);
                    request.params("agent_id",CommonValues.iAgentId);
                    request.params("order_id",mData.getInt("id"));
                    request.params("uid",CommonValues.iUID);
                    request.params("time",time_stamp);
                    request.params("token",md5);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String res = response.body();
                            try{
                                JSONObject result = new JSONObject(res);
                                String message = result.getString("msg");
                                // On success the list reloads the same way as after a confirm,
                                // with the same requirement on the context.
                                Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
                                ((SelfrunHistoryActivity314)mContext).getHistoryList(mData.getInt("order_status"),1);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String res = response.body();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Test Point"+e.getMessage());
                }
            }
        } catch (Exception e) {
            // Catches a missing tag, an out-of-range position or a field lookup that fails before
            // any branch runs.
            e.printStackTrace();
        }
    }
    private void subMit(String _qq){
    }
}

/*
 * Shows a JSONArray of shop orders as list rows and runs each row's actions against the shop
 * service. getView recycles rows through a Holder, blanks every field, then fills consignee,
 * address, order number, goods details, image and shipping number, and picks which action buttons
 * show from order_status. Each clickable child carries its row position as its tag, so onClick can
 * look the order up in list and copy text to the clipboard, start payment or a picture pick,
 * confirm receipt, or delete. Confirm and delete refresh through the hosting
 * SelfrunHistoryActivity314 or SelfrunHistoryActivity416, and the picture path leaves the order
 * number in order_sn before the picker opens.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.ixronor.activity.SelfrunHistoryActivity416;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryAdapter314 extends BaseAdapter
        implements View.OnClickListener
{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Backing data; a null array yields zero rows.
     */
    private JSONArray list;
    private Resources res;
    /**
     * Written only when the picture-picking path starts; it then holds that order's number and
     * keeps it until the next such click overwrites it.
     */
    public String order_sn;

    public OrderHistoryAdapter314(Context context, JSONArray al) {
        this.mContext = context;
        this.list = al;
        this.inflater = LayoutInflater.from(this.mContext);
        this.res = context.getResources();
    }

    public JSONArray getList()
    {
        return this.list;
    }

    /**
     * Swaps the array reference and redraws; updataData is identical.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updataData(JSONArray data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (this.list == null) {
            return 0;
        }
        return this.list.length();
    }

    /**
     * Out-of-range positions raise JSONException, which is logged and turned into null.
     */
    public Object getItem(int position) {
        try {
            return this.list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi", "StringFormatMatches"})
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h = null;
        // Click listeners are attached once, at inflation; a recycled row keeps them, and only its
        // position tags change below.
        if (convertView == null) {
            h = new Holder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_selfrun_orderhistory_314,
                    parent, false);
            h.address_name = ((TextView)convertView.findViewById(R.id.address_name));
            h.address_phone = ((TextView)convertView.findViewById(R.id.address_phone));
            h.address_detail = ((TextView)convertView.findViewById(R.id.address_detail));
            h.hisroty_order_num = ((TextView)convertView.findViewById(R.id.hisroty_order_num));
            h.hisroty_order_copy = ((TextView)convertView.findViewById(R.id.hisroty_order_copy));
            h.confirm_item_name = ((TextView)convertView.findViewById(R.id.confirm_item_name));
            h.confirm_item_color = ((TextView)convertView.findViewById(R.id.confirm_item_color));
            h.confirm_total_price = ((TextView)convertView.findViewById(R.id.confirm_total_price));
            h.confirm_total_amount = ((TextView)convertView.findViewById(R.id.confirm_total_amount));
            h.hisroty_order_shipping_name = ((TextView)convertView.findViewById(R.id.hisroty_order_shipping_name));
            h.hisroty_order_deliver_hint_copy = ((TextView)convertView.findViewById(R.id.hisroty_order_deliver_hint_copy));
            h.order_history_fun1 = ((Button)convertView.findViewById(R.id.order_history_fun1));
            h.order_history_fun2 = ((Button)convertView.findViewById(R.id.order_history_fun2));
            h.confirm_pic = ((ImageView)convertView.findViewById(R.id.confirm_pic));
            h.hisroty_order_copy.setOnClickListener(this);
            h.hisroty_order_deliver_hint_copy.setOnClickListener(this);
            h.order_history_fun1.setOnClickListener(this);
            h.order_history_fun2.setOnClickListener(this);
            convertView.setTag(h);
        } else {
            h = (Holder)convertView.getTag();
        }
        // Tags are reset on every bind because a recycled row may now stand for a different
        // position; onClick reads the position back from these tags.
        h.hisroty_order_copy.setTag(Integer.valueOf(position));
        h.hisroty_order_deliver_hint_copy.setTag(Integer.valueOf(position));
        h.order_history_fun1.setTag(Integer.valueOf(position));
        h.order_history_fun2.setTag(Integer.valueOf(position));
        // Every field is blanked and both buttons hidden before binding, so a row whose JSON fails
        // part way does not show data left from the order it displayed before.
        h.address_name.setText("");
        h.address_phone.setText("");
        h.address_detail.setText("");
        h.hisroty_order_num.setText("");
        h.confirm_item_name.setText("");
        h.confirm_item_color.setText("");
        h.confirm_total_price.setText("");
        h.confirm_total_amount.setText("");
        h.hisroty_order_shipping_name.setText("");
        h.order_history_fun1.setVisibility(View.GONE);
        h.order_history_fun2.setVisibility(View.GONE);
        // Cancels any Glide load still bound to this ImageView from an earlier position, so a late
        // image cannot land on the wrong row, then shows the default picture until the new load
        // finishes.
        Glide.clear(h.confirm_pic);
        h.confirm_pic.setImageResource(R.drawable.commdity_default);
        try
        {
            JSONObject jsonObject = this.list.getJSONObject(position);
            h.address_name.setText(jsonObject.getString("consignee"));
            h.address_phone.setText(jsonObject.getString("mobile"));
            h.address_detail.setText(jsonObject.getString("address"));
            h.hisroty_order_num.setText(jsonObject.getString("order_sn"));
            h.confirm_item_name.setText(jsonObject.getJSONObject("goods").getString("goods_name"));
            String spec = jsonObject.getJSONObject("goods").getString("spec");
            String color = jsonObject.getJSONObject("goods").getString("color");

            // spec and color are formatted into the guige_color resource string in that argument
            // order.
            h.confirm_item_color.setText(String.format(this.res.getString(R.string.guige_color), new Object[] { spec, color }));

            h.confirm_total_price.setText(jsonObject.getString("total_amount"));
            // Quantity is read from goods.goods_num as an int, so a non-numeric value throws here
            // and binding stops before the shipping number and image.
            h.confirm_total_amount.setText(String.valueOf(jsonObject.getJSONObject("goods").getInt("goods_num")));
            h.hisroty_order_shipping_name.setText(jsonObject.getString("shipping_no"));
            // thumbnail(0.1F) first shows a tenth-size version while the full image loads; RESULT
            // caches the transformed image on disk, and both placeholder and error fall back to
            // commdity_default.
            Glide.with(this.mContext)
                    .load(jsonObject.getJSONObject("goods").getString("goods_image"))
                    .thumbnail(0.1F)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.commdity_default)
                    .error(R.drawable.commdity_default)
                    .into(h.confirm_pic);

            int status = jsonObject.getInt("order_status");
            // Both buttons are shown first and the switch hides what each status does not use. A
            // status outside 1 to 5 leaves both visible, e.g. status 4 hides fun1 and leaves only
            // fun2; fun2's label is never set here, so it keeps its layout text.
            h.order_history_fun1.setVisibility(View.VISIBLE);
            h.order_history_fun2.setVisibility(View.VISIBLE);
            switch (status)
            {
                // Status 1 offers payment in fun1, or picture upload for the agent id tested
                // below; onClick repeats the same agent test, so the button text and its action
                // stay in step.
                case 1:
                    h.order_history_fun1.setText(this.res.getString(R.string.go_pay));
                    // agent 9799 uploads a picture instead of paying
                    if( CommonValues.iAgentId.equals("9799") )
                        h.order_history_fun1.setText(this.res.getString(R.string.upload_pic));
                    h.order_history_fun2.setVisibility(View.GONE);
                    // agent 9799 shows the admin note instead of the shipping number
                    if( CommonValues.iAgentId.equals("9799") )
                        h.hisroty_order_shipping_name.setText(jsonObject.getString("admin_note"));

                    break;
                // Status 2 offers only confirm-receipt, which onClick sends to orderConfirm.
                case 2:
                    h.order_history_fun1.setText(this.res.getString(R.string.confirm_received));

                    h.order_history_fun2.setVisibility(View.GONE);

                    break;
                case 3:
                    h.order_history_fun1.setVisibility(View.GONE);
                    h.order_history_fun2.setVisibility(View.GONE);
                    break;
                case 4:
                    h.order_history_fun1.setVisibility(View.GONE);

                    break;
                case 5:
                    h.order_history_fun1.setVisibility(View.GONE);
                    h.order_history_fun2.setVisibility(View.GONE);
            }


        }
        catch (Exception e)
        {
            // A missing key or wrong type ends binding here with the message printed; fields not
            // yet reached stay blank from the reset above, though a failure after the buttons were
            // made visible leaves them visible.
            System.out.println(e.getMessage());
        }
        return convertView;
    }

    public void onClick(View v)
    {
        int id = v.getId();
        try {
            // A view without an Integer tag throws here and the outermost catch swallows it, so
            // the click does nothing; otherwise the order is taken from list as it stands at click
            // time.
            int position = ((Integer)v.getTag()).intValue();
            final JSONObject message = this.list.getJSONObject(position);

            ClipboardManager cmbClipboardManager = null;
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE, so this returns the system
            // ClipboardManager.
            cmbClipboardManager = (ClipboardManager)this.mContext.getSystemService("clipboard");
            // Both copy targets put a plain-text clip on the system clipboard: the order number
            // here, the shipping number in the next branch.
            if (id == R.id.hisroty_order_copy) {
                ClipData a =  ClipData.newPlainText("text", message.getString("order_sn"));

                cmbClipboardManager.setPrimaryClip(a);
            } else if (id == R.id.hisroty_order_deliver_hint_copy) {
                ClipData a =  ClipData.newPlainText("text", message.getString("shipping_no"));

                cmbClipboardManager.setPrimaryClip(a);
            } else if (id == R.id.order_history_fun1)
            {
                try
                {
                    // order_status is read from the row again at click time; only statuses 1 and 2
                    // make fun1 do anything.
                    if (message.getInt("order_status") == 1) {
                        // agent 9799 picks a picture from the gallery to upload
                        if( CommonValues.iAgentId.equals("9799") )
                        {
                            // The order number is kept before the picker opens because the picked
                            // image comes back later through the activity's onActivityResult with
                            // request code 0; the cast needs mContext to be an Activity.
                            this.order_sn = message.getString("order_sn");
                            Intent getAlbum =  new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            ((Activity)this.mContext).startActivityForResult(getAlbum,  0);
                        }else
                        {
                            // Seconds since the epoch, e.g. 1234567890123 ms gives "1234567890";
                            // the same string is sent as time so the server can rebuild the token.
                            String curtime = Long.toString(System.currentTimeMillis() / 1000L);

                            // The token is the MD5 of agent_id, order_sn, pay_code, uid and
                            // user_mobile joined as a query string in that key order, followed
                            // with no separator by the timestamp and selfrunKey; the params sent
                            // below must carry the same values.
                            String  a = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&order_sn=" + message
                                    .getString("order_sn") + "&pay_code=alipay" + "&uid=" + CommonValues.iUID + "&user_mobile=" +
                                    CommonValues.iMyPhoneNumber +
                                    curtime +
                                    CommonValues.selfrunKey);

                            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo
                                    .get("https://shop.example/shopself/order/orderPay")
                                    .tag(this))
                                    .cacheKey("commdityList"))
                                    .cacheMode(CacheMode.NO_CACHE))
                                    .params("agent_id", CommonValues.iAgentId,new boolean[0]))
                                    .params("pay_code", "alipay",new boolean[0]))
                                    .params("order_sn", message.getString("order_sn"),new boolean[0]))
                                    .params("uid", CommonValues.iUID,new boolean[0]))
                                    .params("user_mobile", CommonValues.iMyPhoneNumber,new boolean[0]))
                                    .params("time", curtime,new boolean[0]))
                                    .params("token", a,new boolean[0]))
                                    .execute(new StringCallback() {
                                        public void onSuccess(Response<String> response) {
                                            String  result = response.body();
                                            try {
                                                JSONObject object =  new JSONObject(result);
                                                // Only code "000000" counts as success; data is then
                                                // a page URL opened in BrowserActivity218, and any
                                                // other code leaves the screen unchanged.
                                                if (object.getString("code").equals("000000"))
                                                {
                                                    String aliPayUrl = object.getString("data");
                                                    Intent aliPayIntent = new Intent(mContext, BrowserActivity218.class);
                                                    aliPayIntent.putExtra("url", aliPayUrl);
                                                    mContext.startActivity(aliPayIntent);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        public void onError(Response<String> response)
                                        {
                                            super.onError(response);
                                            String errorInfo = response.body();
                                        }
                                    });
                                 }
                    } else if (message.getInt("order_status") == 2) {
                        // Confirm receipt is keyed by the numeric id, not order_sn, and signs
                        // agent_id, order_id and uid in that order, followed by the timestamp and
                        // key.
                        String curtime = Long.toString(System.currentTimeMillis() / 1000L);

                        String  a = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&order_id=" + message.getInt("id") + "&uid=" +
                                CommonValues.iUID +
                                curtime +
                                CommonValues.selfrunKey);

                        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo
                                .get("https://shop.example/shopself/order/orderConfirm")
                                .tag(this))
                                .cacheKey("commdityList"))
                                .cacheMode(CacheMode.NO_CACHE))
                                .params("agent_id", CommonValues.iAgentId,new boolean[0]))
                                .params("order_id", message.getInt("id"),new boolean[0]))
                                .params("uid", CommonValues.iUID,new boolean[0]))
                                .params("time", curtime,new boolean[0]))
                                .params("token", a,new boolean[0]))
                                .execute(new StringCallback() {
                                    public void onSuccess(Response<String> response) {
                                        String  result = response.body();
                                        try {
                                            JSONObject object =  new JSONObject(result);
                                        String msg= object.getString("msg");
                                        Toast.makeText(mContext,msg, Toast.LENGTH_LONG).show();

                                        // The reload goes to whichever history screen hosts the
                                        // adapter and asks for page 1 of the status the row had;
                                        // any context that is not SelfrunHistoryActivity314 is
                                        // cast to SelfrunHistoryActivity416, which also supplies
                                        // its mall_type.
                                        if (mContext instanceof SelfrunHistoryActivity314)
                                        {
                                            ((SelfrunHistoryActivity314)mContext).getHistoryList(message
                                                    .getInt("order_status"), 1);
                                        } else {
                                            SelfrunHistoryActivity416 activity = (SelfrunHistoryActivity416)mContext;

                                            ((SelfrunHistoryActivity416)mContext).getHistoryList(message
                                                    .getInt( "order_status"), 1, activity.mall_type);
                                        }
                                    } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    public void onError(Response<String> response)
                                    {
                                        super.onError(response);
                                        String errorInfo = response.body();
                                    }
                                });
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();System.out.println("Test Point" + e.getMessage());
                }
            }
             else if (id == R.id.order_history_fun2)
            {
                try
                {
                    // Delete uses the same token layout as confirm receipt: agent_id, order_id and
                    // uid, then the timestamp and selfrunKey.
                    String curtime = Long.toString(System.currentTimeMillis() / 1000L);

                    String  a = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                            "&order_id=" + message.getInt("id") +
                            "&uid=" + CommonValues.iUID +
                            curtime +
                            CommonValues.selfrunKey);

                    ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo
                            .get("https://shop.example/shopself/order/orderDelete")
                            .tag(this))
                            .cacheKey("commdityList"))
                            .cacheMode(CacheMode.NO_CACHE))
                            .params("agent_id", CommonValues.iAgentId,new boolean[0]))
                            .params("order_id", message.getInt("id"),new boolean[0]))
                            .params("uid", CommonValues.iUID,new boolean[0]))
                            .params("time", curtime,new boolean[0]))
                            .params("token", a,new boolean[0]))
                            .execute(new StringCallback() {
                                public void onSuccess(Response<String> response) {
                                    String  result = response.body();
                                    try {
                                        JSONObject object =  new JSONObject(result);
                                        String msg= object.getString("msg");
                                        Toast.makeText(mContext,msg, Toast.LENGTH_LONG).show();
                                        // After a delete the list is fetched again from page 1 for
                                        // the order's old status, through the same choice of host
                                        // activity as confirm receipt.
                                        if (mContext instanceof SelfrunHistoryActivity314)
                                        {
                                            ((SelfrunHistoryActivity314)mContext).getHistoryList(message.getInt("order_status"),
                                                    1);
                                        } else {
                                            SelfrunHistoryActivity416 activity = (SelfrunHistoryActivity416)mContext;
                                            activity.getHistoryList(message.getInt("order_status"), 1, activity.mall_type);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                public void onError(Response<String> response)
                                {
                                    super.onError(response);
                                    String errorInfo = response.body();
                                }
                            });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("Test Point" + e.getMessage());
                }
            }
        } catch (Exception localException1) {
        }
    }

    private void subMit(String result)
    {
    }

    /**
     * Holds one row's child views, created once per inflated row and kept in that row's tag.
     */
    private class Holder
    {
        TextView address_name;
        TextView address_phone;
        TextView address_detail;
        TextView hisroty_order_num;
        TextView hisroty_order_copy;
        TextView hisroty_order_shipping_name;
        TextView hisroty_order_deliver_hint_copy;
        TextView confirm_item_name;
        TextView confirm_item_color;
        TextView confirm_total_price;
        TextView confirm_total_amount;
        Button order_history_fun1;
        Button order_history_fun2;
        ImageView confirm_pic;
        private Holder()
        {
        }
    }
}

/*
 * Binds a JSONArray of recharge records to list rows, one JSON object per row. getView inflates or
 * recycles a row, caches its four TextViews in a Holder kept as the view's tag, and fills them
 * from the record's description, submit time, amount and a status label. setList and updataData
 * replace the whole array and trigger a redraw. onClick expects the clicked view's tag to be a
 * JSONObject record. It either opens NewOilcardActivity325 with that record's fields, or posts a
 * signed delete request and, on success, asks the hosting SelfMallAddressList314 to reload.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.NewOilcardActivity325;
import com.ixronor.activity.SelfMallAddressList314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilcardRechargeHistoryAdapter325 extends BaseAdapter
        implements View.OnClickListener
{
    private boolean is_countdown = false;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Backing data; it may be null, in which case getCount reports zero rows.
     */
    private JSONArray list;
    private Resources res;

    public OilcardRechargeHistoryAdapter325(Context context, JSONArray al) {
        mContext = context;
        list = al;
        inflater = LayoutInflater.from(mContext);
        res = context.getResources();
    }

    public boolean isIs_countdown() {
        return is_countdown;
    }

    public void setIs_countdown(boolean is_countdown) {
        this.is_countdown = is_countdown;
    }

    public JSONArray getList() {
        return list;
    }

    /**
     * Swaps the array reference without copying it and notifies the list, so getCount and getView
     * are queried again; updataData does exactly the same.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updataData(JSONArray data) {
        list = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.length();
    }

    /**
     * JSONArray.get throws JSONException for an index outside the array; that case is logged and
     * null is returned instead.
     */
    public Object getItem(int position) {
        try {
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The position itself serves as the id, so ids follow row order rather than the records
     * themselves.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi", "StringFormatMatches"})
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h = null;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the Holder
        // stored in its tag, avoiding repeated findViewById calls.
        if (convertView == null) {
            h = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oilcard_rechargehistory_325,
                    parent, false);
            h.card_name = ((TextView)convertView.findViewById(R.id.card_name));
            h.card_num = ((TextView)convertView.findViewById(R.id.card_num));
            h.card_id_card = ((TextView)convertView.findViewById(R.id.card_id_card));
            h.card_time = ((TextView)convertView.findViewById(R.id.card_time));

            convertView.setTag(h);
        }else
            h = (Holder)convertView.getTag();
        // A missing key or type mismatch drops into the empty catch, so fields after the failing
        // one keep whatever text the recycled row last showed.
        try
        {
            JSONObject jsonObject = list.getJSONObject(position);
            // Labels follow the JSON keys, not the view names: card_num shows submit_time,
            // card_id_card shows money and card_time shows the status.
            h.card_name.setText(jsonObject.getString("descrition"));
            h.card_num.setText(jsonObject.getString("submit_time"));
            h.card_id_card.setText(jsonObject.getString("money"));

            // Status codes 1 to 4 each pick a localized label, e.g. status 3 shows
            // recharge_status3, while 0 or 7 clear the text.
            int status = jsonObject.getInt("status");
            switch ( status )
            {
                case 1:
                    h.card_time.setText(res.getString(R.string.recharge_status1));

                    break;
                case 2:
                    h.card_time.setText(res.getString(R.string.recharge_status2));

                    break;
                case 3:
                    h.card_time.setText(res.getString(R.string.recharge_status3));
                    break;
                case 4:
                    h.card_time.setText(res.getString(R.string.recharge_status4));
                    break;
                default:
                    h.card_time.setText("");
            }


        } catch (Exception e) {
        }

        return convertView;
    }

    public void onClick(View v)
    {
        int id = v.getId();
        // The tag must be the row's JSONObject; with a null tag the getInt calls below throw, and
        // the local catches absorb that.
        JSONObject message = (JSONObject)v.getTag();
        if (id == R.id.card_edit) {
            Intent i = new Intent(mContext, NewOilcardActivity325.class);
            // Extras are added in order, so if a key is missing the ones before it stay set and
            // the activity still starts with that partial set.
            try {
                i.putExtra("type", 2);
                i.putExtra("id", String.valueOf(message.getInt("id")));
                i.putExtra("name", message.getString("name"));
                i.putExtra("mobile", message.getString("mobile"));
                i.putExtra("IC_card", message.getString("IC_card"));
                i.putExtra("ID_card", message.getString("ID_card"));
            } catch (Exception localException) {
            }
            mContext.startActivity(i);
        } else if (id == R.id.address_delete) {
            try {
                // Seconds since the epoch; the same string goes into both the token and the time
                // parameter, so the server can recompute the hash.
                String curtime = Long.toString(System.currentTimeMillis() / 1000L);

                // The token is the MD5 of the query string with keys act, agent_id, id, uid in
                // that order, followed directly by the timestamp and tianhanKey with no separator;
                // the params sent below must carry the same values.
                String  a = MD5.getMD5("act=deleteaddress&agent_id="+ CommonValues.iAgentId+"&id="+message.getInt("id")
                        +"&uid="+CommonValues.iUID+
                        curtime +
                        CommonValues.tianhanKey);

                ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo
                        .post(CommonValues.ADVERTISEURL+"/dist/user.user/query")
                        .tag(this))
                        .cacheKey("commdityList"))
                        .cacheMode(CacheMode.NO_CACHE))
                        .params("agent_id", CommonValues.iAgentId,new boolean[0]))
                        .params("id", message.getInt("id"),new boolean[0]))
                        .params("act", "deleteaddress",new boolean[0]))
                        .params("uid", CommonValues.iUID,new boolean[0]))
                        .params("time", curtime,new boolean[0]))
                        .params("token", a,new boolean[0]))
                        .execute(new StringCallback() {
                            // Shows the server's msg, then reloads through the host; the cast
                            // needs mContext to be a SelfMallAddressList314, and a mismatch is
                            // caught and printed here.
                            public void onSuccess(Response<String> response) {
                                String  result = response.body();
                                try {
                                    JSONObject object =  new JSONObject(result);
                                    Toast.makeText(mContext, object.getString("msg"),Toast.LENGTH_LONG).show();
                                    ((SelfMallAddressList314)mContext).getAddress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onError(Response<String> response)
                            {
                                super.onError(response);
                                String errorInfo = response.body();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Test Point" + e.getMessage());
            }
        }
    }

    /**
     * Caches one row's TextViews so recycled views skip findViewById.
     */
    private class Holder
    {
        TextView card_name;
        TextView card_num;
        TextView card_id_card;
        TextView card_time;
        private Holder()
        {
        }
    }
}

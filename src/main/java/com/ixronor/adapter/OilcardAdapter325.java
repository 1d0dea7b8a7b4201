/*
 * Lists the user's cards from a JSON array and handles the four action buttons on each row.
 * getView fills a row and puts the row's JSON object on every button's tag. onClick reads that
 * object back and acts by button id: it posts a signed request to make the card the default, or
 * deletes it after a confirm dialog, or opens NewOilcardActivity325 in mode 3 or mode 2 with the
 * card's fields. After the server replies, the hosting activity is told to reload through its
 * getData method. Cards of type 2 hide the default and lost buttons and turn the edit button into
 * a status label that can't be clicked.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ixronor.activity.MyOilcardActivity325;
import com.ixronor.activity.NewOilcardActivity325;
import com.ixronor.activity.OilcardLostQueryActivity325;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilcardAdapter325 extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private JSONArray list;
    private LayoutInflater inflater;
    private Resources res;

    private boolean is_countdown = false;

    /**
     * Handles all four row buttons, since getView registers the adapter as the listener on each of
     * them.
     */
    @Override
    public void onClick(View v) {
        // This is the card's JSONObject that getView placed on every button, so the handler knows
        // which card to act on without tracking positions.
        final JSONObject date = (JSONObject) v.getTag();
        // Ids other than the four buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.card_default:
                try {
                    // Unix time in seconds; it is sent as "time" and is also part of the signed
                    // string.
                    String timestamp = Long.toString(System.currentTimeMillis() / 1000);//时间戳
                    // The token is the MD5 of the query-like string followed directly by the
                    // timestamp and the key, with no separator. For agent 5, card 12, uid 7 and
                    // time 1000 the input is "agent_id=5&id=12&uid=7" + "1000" + key. These values
                    // must stay identical to the params sent below.
                    String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&id=" + date.getInt("id") + "&uid=" + CommonValues.iUID + timestamp + CommonValues.tianhanKey);

                    // Tagging the request with the adapter lets OkGo requests be looked up or
                    // cancelled by that tag. The cache key has no effect while the cache mode is
                    // NO_CACHE.
                    OkGo.<String>post(CommonValues.NEWBASEURL + "/api/wanheng.gas/setDefaultUserCard")
                            .tag(this)
                            .cacheKey("commdityList")
                            .cacheMode(CacheMode.NO_CACHE)
                            .params("agent_id", CommonValues.iAgentId)
                            .params("id", date.getInt("id"))
                            .params("uid", CommonValues.iUID)
                            .params("time", timestamp)
                            .params("token", token)
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(Response<String> response) {
                                    String res = response.body();
                                    try {
                                        // The reply is expected to be JSON with a "msg" field,
                                        // which is shown to the user before the list is reloaded.
                                        final JSONObject object = new JSONObject(res);
                                        Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_LONG).show();
                                        ((MyOilcardActivity325) mContext).getData();
                                    } catch (Exception e) {
                                        // If the host isn't a MyOilcardActivity325, the cast above
                                        // throws ClassCastException and control lands here after
                                        // the toast. A host that is an OilcardLostQueryActivity325
                                        // is then reloaded instead, so this catch also picks which
                                        // screen gets refreshed.
                                        e.printStackTrace();
                                        if (mContext instanceof OilcardLostQueryActivity325) {
                                            ((OilcardLostQueryActivity325) mContext).getData();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // A failed request gets only the default handling: no message
                                    // is shown and nothing is reloaded.
                                    super.onError(response);
                                    String res = response.body();

                                }


                            });
                } catch (Exception e) {
                    // A missing "id" or a failure while building the token ends up here, and no
                    // request is sent.
                    e.printStackTrace();
                    System.out.println("Test Point" + e.getMessage());
                }
                break;
            case R.id.card_lost:
                //挂失
                Intent intent = new Intent(mContext, NewOilcardActivity325.class);
                try {
                    // Mode 3 opens the card form for this card. If any field is missing, the
                    // remaining putExtra calls are skipped, but the activity still starts with the
                    // extras set so far.
                    intent.putExtra("type", 3);
                    intent.putExtra("id", String.valueOf(date.getInt("id")));
                    intent.putExtra("name", date.getString("name"));
                    intent.putExtra("mobile", date.getString("mobile"));
                    intent.putExtra("IC_card", date.getString("IC_card"));
                    intent.putExtra("ID_card", date.getString("ID_card"));
                } catch (Exception e) {

                }
                mContext.startActivity(intent);
                break;
            case R.id.card_delete:
                // Deletion runs only from the dialog's positive button; nothing is posted until
                // the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);

                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            String timestamp = Long.toString(System.currentTimeMillis() / 1000);//时间戳
                            // The token is signed the same way as for setting the default card;
                            // only the endpoint below differs.
                            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&id=" + date.getInt("id") + "&uid=" + CommonValues.iUID + timestamp + CommonValues.tianhanKey);

                            // Here "this" is the anonymous dialog listener, not the adapter, so
                            // the request's tag differs from the one used for set-default.
                            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/wanheng.gas/deleteUserCard")
                                    .tag(this)
                                    .cacheKey("commdityList")
                                    .cacheMode(CacheMode.NO_CACHE)
                                    .params("agent_id", CommonValues.iAgentId)
                                    .params("id", date.getInt("id"))
                                    .params("uid", CommonValues.iUID)
                                    .params("time", timestamp)
                                    .params("token", token)
                                    .execute(new StringCallback() {

                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            String res = response.body();
                                            try {
                                                final JSONObject object = new JSONObject(res);
                                                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_LONG).show();
                                                ((MyOilcardActivity325) mContext).getData();
                                            } catch (Exception e) {
                                                // Same host dispatch as set-default: a failed cast
                                                // to MyOilcardActivity325 falls through to reloading
                                                // an OilcardLostQueryActivity325 host.
                                                e.printStackTrace();
                                                if (mContext instanceof OilcardLostQueryActivity325) {
                                                    ((OilcardLostQueryActivity325) mContext).getData();
                                                }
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
                            System.out.println("Test Point" + e.getMessage());
                        }
                    }
                });
                // A null listener means Cancel just closes the dialog.
                builder.setNegativeButton(R.string.cancel_update, null);
                builder.show();
                break;
            case R.id.card_edit:
                Intent intent2 = new Intent(mContext, NewOilcardActivity325.class);
                try {
                    // Mode 2 opens the same form with the same card fields as the lost case; any
                    // missing field stops the extras early, but the activity still starts.
                    intent2.putExtra("type", 2);
                    intent2.putExtra("id", String.valueOf(date.getInt("id")));
                    intent2.putExtra("name", date.getString("name"));
                    intent2.putExtra("mobile", date.getString("mobile"));
                    intent2.putExtra("IC_card", date.getString("IC_card"));
                    intent2.putExtra("ID_card", date.getString("ID_card"));
                } catch (Exception e) {

                }
                mContext.startActivity(intent2);
                break;
        }
    }

    public OilcardAdapter325(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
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
     * Replaces the list by reference and redraws; updataData does exactly the same.
     */
    public void setList(JSONArray list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void updataData(JSONArray list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list shows no rows.
        if (list == null) {
            return 0;
        }
        return list.length();
    }


    @Override
    public Object getItem(int position) {
        // Returns the raw array element; an out-of-range position is caught and gives null.
        try {
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @SuppressLint({"NewApi", "StringFormatMatches"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oilcard_325, parent, false);
            holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
            holder.card_num = (TextView) convertView.findViewById(R.id.card_num);
            holder.card_id_card = (TextView) convertView.findViewById(R.id.card_id_card);
            holder.card_time = (TextView) convertView.findViewById(R.id.card_time);
            holder.card_default = (TextView) convertView.findViewById(R.id.card_default);
            holder.card_lost = (TextView) convertView.findViewById(R.id.card_lost);
            holder.card_delete = (TextView) convertView.findViewById(R.id.card_delete);
            holder.card_edit = (TextView) convertView.findViewById(R.id.card_edit);
            // The edit button's text from the layout is captured once per inflated row. Rows of
            // other types can then restore it after a recycled type-2 row has overwritten it with
            // a status label.
            holder.card_edit_text = holder.card_edit.getText();
            // Listeners are attached once per inflated row; which card a click belongs to comes
            // from the tags set further down, not from the position.
            holder.card_default.setOnClickListener(this);
            holder.card_lost.setOnClickListener(this);
            holder.card_delete.setOnClickListener(this);
            holder.card_edit.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        try {
            JSONObject object = list.getJSONObject(position);
            holder.card_name.setText(object.getString("name"));
            holder.card_num.setText(object.getString("IC_card"));
            holder.card_id_card.setText(object.getString("ID_card"));
            holder.card_time.setText(object.getString("time"));
            // Any non-zero is_default gives red text on a red outline; zero gives white text on a
            // gradient. Both branches set color and background, so a recycled row never keeps the
            // other card's style.
            if (object.getInt("is_default") != 0) {
                holder.card_default.setTextColor(res.getColor(R.color.red10));
                holder.card_default.setBackgroundResource(R.drawable.shape_11dp_corners_stroke_red);
            } else {
                holder.card_default.setTextColor(res.getColor(R.color.white));
                holder.card_default.setBackgroundResource(R.drawable.shape_cor_8dp_gradient);
            }
            // For type 2 the default and lost actions are hidden and the edit button can't be
            // clicked. An audit value of 1 or 2 replaces its label with register or checking.
            if (object.getInt("type") == 2) {
                holder.card_default.setVisibility(View.GONE);
                holder.card_lost.setVisibility(View.GONE);
                holder.card_edit.setClickable(false);
                switch (object.getInt("audit")) {
                    case 1:
                        //注册
                        holder.card_edit.setText(R.string.register);
                        break;
                    case 2:
                        //审核中
                        holder.card_edit.setText(R.string.checking);
                        break;
                }
            } else {
                // Undoes everything the type-2 branch may have changed on a recycled row:
                // visibility, clickability and the original edit label.
                holder.card_default.setVisibility(View.VISIBLE);
                holder.card_lost.setVisibility(View.VISIBLE);
                holder.card_edit.setClickable(true);
                holder.card_edit.setText(holder.card_edit_text);
            }
            // Every action button carries the whole card object that onClick reads back.
            holder.card_delete.setTag(object);
            holder.card_edit.setTag(object);
            holder.card_default.setTag(object);
            holder.card_lost.setTag(object);
        } catch (Exception e) {

        }
        return convertView;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


/**
 * Caches the row's views plus the edit button's original layout text.
 */
private class Holder {
    TextView card_name, card_num, card_id_card, card_time;
    TextView card_default, card_lost, card_delete, card_edit;
    CharSequence card_edit_text;

}


}

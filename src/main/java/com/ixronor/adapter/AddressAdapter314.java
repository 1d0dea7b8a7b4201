/*
 * Backs a list of shipping addresses held as a JSONArray of objects. getView shows the name,
 * mobile, address and a default marker for each row. It also stores the row's JSONObject as the
 * tag of that row's edit and delete buttons, and the adapter itself listens for their clicks. Edit
 * copies the object's fields into intent extras and opens SelfMallAddressDetail314. Delete posts a
 * signed request through OkGo. On a response, it shows the server's msg and asks the hosting
 * SelfMallAddressList314 to reload its addresses. setList and updataData both swap the array and
 * refresh the view.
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
import com.ixronor.activity.SelfMallAddressDetail314;
import com.ixronor.activity.SelfMallAddressList314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter314 extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    private JSONArray list;

    private LayoutInflater inflater;

    private Resources res;

    private boolean is_countdown = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_edit: {
                // The tag is the row's JSONObject, set in getView on every bind, so a recycled
                // button always acts on the row it currently shows.
                JSONObject jsonObject = (JSONObject) v.getTag();
                Intent intent = new Intent(mContext, SelfMallAddressDetail314.class);
                // Numeric fields are sent as strings. If a key is missing or has the wrong type,
                // the empty catch stops copying there, and the detail screen still opens with only
                // the extras put before the failure.
                try {
                    intent.putExtra("id", String.valueOf(jsonObject.getInt("id")));
                    intent.putExtra("name", jsonObject.getString("name"));
                    intent.putExtra("address", jsonObject.getString("address"));
                    intent.putExtra("mobile", jsonObject.getString("mobile"));
                    intent.putExtra("province", String.valueOf(jsonObject.getInt("province")));
                    intent.putExtra("city", String.valueOf(jsonObject.getInt("city")));
                    intent.putExtra("area", String.valueOf(jsonObject.getInt("area")));
                    intent.putExtra("province_name", jsonObject.getString("province_name"));
                    intent.putExtra("city_name", jsonObject.getString("city_name"));
                    intent.putExtra("area_name", jsonObject.getString("area_name"));
                    intent.putExtra("default", String.valueOf(jsonObject.getInt("default")));
                } catch (Exception ex) {

                }
                mContext.startActivity(intent);
                break;
            }
            case R.id.address_delete: {
                JSONObject jsonObject = (JSONObject) v.getTag();
                try {
                    // Unix time in seconds; the same value goes into both the signature and the
                    // "time" parameter.
                    String time = Long.toString(System.currentTimeMillis() / 1000);
                    // The signed text lists the parameters in key order joined by "&". The
                    // timestamp and key follow the uid with no separator: agent 5, id 12, uid 7
                    // and time T give "act=deleteaddress&agent_id=5&id=12&uid=7" + T + key.
                    String strSign = "act=deleteaddress&agent_id=" + CommonValues.iAgentId + "&id=" + jsonObject.getInt("id") + "&uid="
                            + CommonValues.iUID + time + CommonValues.tianhanKey;

                    // The MD5 of that text is sent as "token", next to the same values as separate
                    // parameters.
                    String sign = MD5.getMD5(strSign);
                    // Tagging with the adapter lets OkGo cancel these requests by tag. NO_CACHE
                    // sends every delete to the network.
                    OkGo.<String>post(CommonValues.ADVERTISEURL + "/dist/user.user/query").tag(this).cacheKey("commdityList")
                            .cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("id", jsonObject.getInt("id"))
                            .params("act", "deleteaddress").params("uid", CommonValues.iUID).params("time", time).params("token", sign)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String userInfo = response.body();
                                    try {
                                        JSONObject temp = new JSONObject(userInfo);
                                        // The msg is shown whatever the result. Reloading then
                                        // casts the context to SelfMallAddressList314; with any
                                        // other context the cast throws and the catch only logs
                                        // it.
                                        Toast.makeText(mContext, temp.getString("msg"), Toast.LENGTH_LONG).show();
                                        ((SelfMallAddressList314) mContext).getAddress();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // On a failed request the body is read but nothing is shown to
                                    // the user and the list is not reloaded.
                                    super.onError(response);
                                    String body = response.body();
                                    // 请求失败, 请求的地址出错, 网络不通过, 服务器内部出错
                                }
                            });
                } catch (Exception ex) {
                    // Reached when reading "id" from the tagged object fails, before any request
                    // is sent.
                    ex.printStackTrace();
                    System.out.println("Test Point" + ex.getMessage());
                }

                break;
            }
            default:
                break;
        }
    }

    private class Holder {
        TextView address_name, address_phone, address_detail, address_edit, address_delete,address_isdefault;
    }

    /**
     * The list may be null; getCount then reports zero rows.
     */
    public AddressAdapter314(Context context, JSONArray list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
     * Does the same as updataData: it replaces the array and makes the view rebind.
     */
    public void setList(JSONArray list) {
        this.list = list;

        notifyDataSetChanged();
    }

    public void updataData(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // JSONArray.get throws for an index out of range or a null entry; this then logs it
            // and returns null.
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi", "StringFormatMatches"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // The adapter is set as the click listener only once, when the row is inflated; per-row
        // data reaches the buttons later through their tags.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, parent, false);
            mHolder.address_name = (TextView) convertView.findViewById(R.id.address_name);
            mHolder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
            mHolder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);
            mHolder.address_edit = (TextView) convertView.findViewById(R.id.address_edit);
            mHolder.address_edit.setOnClickListener(this);
            mHolder.address_delete = (TextView) convertView.findViewById(R.id.address_delete);
            mHolder.address_delete.setOnClickListener(this);
            mHolder.address_isdefault = (TextView) convertView.findViewById(R.id.address_isdefault);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // If any field is missing, the empty catch stops binding. The rest of the row then keeps
        // whatever a recycled view showed before.
        try {
            JSONObject jsonObject = list.getJSONObject(position);
            mHolder.address_name.setText(jsonObject.getString("name"));
            mHolder.address_phone.setText(jsonObject.getString("mobile"));
            mHolder.address_detail.setText(jsonObject.getString("address"));
            mHolder.address_edit.setTag(jsonObject);
            mHolder.address_delete.setTag(jsonObject);
            int isdefault = jsonObject.getInt("default");
            // Only default == 1 shows the marker. Other values hide it explicitly, so a recycled
            // row that showed it is reset.
            if(isdefault == 1){
                mHolder.address_isdefault.setVisibility(View.VISIBLE);
            }else{
                mHolder.address_isdefault.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
        return convertView;
    }
}

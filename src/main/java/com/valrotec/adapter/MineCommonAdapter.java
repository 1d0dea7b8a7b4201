/*
 * Binds a list of tiles, each a map with "pic", "title" and "url", into RecyclerView items that
 * show an icon and a name, and handles taps on the icons. Each icon gets the adapter as its click
 * listener and its current position as its tag at bind time; onClick reads that tag back to find
 * the tapped entry. A tap first needs a non-empty stored phone number; without one it opens a
 * screen looked up by class name and stops. With a number, a url starting with "http" opens
 * BrowserActivity430 with user query parameters added, and any other url is read as JSON that
 * names an activity class and its string extras.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrotec.Common;
import com.valrotec.activity.BrowserActivity430;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCommonAdapter extends RecyclerView.Adapter<MineCommonAdapter.VH> implements View.OnClickListener {
    private ArrayList<HashMap<String, String>> list;
    private LayoutInflater inflater;
    private Resources res;
    private Context mContext;
    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        HashMap<String,String> _Map = list.get(position);
        // thumbnail(0.1f) shows a tenth-size image first, RESULT disk caching keeps the final
        // decoded image, and one default drawable covers both loading and failure.
        Glide.with(mContext).load(_Map.get("pic")).
                thumbnail(0.1f).
                diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(holder.hor_list_item_icon_iv);
        // Rewritten on every bind, so after recycling the tag matches the entry now shown, which
        // onClick relies on.
        holder.hor_list_item_icon_iv.setTag(position);
        holder.hor_list_item_name_tv.setText(_Map.get("title"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MineCommonAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_homepage_module, parent, false);
        return new VH(view);
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView hor_list_item_icon_iv;
        TextView hor_list_item_name_tv;

        public VH(View viewHolder) {
            super(viewHolder);
            hor_list_item_icon_iv = (ImageView) viewHolder.findViewById(R.id.hor_list_item_icon_iv);
            // A single listener, the adapter itself, serves every icon; the position tag tells the
            // taps apart.
            hor_list_item_icon_iv.setOnClickListener(MineCommonAdapter.this);
            hor_list_item_name_tv = (TextView)viewHolder.findViewById(R.id.hor_list_item_name_tv);
        }
    }

    @Override
    public void onClick(View v) {

        // Any tap with an empty stored number is redirected here; lookup or start failures are
        // swallowed, and the return skips url handling either way.
        if(Common.iMyPhoneNumber.equals("")){
            try {
                Intent mIntent = new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218"));
                mContext.startActivity(mIntent);
            }catch (Exception e){

            }
            return;
        }

        // The tag holds a boxed Integer, which the cast unboxes.
        int pos = (int) v.getTag();
        try {
            String url = list.get(pos).get("url");
            // Any url starting with "http", including "https", takes the browser path.
            if(url.startsWith("http")){
                Intent mIntent = new Intent(mContext, BrowserActivity430.class);
                // appendQueryParameter encodes each value and keeps the url's existing query,
                // adding mobile, uid and agent_id after it.
                mIntent.putExtra("url",Uri.parse(url).buildUpon().appendQueryParameter("mobile",String.valueOf(Common.iMyPhoneNumber)).appendQueryParameter("uid",String.valueOf(Common.iUID)).appendQueryParameter("agent_id",String.valueOf(Common.iAgentId)).build().toString());
                mContext.startActivity(mIntent);
            }else{
                // Expects an object whose "android" member has a "class" name and a "value" string
                // holding another JSON object; e.g. class "a.B" with value {"id":"7"} starts a.B
                // with the string extra id set to "7".
                JSONObject jso = new JSONObject(url);
                JSONObject androidJSO = jso.getJSONObject("android");
                if((androidJSO.getString("class")!=null)&&(!androidJSO.getString("class").equals(""))){
                    Intent mIntent = new Intent(mContext, Class.forName(androidJSO.getString("class").trim()));
                    try {
                        // Every key in value becomes a string extra. If value is missing or not
                        // JSON, or a key fails mid-loop, the error is logged and the activity
                        // still starts with whatever extras were added.
                        JSONObject valueJSO = new JSONObject(androidJSO.getString("value"));
                        JSONObject jso1 = new JSONObject(androidJSO.getString("value"));
                        JSONArray jsonArray = jso1.names();
                        for(int i = 0;i<jsonArray.length();i++){
                            String key = jsonArray.getString(i);
                            mIntent.putExtra(key,valueJSO.getString(key));
                        }
                    }catch (Exception e){
                        Log.e("跳转出错1","出错的地方="+e.getMessage());
                    }

                    mContext.startActivity(mIntent);
                }
            }
        }catch (Exception e){
            Log.e("跳转出错1","出错的地方="+e.getMessage());
        }
    }
}

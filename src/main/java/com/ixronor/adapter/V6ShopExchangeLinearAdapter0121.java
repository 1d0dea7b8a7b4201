/*
 * Shows redemption records and handles three kinds of tap on each row. Each row shows a formatted
 * code, a status string for statuses 0 to 3 and the shop name. onBindViewHolder writes the row
 * position as a tag on container, shop_call and shop_guide. onClick dispatches on the tapped
 * view's id and uses that tag to find the record. A tap on container or shop_con opens the shop
 * detail screen by id. The call button dials the record's mobile number, and the guide button
 * opens an AMap driving route to the shop's coordinates.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberia.R;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.ixronor.activity.ShangquanShopDetailActivity0117;
import com.ixronor.ui.GlideRoundTransform;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换记录
 */
public class V6ShopExchangeLinearAdapter0121 extends RecyclerView.Adapter<V6ShopExchangeLinearAdapter0121.VH> implements View.OnClickListener {


    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Each branch has its own try, so a failure in one action ends silently without affecting the
     * others.
     */
    @Override
    public void onClick(View v) {
        // The tag is cast before the switch. A null tag fails only later, when getJSONObject
        // unboxes it inside a try.
        Integer postion = (Integer) v.getTag();
        //用来区分处理哪一个控件？
        switch (v.getId()) {
            case R.id.shop_con:
            case R.id.container:
                try {
                    JSONObject record = list.getJSONObject(postion);
                    Intent intent = new Intent(mContext, ShangquanShopDetailActivity0117.class);
                    // Only the record's id is passed on, as a string extra.
                    intent.putExtra("id", record.getString("id"));
                    mContext.startActivity(intent);

                } catch (Exception e) {

                }
                break;
            case R.id.shop_call:
                try {
                    JSONObject record = list.getJSONObject(postion);
                    // ACTION_CALL places the call directly, which Android allows only with the
                    // CALL_PHONE permission. Without it, startActivity throws, and the empty catch
                    // swallows the error.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + record.getString("mobile")));
                    mContext.startActivity(intent);

                } catch (Exception e) {

                }
                break;
            case R.id.shop_guide:
                try {
                    JSONObject record = list.getJSONObject(postion);
                    // lat and lng arrive as strings. A non-numeric value throws
                    // NumberFormatException, and the route page is then never shown.
                    Double lat2 = Double.valueOf(record.getString("lat"));
                    Double lng2 = Double.valueOf(record.getString("lng"));

                    // Builds only the destination: a Poi named after shop_name at the parsed
                    // coordinates, in driving mode. The first two arguments are null.
                    AmapNaviParams p = new AmapNaviParams(null, null, new Poi(record.getString("shop_name"), new LatLng(lat2, lng2), ""), AmapNaviType.DRIVER);
                    // Every callback is empty, and the three custom-view getters return null, so
                    // nothing flows back from the navigation page to the adapter.
                    AmapNaviPage.getInstance().showRouteActivity(mContext, p, new INaviInfoCallback() {
                        @Override
                        public void onInitNaviFailure() {

                        }

                        @Override
                        public void onGetNavigationText(String s) {

                        }

                        @Override
                        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                        }

                        @Override
                        public void onArriveDestination(boolean b) {

                        }

                        @Override
                        public void onStartNavi(int i) {

                        }

                        @Override
                        public void onCalculateRouteSuccess(int[] ints) {

                        }

                        @Override
                        public void onCalculateRouteFailure(int i) {

                        }

                        @Override
                        public void onStopSpeaking() {

                        }

                        @Override
                        public void onReCalculateRoute(int i) {

                        }

                        @Override
                        public void onExitPage(int i) {

                        }

                        @Override
                        public void onStrategyChanged(int i) {

                        }

                        @Override
                        public View getCustomNaviView() {
                            return null;
                        }

                        @Override
                        public View getCustomMiddleView() {
                            return null;
                        }

                        @Override
                        public void onArrivedWayPoint(int i) {

                        }

                        @Override
                        public void onMapTypeChanged(int i) {

                        }

                        @Override
                        public void onNaviDirectionChanged(int i) {

                        }

                        @Override
                        public void onDayAndNightModeChanged(int i) {

                        }

                        @Override
                        public void onBroadcastModeChanged(int i) {

                        }

                        @Override
                        public void onScaleAutoChanged(boolean b) {

                        }

                        @Override
                        public View getCustomNaviBottomView() {
                            return null;
                        }
                    });


                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * This array is shared by getItemCount, binding and every click branch.
     */
    private JSONArray list;
    private Resources res;


    /**
     * Replaces the data set and redraws all rows, so all three position tags are rewritten.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * s must be non-null, because getItemCount calls length() on it directly.
     */
    public V6ShopExchangeLinearAdapter0121(Context c, JSONArray s) {
        this.mContext = c;
        list = s;
        inflater = LayoutInflater.from(c);
        res = c.getResources();
        this.tf = new GlideRoundTransform(c, 5);
    }

    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so that the RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exchange_history, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            JSONObject record = list.getJSONObject(position);
            // Every clickable view must carry the current position, because onClick reads it from
            // whichever view was tapped.
            holder.container.setTag(position);
            //display data

            holder.detail_code.setText(String.format(res.getString(R.string.exchange_shitory_code), record.getString("code")));
            // Status codes 0, 1, 2 and 3 map to the strings shop_status0 to shop_status3.
            switch (record.getInt("status")) {
                case 0:
                    holder.detail_status.setText(res.getString(R.string.shop_status0));
                    break;
                case 1:
                    holder.detail_status.setText(res.getString(R.string.shop_status1));
                    break;
                case 2:
                    holder.detail_status.setText(res.getString(R.string.shop_status2));
                    break;
                case 3:
                    holder.detail_status.setText(res.getString(R.string.shop_status3));
                    break;
            }
            holder.detail_name.setText(record.getString("shop_name"));
            holder.detail_address.setText(record.getString("shop_name"));
            // The call and guide buttons receive the same position tag as the container.
            holder.shop_call.setTag(position);
            holder.shop_guide.setTag(position);

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    /**
     * Registers the adapter as the listener on three views once per holder. onClick separates the
     * taps by view id.
     */
    class VH extends RecyclerView.ViewHolder {


        TextView detail_code;
        TextView detail_status;
        TextView detail_name;
        TextView detail_address;
        TextView shop_call;
        TextView shop_guide;
        View container;

        public VH(View itemView) {
            super(itemView);

            detail_code = (TextView) itemView.findViewById(R.id.detail_code);
            detail_status = (TextView) itemView.findViewById(R.id.detail_status);
            detail_name = (TextView) itemView.findViewById(R.id.detail_name);
            detail_address = (TextView) itemView.findViewById(R.id.detail_address);
            shop_call = (TextView) itemView.findViewById(R.id.shop_call);
            shop_call.setOnClickListener(V6ShopExchangeLinearAdapter0121.this);
            shop_guide = (TextView) itemView.findViewById(R.id.shop_guide);
            shop_guide.setOnClickListener(V6ShopExchangeLinearAdapter0121.this);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(V6ShopExchangeLinearAdapter0121.this);
        }
    }

    private final GlideRoundTransform tf;

    /**
     * Returns the position; RecyclerView uses it only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}

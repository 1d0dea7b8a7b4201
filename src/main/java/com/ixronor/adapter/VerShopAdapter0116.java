/*
 * Shows a vertical list of shops from a JSONArray of objects. Each row has a rounded-corner
 * picture, name, category, distance and address. onCreateViewHolder inflates a row, and its VH
 * finds the views and makes the adapter the click listener for three targets. onBindViewHolder
 * fills the views and stores the row position in each target's tag. onClick reads that tag back to
 * pick the JSON object, then opens the shop detail screen, dials the shop, or converts the shop's
 * coordinates and opens an AMap driving route page.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.bumptech.glide.Glide;
import com.ixronor.activity.ShangquanShopDetailActivity0117;
import com.ixronor.ui.GlideRoundTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerShopAdapter0116 extends RecyclerView.Adapter<VerShopAdapter0116.VH> implements
        View.OnClickListener  {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shop objects indexed by adapter position; it must be non-null, since getItemCount calls
     * length() on it directly.
     */
    private JSONArray list;
    private Resources res;
    /**
     * One rounded-corner transform built with the argument 5 in the constructor and reused for
     * every picture load.
     */
    private final GlideRoundTransform tf;
    /**
     * Divider mode read on each bind: only 1 has an effect, painting the divider white, and
     * nothing paints it back, so a recycled divider that is already white stays white.
     */
    private int divider_color;
    /**
     * Replaces the whole data set and redraws every row, so the positions stored in tags point
     * into the new array once the rows are bound again.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public VerShopAdapter0116(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
        tf = new GlideRoundTransform(mContext, 5);
    }
    /**
     * Does not notify the adapter, so it affects only rows bound after the call.
     */
    public void setDivider(int line){
        divider_color = line;
    }
    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ver_shop, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The single shared onClick finds the row's JSON object through these tags. They are
        // rewritten on every bind because recycled views would otherwise carry an old position.
        holder.shop_con.setTag(position);
        holder.shop_call.setTag(position);
        holder.shop_guide.setTag(position);
        // optString yields an empty string for a missing key, so every field is rewritten on
        // each bind. Other failures are logged.
        try {
            JSONObject info = list.getJSONObject(position);
            // A missing stores_pics key hands Glide an empty string, and tf rounds the corners of
            // whatever loads.
            Glide.with(mContext).load(info.optString("stores_pics")).transform(tf).into(holder.shop_pic);

            holder.shop_name.setText(info.optString("shop_name"));
            holder.shop_tag.setText(info.optString("category_name"));
            // The distance value is appended as given to the localized prefix, with no unit added
            // here.
            holder.shop_distance.setText(res.getString(R.string.away_from_u)+info.optString("distance"));
            holder.shop_address.setText(info.optString("address"));

            if(divider_color==1){
                holder.shop_divider.setBackgroundColor(res.getColor(R.color.white));
            }
        } catch (final Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks up the row views once per inflated row; the three click targets share the adapter as
     * listener, so onClick tells them apart by view id.
     */
    class VH extends RecyclerView.ViewHolder {
        ImageView shop_pic;
        TextView shop_name;
        TextView shop_tag;
        TextView shop_distance;
        TextView shop_address;
        View shop_con;
        View shop_call;
        View shop_guide;
        View shop_divider;
        public VH(View itemView) {
            super(itemView);
            shop_pic = (ImageView) itemView.findViewById(R.id.shop_pic);
            shop_name = (TextView) itemView.findViewById(R.id.shop_name);
            shop_tag = (TextView) itemView.findViewById(R.id.shop_tag);
            shop_distance = (TextView) itemView.findViewById(R.id.shop_distance);
            shop_address = (TextView) itemView.findViewById(R.id.shop_address);
            shop_con = itemView.findViewById(R.id.shop_con);
            shop_con.setOnClickListener(VerShopAdapter0116.this);
            shop_call = itemView.findViewById(R.id.shop_call);
            shop_call.setOnClickListener(VerShopAdapter0116.this);
            shop_guide = itemView.findViewById(R.id.shop_guide);
            shop_guide.setOnClickListener(VerShopAdapter0116.this);
            shop_divider = itemView.findViewById(R.id.shop_divider);
        }
    }


    /**
     * Branches on the clicked view's id and takes the position from the tag written at bind time.
     * Each branch reads list with strict getters, so a missing key or a non-numeric coordinate
     * throws, is caught at the end, and nothing is started.
     */
    public void onClick(View v){
        int index ;
        try {
            index = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.shop_con: {
                    JSONObject obj = list.getJSONObject(index);
                    Intent myIntent = new Intent(mContext, ShangquanShopDetailActivity0117.class);
                    // The detail activity receives the shop id as the string extra "id".
                    myIntent.putExtra("id", obj.getString("id"));
                    mContext.startActivity(myIntent);
                }
                break;
                case R.id.shop_call: {
                    JSONObject obj = list.getJSONObject(index);
                    // ACTION_CALL dials at once instead of opening the dialer, using the mobile
                    // field as a tel: URI; Android requires the call-phone permission for this.
                    Intent phoneIntent = new Intent("android.intent.action.CALL");
                    phoneIntent.setData(Uri.parse("tel:" + obj.getString("mobile")));
                    mContext.startActivity(phoneIntent);
                }
                break;
                case R.id.shop_guide: {
                    JSONObject obj = list.getJSONObject(index);

                    // lat and lng arrive as strings, and Double.valueOf throws
                    // NumberFormatException on non-numeric text, which ends the click in the catch
                    // below.
                    Double tlat = Double.valueOf(obj.getString("lat"));
                    Double tlon = Double.valueOf(obj.getString("lng"));


                    //转换
                    CoordinateConverter converter = new CoordinateConverter(mContext);
                    converter.from(CoordinateConverter.CoordType.BAIDU);// 待转换坐标类型
                    converter.coord(new LatLng(tlat,tlon));//传入并设置所需转换的经纬度

                    // convert() returns the point in AMap coordinates; when it yields null, the
                    // destination falls back to latitude 0 and longitude 0.
                    LatLng convertLatLng = converter.convert();

                     Double qlat = 0d;
                    Double qlon = 0d;
                    if(convertLatLng!=null){
                        qlat = convertLatLng.latitude;
                        qlon = convertLatLng.longitude;
                    }

                    // The POI carries the shop name as its label and an empty string as its id.
                    Poi end = new Poi(obj.getString("shop_name"), new LatLng(qlat, qlon), "");

                    // The start point and way points are passed as null; only the end point and
                    // driving mode are given.
                    AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER);

                    // Every callback method is empty and the custom view getters return null, so
                    // the route page uses its own views and this adapter reacts to no navigation
                    // event.
                    AmapNaviPage.getInstance().showRouteActivity(mContext,params,  new INaviInfoCallback() {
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
                        public View getCustomNaviBottomView() {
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
                        public View getCustomMiddleView() {
                            return null;
                        }

                        @Override
                        public void onStopSpeaking() {

                        }
                    });
                }
                break;
                default:break;
            }
        }
        catch(final Exception e){

        }
    }
}

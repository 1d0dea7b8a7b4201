/*
 * Adapts a list of OrderHistoryBean.Data.GoodData into swipeable rows. The front view of each row
 * shows the nested Goods picture and title, a type-specific price line, the saved amount and the
 * formatted add time. The rear view holds a delete control. On each bind, getView wires the delete
 * control to deleteOrder with the row's id. deleteOrder posts a signed delete request through OkGo
 * and, on the success code, has the hosting V3OrderHistoryActivity reload through getHistoryList.
 * When the global CommonValues.HISTORT_TYPE is 1, getView hides the order number and swaps the
 * amount and time texts.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.valrotec.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.CornerTransform;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class V5SwipeAdapter218 extends BaseAdapter  {
	private Context mContext;

	private  List<OrderHistoryBean.Data.GoodData> callslogs;
   private Resources res;

	/**
	 * The list is kept by reference and may be null; getCount then returns zero.
	 */
	public V5SwipeAdapter218(Context context, List<OrderHistoryBean.Data.GoodData> orderlist) {
		this.callslogs = orderlist;
		this.mContext = context;
		res=mContext.getResources();
	}

	/**
	 * Replaces the list and triggers a full rebind through getCount and getView.
	 */
	public void updateData(List<OrderHistoryBean.Data.GoodData> orderlist) {
		this.callslogs = orderlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null != callslogs ? callslogs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return callslogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; recycled rows bring their holder
		// back through the wrapper's tag.
		if (convertView == null) {
			View mRfContent = LayoutInflater.from(mContext).inflate(R.layout.test2218, parent, false);
			View view = LayoutInflater.from(mContext).inflate(R.layout.v3_order_history_item_layout_218, parent, false);
			holder = new ViewHolder();
			holder.touxiangIv= (ImageView) view.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.orderNumTv= (TextView) view.findViewById(R.id.order_list_order_num_tv);
			holder.titleTv= (TextView) view.findViewById(R.id.youhui_goodslist_item_title_tv);
			holder.priceTv=(TextView)view.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			holder.discountTv=(TextView)view.findViewById(R.id.order_list_discount_tv);
			holder.castTv=(TextView)view.findViewById(R.id.order_list_cast_tv);
			holder.timeTv=(TextView)view.findViewById(R.id.youhui_goodslist_item_discount_tv);
			holder.deleteIv = (RelativeLayout)mRfContent.findViewById(R.id.log_delete_iv);
			holder.mIvLabel = (ImageView)view.findViewById(R.id.youhui_goodslist_item_label_iv);

			// The holder is tagged on the SwipeItemLayout, since that wrapper is what is returned
			// and recycled.
			SwipeItemLayout swipeLayout = new SwipeItemLayout(view,mRfContent, null, null);
			swipeLayout .setTag(holder);
			convertView = swipeLayout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderHistoryBean.Data.GoodData commditymess = callslogs.get(position);
		// Picture, title and both fees come from the nested Goods object, so getGoods must not
		// return null for any listed item.
		OrderHistoryBean.Data.GoodData.Goods goodData=commditymess.getGoods();

		// A new corner transform with a 5 dp radius, converted to pixels, is made on each bind.
		// Memory and disk caching are both skipped, so the picture is fetched again every time the
		// row binds.
		CornerTransform transformation = new CornerTransform(mContext, CornerTransform.dip2px(mContext, 5));
		transformation.setExceptCorner(false,true,false,true);
		Glide.with(mContext.getApplicationContext())                             //配置上下文
				.load(goodData.getItempic())      //设置图片路径
				.asBitmap() //强制Glide返回一个Bitmap对象
				.skipMemoryCache(true)//不使用内存缓存
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.transform(transformation)

				.into(holder.touxiangIv);

		// The order number is filled into the R.string.order_sn pattern and drawn with fake bold.
		holder.orderNumTv.setText(String.format(res.getString(R.string.order_sn), commditymess.getOrderSn()));
		holder.orderNumTv.getPaint().setFakeBoldText(true);
		holder.titleTv.setText("      "+goodData.getTitle());
		// Item types 1, 2 and 4 choose their own price prefix and label. Every other value,
		// including 3, falls to the default pair.
		switch (commditymess.getItem_type()){
			case 1:
				holder.priceTv.setText(res.getString(R.string.tmalllprice)+goodData.getItemfee());
				holder.mIvLabel.setBackgroundResource(R.drawable.icon_tm);
				break;
			case 2:
				holder.priceTv.setText(res.getString(R.string.tbprice)+goodData.getItemfee());
				holder.mIvLabel.setBackgroundResource(R.drawable.icon_tb);
				break;
			case 4:
				holder.priceTv.setText(res.getString(R.string.pddprice)+goodData.getItemfee());
				holder.mIvLabel.setBackgroundResource(R.drawable.icon_pdd);
				break;
			default:
				holder.priceTv.setText(res.getString(R.string.jdprice)+goodData.getItemfee());
				holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd);
				break;
		}
		// Both fees must be numeric strings, or BigDecimal throws NumberFormatException. For
		// example, "19.90" minus "15.00" gives 4.90, keeping two decimal places.
		BigDecimal bigDecimal1 = new BigDecimal(goodData.getItemfee());
		BigDecimal bigDecimal2 = new BigDecimal(goodData.getItemfee2());
		BigDecimal   result = bigDecimal1.subtract(bigDecimal2);

		holder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount), result ));

		// The cast view is hidden on every bind, so it never shows in any row.
		holder.castTv.setVisibility(View.GONE);


		// Multiplying by 1000L makes the product a long, so a seconds value such as 1700000000
		// becomes 1700000000000 ms without int overflow.
		String time=getDateToString(commditymess.getAddTime()*1000L,"yyyy-MM-dd HH:mm:ss");
		holder.timeTv.setText(String.format(res.getString(R.string.order_time),time ));

		// A new listener is set on each bind so that the captured item matches the position the
		// recycled row now shows.
		holder.deleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除订单
				deleteOrder(String.valueOf(commditymess.getId()));

			}
		});
		// This must stay after the default texts because it overwrites the discount and time texts
		// just set, using the "already get" and "browser time" patterns instead.
		if (CommonValues.HISTORT_TYPE==1){
			holder.orderNumTv.setVisibility(View.GONE);
			holder.discountTv.setText(String.format(res.getString(R.string.already_get_amount), result ));
			holder.timeTv.setText(String.format(res.getString(R.string.browser_time),time ));
		}
		return convertView;
	}
	/**
	 * Formats epoch milliseconds in the default locale and time zone with a new formatter on each
	 * call.
	 */
	public static String getDateToString(long time,String str) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat(str);
		return sf.format(d);
	}

	class ViewHolder {
		public ImageView touxiangIv;
		ImageView moreBtn;
		public RelativeLayout moreRl;
		TextView titleTv;
		TextView priceTv;
		ImageView typeIv;
		public ImageView mIvLabel;
		TextView discountTv;
		public TextView castTv;
		public TextView timeTv;
		public TextView orderNumTv;
		public RelativeLayout deleteIv;
	}
	/**
	 * 删除订单
	 */
	private void deleteOrder(String id) {
		// Only a missing MD5 algorithm is caught; then no request is made.
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);

			// The signed string lists act, agent_id, id and mobile in alphabetical key order, then
			// appends the seconds timestamp and CommonValues.iKey with no separators. The same
			// time string is sent as a parameter.
			String tmpStr = "act="+"delete"+"&agent_id=" + CommonValues.iAgentId + "&id=" + id
					+ "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;

			String sToken = MD5.getMD5(tmpStr);
			String url = CommonValues.BASEURL + "/api/v1/exchange";

			OkGo.<String>post(url)
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("act","delete")
					.params("id", String.valueOf(id))
					.params("agent_id",CommonValues. iAgentId)
					.params("time", time)
					.params("token", sToken)
					.execute(new StringCallback() {

						// Code "000000" toasts the message and reloads through getHistoryList,
						// which requires mContext to be a V3OrderHistoryActivity. Other codes only
						// toast.
						@Override
						public void onSuccess(Response<String> response) {
							try {
								String reponseText = response.body();
								JSONObject jsonObject = new JSONObject(reponseText);
								String sCode = jsonObject.getString("code");
								String sMsg = jsonObject.getString("msg");

								if (sCode.equals("000000")) {
									Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT)
											.show();
										((V3OrderHistoryActivity) mContext).getHistoryList();

								} else {
									Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// Network or HTTP failures show a fixed failure toast and leave the list
						// as is.
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String reponseText = response.body();
							Toast.makeText(mContext, "删除失败，请检查网络", Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		}
	}

}

/*
 * Binds a list of V5StockBean.GoodData to swipeable rows. Each row pairs a front view with a rear
 * view that holds a delete control, and a SwipeItemLayout wraps the two. The front view shows the
 * picture, the title, a label and two prices. The adapter is the click listener for both buttons
 * in a row. getView stores the row's GoodData in each button's tag, and onClick reads it back to
 * either open V5CatergoryActivity with a search on the title or call deleteOrder. deleteOrder
 * posts a signed cancel request through OkGo and, on a reply, toasts the server message and asks
 * the hosting V5StockActivity to reload.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.bean.V5StockBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class V5SwipeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private  List<V5StockBean.GoodData> callslogs;
	private Resources res;


	/**
	 * The list is kept by reference and may be null; getCount then reports zero until updateData
	 * supplies a list.
	 */
	public V5SwipeAdapter(Context context, List<V5StockBean.GoodData> orderlist) {
		this.callslogs = orderlist;
		this.mContext = context;
		res= mContext.getResources();
	}

	/**
	 * Replaces the list reference and notifies the view, so the ListView calls getCount and
	 * getView again against the new list.
	 */
	public void updateData(List<V5StockBean.GoodData> orderlist) {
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
		// Position doubles as the id, so an id names a slot, not an item, and can point at a
		// different item after updateData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are built and styled only when nothing is recycled. A reused convertView already
		// carries its holder and fixed styling, so this block runs once per row view.
		if (convertView == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_v5_list, parent, false);
			View mRfContent = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
			holder = new ViewHolder();
			holder.youhui_goodslist_item_icon_iv =(ImageView)view.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.youhui_goodslist_item_label_iv =(ImageView)view.findViewById(R.id.youhui_goodslist_item_label_iv);
			holder.youhui_goodslist_item_title_tv =(TextView)view.findViewById(R.id.youhui_goodslist_item_title_tv);				
			holder.youhui_goodslist_item_teal_price_tv =(TextView)view.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			holder.youhui_goodslist_item_discount_tv =(TextView)view.findViewById(R.id.youhui_goodslist_item_discount_tv);
			// setFlags replaces every paint flag, so anti-aliasing must be set again next to the
			// strike-through.
			holder.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.youhui_goodslist_item_sales_tv=(TextView)view.findViewById(R.id.youhui_goodslist_item_sales_tv);
			holder.v5_list_function=(TextView)view.findViewById(R.id.v5_list_function);

			// The sales view is turned into a fixed "similar" button with the same text, size and
			// colours in every row, so it is styled once here rather than per bind.
			holder.v5_list_function.setVisibility(View.INVISIBLE);
			holder.youhui_goodslist_item_sales_tv.setOnClickListener(this);
			holder.youhui_goodslist_item_sales_tv.setTextSize(14f);
			holder.youhui_goodslist_item_sales_tv.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
			holder.youhui_goodslist_item_sales_tv.setText(R.string.silimar);
			holder.youhui_goodslist_item_sales_tv.setTextColor(res.getColor(R.color.white));

			// The delete control is looked up in the rear view, not the front one.
			holder.log_delete_iv = (RelativeLayout)mRfContent.findViewById(R.id.log_delete_iv);
			holder.log_delete_iv.setOnClickListener(this);

			// The holder goes on the wrapper because the wrapper is what getView returns and what
			// comes back later as convertView.
			SwipeItemLayout  swipeLayout = new SwipeItemLayout(view,mRfContent, null, null);
			swipeLayout .setTag(holder);
			convertView = swipeLayout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		 // Everything from here on runs for new and recycled rows alike, so each view must be
		 // overwritten for the current item.
		 final V5StockBean.GoodData commditymess = callslogs.get(position);
		// The same default image serves as placeholder and error image, so a row whose picture is
		// missing or fails to load still shows a picture.
		Glide.with(mContext.getApplicationContext())                             //配置上下文
				.load(commditymess.getItempic())      //设置图片路径
				.centerCrop()
				.placeholder(R.drawable.commdity_default)     //设置占位图片
				.error(R.drawable.commdity_default)
				.into(holder.youhui_goodslist_item_icon_iv);

		holder.youhui_goodslist_item_title_tv.setText("      "+commditymess.getTitle());

		// Types 1 to 5 choose a label. Any other value clears the background with 0, so a recycled
		// row cannot keep the previous item's label.
		switch (commditymess.getType()) {
			case 1:
				holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_tm);
				break;
			case 2:
				holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_tb);
				break;
			case 3:
				holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_jd);
				break;
			case 4:
				holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_pdd);
				break;
			case 5:
				holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_wph);
				break;
			default:
				holder.youhui_goodslist_item_label_iv.setBackgroundResource(0);
				break;
		}
		// The plain price shows itemfee2 and the struck-through price shows itemfee, each prefixed
		// with R.string.dollar.
		holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar)+commditymess.getItemfee2());
		holder.youhui_goodslist_item_discount_tv .setText(res.getString(R.string.dollar)+ commditymess.getItemfee());


		// The tags are refreshed on every bind because the button views are reused across
		// positions, and onClick depends on them naming the current item.
		holder.youhui_goodslist_item_sales_tv.setTag(commditymess);
		holder.log_delete_iv .setTag(commditymess);

		return convertView;
	}
	/**
	 * Formats epoch milliseconds in the default locale and time zone. For example, 0 with
	 * "yyyy-MM-dd" gives "1970-01-01" when the zone is UTC. A new SimpleDateFormat is made on each
	 * call.
	 */
	public static String getDateToString(long time,String str) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat(str);
		return sf.format(d);
	}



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
	/**
	 * 取消收藏
	 *
	 */
	private void deleteOrder(final String sItemId,String sGoodid ) {
		// Only NoSuchAlgorithmException from MD5.getMD5 is caught; in that case nothing is sent.
		try {
			// Seconds, not milliseconds. The same string goes into both the token and the time
			// parameter, so the two stay consistent.
			String time = Long.toString(System.currentTimeMillis() / 1000);

			// The signed string lists the parameters in alphabetical key order, joined with "&",
			// then appends the time and CommonValues.iKey with no separators, for example
			// "agent_id=7&good_id=12&item_id=34&mobile=<phone>1700000000<key>".
			String tmpStr = "agent_id=" + CommonValues.iAgentId + "&good_id=" + sGoodid
					+ "&item_id=" + sItemId+ "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;

			String sToken = MD5.getMD5(tmpStr);
			String url = CommonValues.BASEURL + "api/collect/cancleCollect";

			// tag(this) groups the request under this adapter in OkGo. NO_CACHE makes every call
			// go to the network.
			OkGo.<String>post(url)
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("good_id", sGoodid)
					.params("item_id",sItemId )
					.params("agent_id",CommonValues. iAgentId)
					.params("time", time)
					.params("token", sToken)
					.execute(new StringCallback() {

						// When code is "000000", the list is reloaded through getCommdityList,
						// which needs mContext to be a V5StockActivity or the cast throws. Any
						// other code only shows the server message.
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
									((V5StockActivity) mContext).getCommdityList();
								} else {
									Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								// A reply that is not valid JSON, or lacks code or msg, shows a
								// failure toast and still reloads, so the list shows the server's
								// current state.
								e.printStackTrace();
								Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT)
										.show();
								((V5StockActivity) mContext).getCommdityList();
							}

						}

						// Transport or HTTP failures only toast; the list is not reloaded.
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String reponseText = response.body();
							Toast.makeText(mContext, "取消收藏失败，请检查网络", Toast.LENGTH_SHORT)
									.show();

						}
					});
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		}
	}

	@Override
	public void onClick(View v) {
		 // The tag is the GoodData set in getView, and both click targets carry one.
		 V5StockBean.GoodData data =(V5StockBean.GoodData ) v.getTag();

		switch (v.getId()) {
			case R.id.log_delete_iv://取消收藏
				deleteOrder(data.getItemid(),data.getGoodid());
				break;
			// Opens a search screen with a fixed endpoint path, the "similar" title and this
			// item's title as keyword; the two boolean extras are passed as true.
			case R.id.youhui_goodslist_item_sales_tv:
				Intent i = new Intent(mContext, V5CatergoryActivity.class);
				i.putExtra("url", "api/v5/allarea/type/Search");
				i.putExtra("title", res.getString(R.string.silimar));
				i.putExtra("keyword", data.getTitle());
				i.putExtra("is_horizatal", true);
				i.putExtra("is_need_filter", true);
				mContext.startActivity(i);
				break;
		}

	}

}

/*
 * Renders order history rows from a JSONArray of order objects and handles taps on them. getView
 * fills each row from its order and sets the two action buttons' labels and visibility from
 * order_status; it tags every clickable view with its row position and registers the adapter as
 * their listener. onClick reads that tag back, takes the same order, and copies text to the
 * clipboard, opens a goods detail screen, starts an image pick or popup, or sends a signed GET
 * request to confirm receipt or delete the order. After a successful request it asks the hosting
 * activity to reload the list, so the Context must be one of the two history activities it casts
 * to.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrotec.activity.SelfrunHistoryActivity416;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.SelfMallDetailActivity314;
import com.ixronor.activity.SelfrunHistoryActivity314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener instance serves all rows; which order a click belongs to comes only from the
 * clicked view's Integer tag.
 */
public class OrderHistoryAdapter314 extends BaseAdapter implements View.OnClickListener{
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private JSONArray list;
	private LayoutInflater inflater;
	private Context mContext;
	private Resources res;
	@Override
	public void onClick(View v) {
		int id=v.getId();
		try {
			// The tag holds the position written in getView; a view without an Integer tag throws
			// here and the outer catch drops the click silently.
			int position=(Integer) v.getTag();
			final JSONObject jsbean=list.getJSONObject(position);
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if (id== R.id.hisroty_order_copy) {
				Toast.makeText(mContext,R.string.copied, Toast.LENGTH_SHORT).show();
				// 将文本内容放到系统剪贴板里。

				cm.setPrimaryClip(ClipData.newPlainText("text",jsbean.getString("order_sn")));
			} else if (id== R.id.confirm_container) {
				// If any goods field is missing, the remaining extras are skipped but the detail
				// screen still starts.
				Intent intent=new Intent(CommonValues.getActivity(),SelfMallDetailActivity314.class);
				try {
					JSONObject jsbeangood=jsbean.getJSONObject("goods");
					intent.putExtra("itemid", String.valueOf(jsbeangood.getInt("goods_id")));//商品ID
					intent.putExtra("itempic",String.valueOf(jsbeangood.getString("goods_image")));//商品图片
					intent.putExtra("title",String.valueOf(jsbeangood.getString("goods_name")));//商品名称
				} catch (Exception e) {

				}
				mContext.startActivity(intent);
			}else if (id== R.id.hisroty_order_deliver_hint_copy) {
				// The copied text is shipping_name and shipping_no joined with no separator, e.g.
				// "Post" and "123" become "Post123".
				Toast.makeText(mContext,R.string.copied, Toast.LENGTH_SHORT).show();
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText("text",jsbean.getString("shipping_name")+jsbean.getString("shipping_no")));
			}else if (id== R.id.order_history_fun1) {
				try {
					// Status 1 with agent 9799 stores order_sn in the public field, then opens the
					// image picker from SelfrunHistoryActivity314 with request code 0; other
					// agents get showPop on SelfrunHistoryActivity416.
					if (jsbean.getInt("order_status")==1) {
						if (CommonValues.iAgentId.equals("9799")) {
							order_sn=jsbean.getString("order_sn");
							Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							((SelfrunHistoryActivity314) mContext).startActivityForResult(intent,0);
						} else {
							((SelfrunHistoryActivity416) mContext).showPop(jsbean.getString("order_sn"));
						}

					}else if (jsbean.getInt("order_status")==2) {//待收货确认收货
						String url = "https://shop.example/shopself/order/orderConfirm";
						// Time is in whole seconds and is sent as the time parameter, so the
						// server can rebuild the same hash input.
						String time = Long.toString(System.currentTimeMillis() / 1000);
						// The hash input has no separators after uid: agent 12, order 34, uid 56
						// and time T give "agent_id=12&order_id=34&uid=56" followed by T and then
						// selfrunKey.
						String KeySource = "agent_id=" + CommonValues.iAgentId + "&order_id=" + jsbean.getInt("id") + "&uid=" + CommonValues.iUID + time +CommonValues.selfrunKey;
						String md5Value = MD5.getMD5(KeySource);
						// NO_CACHE makes OkGo always go to the network; tag(this) groups the
						// request under this adapter for OkGo's cancel-by-tag.
						OkGo.<String>get(url)
								.tag(this)
								.cacheKey("commdityList")
								.cacheMode(CacheMode.NO_CACHE)
								.params("agent_id", CommonValues.iAgentId)
								.params("order_id", jsbean.getInt("id"))
								.params("uid", CommonValues.iUID)
								.params("time", time)
								.params("token", md5Value)
								.execute(new StringCallback() {
									@Override
									public void onSuccess(Response<String> response) {
										String json = response.body();
										try {
											// A body without a msg key throws here, so neither the
											// toast nor the reload happens.
											JSONObject jsonObject=new JSONObject(json);
											String msg=jsonObject.getString("msg");

											Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
											// SelfrunHistoryActivity314 gets the order's status
											// and 1; any other context is cast to
											// SelfrunHistoryActivity416, which throws if it is
											// neither.
											if(mContext instanceof SelfrunHistoryActivity314)
												((SelfrunHistoryActivity314) mContext).getHistoryList(jsbean.getInt("order_status"),1);
											else
												((SelfrunHistoryActivity416) mContext).getHistoryList();
										} catch (Exception e){
											e.printStackTrace();
										}
									}
									@Override
									public void onError(Response<String> response) {
										// Only the default StringCallback handling runs on
										// failure; no toast or reload follows.
										super.onError(response);
										String result = response.body();
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Test Point"+e.getMessage());
				}
			}else if (id== R.id.order_history_fun2) {//删除订单
				try {
				 	String url = "https://shop.example/shopself/order/orderDelete";
					String time = Long.toString(System.currentTimeMillis() / 1000);
					String KeySource = "agent_id=" + CommonValues.iAgentId + "&order_id=" + jsbean.getInt("id") + "&uid=" + CommonValues.iUID + time +CommonValues.selfrunKey;
					String md5Value = MD5.getMD5(KeySource);
					OkGo.<String>get(url)
							.tag(this)
							.cacheKey("commdityList")
							.cacheMode(CacheMode.NO_CACHE)
							.params("agent_id", CommonValues.iAgentId)
							.params("order_id", jsbean.getInt("id"))
							.params("uid", CommonValues.iUID)
							.params("time", time)
							.params("token", md5Value)
							.execute(new StringCallback() {
								@Override
								public void onSuccess(Response<String> response) {
									String json = response.body();
									try {
										JSONObject jsonObject=new JSONObject(json);
										String msg=jsonObject.getString("msg");

										Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
										if(mContext instanceof SelfrunHistoryActivity314)
											((SelfrunHistoryActivity314) mContext).getHistoryList(jsbean.getInt("order_status"),1);
										else
											((SelfrunHistoryActivity416) mContext).getHistoryList();
									} catch (Exception e){
										e.printStackTrace();
									}
								}
								@Override
								public void onError(Response<String> response) {
									super.onError(response);
									String result = response.body();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Test Point"+e.getMessage());
				}
			} else
				return;
		} catch (Exception e) {
			;
		}
	}
	public JSONArray getList() {
		return list;
	}
	/**
	 * Replaces the array and redraws; identical in effect to updataData.
	 */
	public void setList(JSONArray list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public OrderHistoryAdapter314(Context mContext, JSONArray list) {
		super();
		this.mContext = mContext;
		this.list=list;
		this.inflater = LayoutInflater.from(mContext);
		this.res=mContext.getResources();
	}

	public void updataData(JSONArray list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if (list==null) {
			return 0;
		}
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position makes JSONArray throw; the trace is printed and null is
		// returned.
		try {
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
	@SuppressLint({ "NewApi", "StringFormatMatches" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder ;
		// Inflation, view lookup and listener wiring happen only for new rows; recycled rows keep
		// their listeners and get the holder from the tag.
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_selfrun_orderhistory_314, parent, false);
			holder.confirm_container= (LinearLayout) convertView.findViewById(R.id.confirm_container);
			holder.address_name=(TextView) convertView.findViewById(R.id.address_name);
			holder.address_phone=(TextView)convertView.findViewById(R.id.address_phone);
			holder.address_detail=(TextView)convertView.findViewById(R.id.address_detail);
			holder.hisroty_order_num=(TextView)convertView.findViewById(R.id.hisroty_order_num);
			holder.hisroty_order_copy=(TextView) convertView.findViewById(R.id.hisroty_order_copy);
			holder.confirm_item_name=(TextView)convertView.findViewById(R.id.confirm_item_name);
			holder.confirm_item_color=(TextView)convertView.findViewById(R.id.confirm_item_color);
			holder.confirm_total_price=(TextView)convertView.findViewById(R.id.confirm_total_price);
			holder.confirm_total_amount=(TextView)convertView.findViewById(R.id.confirm_total_amount);
			holder.hisroty_order_shipping_name=(TextView)convertView.findViewById(R.id.hisroty_order_shipping_name);
			holder.hisroty_order_deliver_hint_copy=(TextView)convertView.findViewById(R.id.hisroty_order_deliver_hint_copy);
			holder.order_history_fun1=(Button)convertView.findViewById(R.id.order_history_fun1);
			holder.order_history_fun2=(Button)convertView.findViewById(R.id.order_history_fun2);
			holder.confirm_pic=(ImageView)convertView.findViewById(R.id.confirm_pic);
			holder.hisroty_order_copy.setOnClickListener(this);
			holder.hisroty_order_deliver_hint_copy.setOnClickListener(this);
			holder.order_history_fun1.setOnClickListener(this);
			holder.order_history_fun2.setOnClickListener(this);
			holder.confirm_container.setOnClickListener(this);
			convertView.setTag(holder);
		}else {
			holder= (Holder) convertView.getTag();
		}
		// Tags are rewritten on every bind because a recycled row now shows another position; a
		// stale tag would make onClick act on the previous order.
		holder.hisroty_order_copy.setTag(position);
		holder.hisroty_order_deliver_hint_copy.setTag(position);
		holder.order_history_fun1.setTag(position);
		holder.order_history_fun2.setTag(position);
		holder.confirm_container.setTag(position);
		// Each field, both buttons and the picture are reset before parsing, so if a key is
		// missing below, the unset fields stay blank instead of showing the previous order's data.
		holder.address_name.setText("");
		holder.address_phone.setText("");
		holder.address_detail.setText("");
		holder.hisroty_order_num.setText("");
		holder.confirm_item_name.setText("");
		holder.confirm_item_color.setText("");
		holder.confirm_total_price.setText("");
		holder.confirm_total_amount.setText("");
		holder.hisroty_order_shipping_name.setText("");
		holder.order_history_fun1.setVisibility(View.GONE);
		holder.order_history_fun2.setVisibility(View.GONE);
		// Cancels any image load still pending for this recycled view so a late result from the
		// old row cannot land on the new one.
		Glide.clear(holder.confirm_pic);
		holder.confirm_pic.setImageResource(R.drawable.commdity_default);
		try {
			JSONObject jsbean=list.getJSONObject(position);
			holder.address_name.setText(jsbean.getString("consignee"));
			holder.address_phone.setText(jsbean.getString("mobile"));
			holder.address_detail.setText(jsbean.getString("address"));
			holder.hisroty_order_num.setText(jsbean.getString("order_sn"));
			holder.confirm_item_name.setText(jsbean.getJSONObject("goods").getString("goods_name"));
			String str=jsbean.getJSONObject("goods").getString("spec");

			String strcolor=jsbean.getJSONObject("goods").getString("color");

			// guige_color is formatted with spec as the first argument and color as the second.
			holder.confirm_item_color.setText(String.format(res.getString(R.string.guige_color), str,strcolor));
			holder.confirm_total_price.setText(jsbean.getString("total_amount"));
			holder.confirm_total_amount.setText(String.valueOf(jsbean.getJSONObject("goods").getInt("goods_num")));
			holder.hisroty_order_shipping_name.setText(jsbean.getString("shipping_no"));
			Glide.with(mContext)
					.load(jsbean.getJSONObject("goods").getString("goods_image"))
					.thumbnail(0.1f)
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.drawable.commdity_default)
					.error(R.drawable.commdity_default)
					.into(holder.confirm_pic);
			int orderStatus=jsbean.getInt("order_status");
			// Both buttons are made visible, then the switch hides them per status: 1 shows only
			// fun1 (go_pay, or upload_pic and the admin_note text for agent 9799), 2 shows only
			// fun1 as confirm_received, 3 and 5 hide both, 4 shows only fun2, and any other value
			// leaves both showing.
			holder.order_history_fun1.setVisibility(View.VISIBLE);
			holder.order_history_fun2.setVisibility(View.VISIBLE);
			switch (orderStatus) {
				case 1:holder.order_history_fun1.setText(res.getString(R.string.go_pay));
					if (CommonValues.iAgentId.equals("9799")) {
						holder.order_history_fun1.setText(res.getString(R.string.upload_pic));
					}
					holder.order_history_fun2.setVisibility(View.GONE);
					if (CommonValues.iAgentId.equals("9799")) {
						holder.hisroty_order_shipping_name.setText(jsbean.getString("admin_note"));
					}
					break;
				case 2:
					holder.order_history_fun1.setText(res.getString(R.string.confirm_received));
					holder.order_history_fun2.setVisibility(View.GONE);
					break;
				case 3:
					holder.order_history_fun1.setVisibility(View.GONE);
					holder.order_history_fun2.setVisibility(View.GONE);
					break;
				case 4:
					holder.order_history_fun1.setVisibility(View.GONE);
					break;
				case 5:
					holder.order_history_fun1.setVisibility(View.GONE);
					holder.order_history_fun2.setVisibility(View.GONE);
					break;
			}
		} catch (Exception e) {
			// Only the message is printed; fields set before the failure keep their values.
			System.out.println(e.getMessage());
		}

		return convertView;
	}

	/**
	 * Written by onClick just before the image picker opens for agent 9799.
	 */
	public String order_sn;
	private void subMit(String img_path){
	}
	/**
	 * Caches one row's views; stored as the row's tag so getView skips findViewById on reuse.
	 */
	private class Holder{
		LinearLayout confirm_container;
		TextView address_name;
		TextView address_phone;
		TextView address_detail;
		TextView hisroty_order_num;
		TextView hisroty_order_copy;
		TextView confirm_item_name;
		TextView confirm_item_color;
		TextView confirm_total_price;
		TextView confirm_total_amount;
		TextView hisroty_order_shipping_name;
		TextView hisroty_order_deliver_hint_copy;
		Button order_history_fun1;
		Button order_history_fun2;
		ImageView confirm_pic;
	}
}

/*
 * Lists payment packages of one of two kinds, chosen by which constructor ran: flowrate packages
 * (CHARGE_TYPE 1) or video packages (CHARGE_TYPE 0). getCount, getItem and getView branch on
 * CHARGE_TYPE and read the info list of the bean that constructor set. Flowrate rows hide the
 * title and colour the content and enable the purchase view by the chargable flag. Video rows pick
 * a background and purchase colour from the video package id and shrink the leading part of the
 * description. The setters do not call notifyDataSetChanged, so the caller has to refresh the list
 * after a change.
 */
package com.ixronor.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;
import com.ixronor.bean.FlowratePackageBean;
import com.ixronor.bean.VideoPackageBean;

public class ShipinPackageAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private VideoPackageBean.VideoInfo video_package;
	private FlowratePackageBean.FlowrateType flowrate_package;
	private Resources res;
	/**
	 * 0 means video and 1 means flowrate. Only the constructors set it, so passing a bean of the
	 * other kind to a setter does not change which bean the rows read.
	 */
	private int CHARGE_TYPE;//标识不同的缴费套餐类型
	//是否可以缴费
	private boolean chargable=false;

	public boolean isChargable() {
		return chargable;
	}

	public void setChargable(boolean chargable) {
		this.chargable = chargable;
	}

	public VideoPackageBean.VideoInfo getVideo_package() {
		return video_package;
	}

	public void setVideo_package(VideoPackageBean.VideoInfo video_package) {
		this.video_package = video_package;
	}


	public FlowratePackageBean.FlowrateType getFlowrate_package() {
		return flowrate_package;
	}

	public void setFlowrate_package(FlowratePackageBean.FlowrateType flowrate_package) {
		this.flowrate_package = flowrate_package;
	}

	public ShipinPackageAdapter(Activity ac, FlowratePackageBean.FlowrateType flowrate_p) {
		activity = ac;
		flowrate_package=flowrate_p;
		inflater = LayoutInflater.from(activity);
		res = ac.getResources();
		CHARGE_TYPE=1;
	}

	public ShipinPackageAdapter(Activity ac, VideoPackageBean.VideoInfo video_p) {
		activity = ac;
		video_package = video_p;
		inflater = LayoutInflater.from(activity);
		res = ac.getResources();
		CHARGE_TYPE=0;
	}

	@Override
	public int getCount() {
		// A null bean or null info list throws here and is reported as zero rows.
		try{
			if(CHARGE_TYPE==0)
				return video_package.getInfo().size();
			else
				return flowrate_package.getInfo().size();
		}catch (Exception e){
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// There is no catch here: a null bean or an out-of-range position throws to the caller.
		if(CHARGE_TYPE==0)
			return video_package.getInfo().get(position);
		else
			return flowrate_package.getInfo().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_shipin_package, parent, false);
			holder.package_title = (TextView) convertView.findViewById(R.id.package_title);
			holder.package_content = (TextView) convertView.findViewById(R.id.package_content);
			holder.package_desc = (TextView) convertView.findViewById(R.id.package_desc);
			holder.package_purchase = (TextView) convertView.findViewById(R.id.package_purchase);
			holder.package_container=convertView.findViewById(R.id.package_container);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The flowrate branch is outside any try, so a null info list or a bad position throws out
		// of getView.
		if(CHARGE_TYPE!=0){
			//如果是流量缴费，那么套餐分类名可连带着套餐一起显示，那么则直接将分类名隐藏
			holder.package_title.setVisibility(View.GONE);
			FlowratePackageBean.PackageDetail packageDetail=flowrate_package.getInfo().get(position);
			holder.package_content.setText(packageDetail.getDesc());
			holder.package_content.setGravity(Gravity.BOTTOM);
			holder.package_desc.setText(packageDetail.getRemarks());
			holder.package_desc.setTextColor(res.getColor(R.color.gray));
			// The flag is adapter-wide: all flowrate rows are gold and enabled, or all are gray
			// and disabled.
			if(this.chargable){
				holder.package_content.setTextColor(res.getColor(R.color.color_text_gold));
				//设置缴费按钮状态
				holder.package_purchase.setEnabled(true);
			}else{
				holder.package_content.setTextColor(res.getColor(R.color.gray));
				//设置缴费按钮状态
				holder.package_purchase.setEnabled(false);
			}
		}else {
			try{
				//按视频套餐id选择背景图片与缴费按钮颜色
				int color_index;
				// A null id throws here, and the catch clears the row's texts.
				switch (video_package.getId()) {
					case "9":
						color_index = 1;
						break;
					case "2":
						color_index = 2;
						break;
					case "4":
						color_index = 3;
						break;
					default:
						color_index = 0;
						break;
				}
				// The id is first mapped to an index: "9" gives 1, "2" gives 2, "4" gives 3, and
				// anything else gives 0, which uses the default background and colour. The id
				// belongs to the whole VideoInfo, so every row gets the same styling.
				switch (color_index){
					case 1:
						holder.package_container.setBackgroundResource(R.drawable.bg_youku);
						holder.package_purchase.setTextColor(res.getColor(R.color.color_sp_bg2));
						break;
					case 2:
						holder.package_container.setBackgroundResource(R.drawable.card_bg_iqiyi);
						holder.package_purchase.setTextColor(res.getColor(R.color.color_sp_bg3));
						break;
					case 3:
						holder.package_container.setBackgroundResource(R.drawable.bg_pptv);
						holder.package_purchase.setTextColor(res.getColor(R.color.color_sp_bg4));
						break;
					default:
						holder.package_container.setBackgroundResource(R.drawable.bg_mgtv);
						holder.package_purchase.setTextColor(res.getColor(R.color.color_sp_bg1));
						break;
				}

				VideoPackageBean.VideoPackages videoPackages = video_package.getInfo().get(position);
				holder.package_title.setText(videoPackages.getName());
				holder.package_content.setText(videoPackages.getRemarks());

				// If the marker character is found at index 3, the span covers indices 0 to 3 and
				// draws those four characters at half size. If it is missing, the text is set
				// unstyled.
				int index = videoPackages.getDesc().indexOf("\uffe5");
				if (index != -1) {
					SpannableString sp = new SpannableString(videoPackages.getDesc());
					sp.setSpan(new RelativeSizeSpan(0.5f), 0, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.package_desc.setText(sp);
				} else {
					holder.package_desc.setText(videoPackages.getDesc());
				}
			}catch (Exception e){
				// Only the texts are cleared. The background and purchase colour keep whatever the
				// switch or a recycled view had set.
				holder.package_title.setText("");
				holder.package_content.setText("");
				holder.package_desc.setText("");
			}
		}
		return convertView;
	}

	private class Holder {
		View package_container;
		TextView package_title;
		TextView package_content;
		TextView package_desc;
		TextView package_purchase;
	}
}

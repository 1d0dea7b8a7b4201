/*
 * Fills a list widget in one of two modes, fixed when the adapter is built. The two-argument
 * constructor shows CommdityBean.Data.Model items with their icon. The three-argument constructor
 * shows CommdityBean.Catergory items with their pic. Both modes show the item's name. The type
 * field picks which list getCount and getView read, and rows are recycled through a ViewHolder
 * tag.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.CommdityBean;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    List<CommdityBean.Data.Model> mData;
    List<CommdityBean.Catergory> cate;
    Context mContext;
    private ViewHolder vh = new ViewHolder();
    /**
     * Only the constructors assign this field, so a single adapter never mixes the two lists.
     */
    int type = 0;//0为基本栏目，为1时为自定义栏目

    public HorizontalListViewAdapter(Context mContext, List<CommdityBean.Data.Model> mData) {
        this.mData = mData;
        this.mContext = mContext;
    }

    /**
     * Choosing this overload is what switches the adapter to category mode by setting type to 1.
     */
    public HorizontalListViewAdapter(Context mContext, List<CommdityBean.Catergory> cate, int flag) {
        this.cate = cate;
        this.mContext = mContext;
        type = 1;
    }

    @Override
    public int getCount() {
        // Any non-zero type means category mode; in either mode a null list gives zero rows.
        if (type != 0) {
            return cate != null ? cate.size() : 0;
        }
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item; the data must be read from mData or cate directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A fresh holder is created only for newly inflated rows; recycled rows take theirs
            // back from the tag.
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hor2_list_item, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.hor_list_item_icon_iv);
            vh.name = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Must use the same test as getCount, or the position could index the wrong list.
        if (type != 0) {
            CommdityBean.Catergory model = cate.get(position);
            // Glide takes the application context, so the load is tied to the app's lifetime
            // rather than to the hosting screen.
            Glide.with(mContext.getApplicationContext()).load(model.getPic()).into(vh.icon);
            vh.name.setText(model.getName());
        } else {
            CommdityBean.Data.Model model = mData.get(position);
            Glide.with(mContext.getApplicationContext()).load(model.getIcon()).into(vh.icon);
            vh.name.setText(model.getName());

        }


        return convertView;
    }



    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}

/*
 * Feeds a horizontal strip of items, each showing a remotely loaded icon and a name from a model
 * list. A null list counts as empty. Rows are recycled through a holder stored in each row's tag;
 * the vh field only carries the holder of the row being bound at that moment.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenberia.R;
import com.ixronor.bean.CommdityBean;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
    List<CommdityBean.Data.Model>  mData;
    private ViewHolder vh = new ViewHolder();
    Context mContext;
    public HorizontalListViewAdapter(Context ctx, List<CommdityBean.Data.Model>  data) {
        super();
        this.mData = data;
        this.mContext = ctx;
    } 
    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model, so callers read mData to get the entry.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.hor2_list_item, null);
            // each row keeps its own holder
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.hor_list_item_icon_iv);
            vh.name = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
            convertView.setTag(vh);
        } else {
            vh = ((ViewHolder) convertView.getTag());
        }
        // The list view only asks for positions below getCount, so mData is non-null and in range
        // here.
        CommdityBean.Data.Model model = mData.get(position);

        // The application context keeps the load independent of the hosting screen's lifecycle.
        Glide.with(mContext.getApplicationContext()).load(model.getIcon()).into(vh.icon);
        vh.name.setText(model.getName());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}

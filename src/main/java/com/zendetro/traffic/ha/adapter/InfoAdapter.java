/*
 * Feeds a list of TNews items into a list view, one row per item showing title, creation time and
 * content. setData swaps in the list and notifies the view; until it is called, or when it is
 * given null, the count is zero. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, so the id lookups happen only once per inflated row.
 */
package com.zendetro.traffic.ha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.ha.R;
import com.zendetro.traffic.ha.util.TimeUtil;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<TNews> infoList;
    
    public InfoAdapter(Context context) {
        mContext = context;
    }
    /**
     * Keeps the caller's list itself rather than a copy, so changes made to it later show up on
     * the next redraw.
     */
    public void setData(List<TNews> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();       
    }
    
    @Override
    public int getCount() {
        return infoList != null ? infoList.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return infoList != null ? infoList.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot, not a particular news item.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.info_list_item, parent, false);
            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            viewHolder.dateStrTV = (TextView) convertView.findViewById(R.id.dateStrTV);
            viewHolder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        TNews info = infoList.get(position);
        
        viewHolder.titleTV.setText(info.getNewsTitle());
        // Formatted with the pattern yyyy-MM-dd HH:mm, to the minute.
        viewHolder.dateStrTV.setText(TimeUtil.getStringByDate(info.getCreatetime(), "yyyy-MM-dd HH:mm"));
        viewHolder.contentTV.setText(info.getNewsContent());
        
        return convertView;
    }
    
    final class ViewHolder {
        TextView titleTV;
        TextView dateStrTV;
        TextView contentTV;
    }
}

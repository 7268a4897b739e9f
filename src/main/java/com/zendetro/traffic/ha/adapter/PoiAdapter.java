/*
 * Feeds a list view with place search results. setData swaps the backing list and triggers a
 * redraw, and getView recycles rows through a ViewHolder kept in each row's tag.
 */
package com.zendetro.traffic.ha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.traffic.ha.R;

import java.util.List;

/**
 * Place list adapter: one row per PoiInfo with its name and address. The list is null until
 * setData, and null counts as empty.
 */
public class PoiAdapter extends BaseAdapter {

	private Context mContext;
	private List<PoiInfo> poiList;

	public PoiAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<PoiInfo> poiList) {
		this.poiList = poiList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiList != null ? poiList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return poiList != null ? poiList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids change meaning after each setData call.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is none to recycle. The holder caches the row's
		// two TextViews so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.poi_list_item, parent, false);
			viewHolder.poiName = (TextView) convertView.findViewById(R.id.poiName);
			viewHolder.poiAddress = (TextView) convertView.findViewById(R.id.poiAddress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads poiList directly. The list view asks only for positions below getCount, which is 0
		// while the list is null.
		PoiInfo poi = poiList.get(position);
		viewHolder.poiName.setText(poi.name);
		viewHolder.poiAddress.setText(poi.address);
		return convertView;
	}

	final class ViewHolder {
		TextView poiName;
		TextView poiAddress;
	}
}

/*
 * Feeds TTaxiTradeDomain records into a list view, one row per trade showing origin, destination,
 * creation time, car number and driver telephone. setData keeps the caller's list and redraws; a
 * null list gives zero rows. getView inflates a row once and reuses its five text views through a
 * ViewHolder stored in the view tag.
 */
package com.zendetro.traffic.ha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetro.traffic.ha.R;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

import java.util.List;

public class TaxiTradeAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TTaxiTradeDomain> taxiTradeDomains;

	public TaxiTradeAdapter(Context context) {
		mContext = context;
	}
	public void setData(List<TTaxiTradeDomain> taxiTradeDomains) {
		this.taxiTradeDomains = taxiTradeDomains;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return taxiTradeDomains != null ? taxiTradeDomains.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return taxiTradeDomains != null ? taxiTradeDomains.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.taxi_trade_list_item, parent, false);
			viewHolder.tradetime = (TextView) convertView.findViewById(R.id.tradetime);
			viewHolder.toad = (TextView) convertView.findViewById(R.id.toad);
			viewHolder.fromad = (TextView) convertView.findViewById(R.id.fromad);
			viewHolder.carno = (TextView) convertView.findViewById(R.id.carno);
			viewHolder.driver = (TextView) convertView.findViewById(R.id.driver);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The list view only asks for positions below getCount, which is zero when the list is
		// null, so the list is set whenever this runs.
		TTaxiTradeDomain tti = this.taxiTradeDomains.get(position);
		
		viewHolder.fromad.setText(tti.getOrigin());
		viewHolder.toad.setText(tti.getDestination());
		// The time is shown with the object's own toString rather than a pattern through TimeUtil.
		viewHolder.tradetime.setText(tti.getCreatetime().toString());
		viewHolder.carno.setText(tti.getCarno());
		// The driver view shows the driver's telephone from getDrivertel, not a name.
		viewHolder.driver.setText(tti.getDrivertel());
		
		return convertView;
	}
	
	final class ViewHolder {

		TextView fromad;
		TextView toad;
		TextView tradetime;
		TextView carno;
		TextView driver;
	}
}

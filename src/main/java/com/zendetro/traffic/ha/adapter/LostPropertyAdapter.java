/*
 * Feeds a list of TLostproperty records into a list view, one row each with a photo, name, lost
 * time and address. setData keeps the caller's list and notifies the view, and a null list means
 * zero rows. getView reuses rows through a ViewHolder and hands image fetching to Universal Image
 * Loader, which shows a default drawable when the record has no attachment.
 */
package com.zendetro.traffic.ha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.traffic.ha.R;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.TimeUtil;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LostPropertyAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TLostproperty> lostPropertyList;
	
	public LostPropertyAdapter(Context context) {
		mContext = context;
	}
	public void setData(List<TLostproperty> lostPropertyList) {
		this.lostPropertyList = lostPropertyList;
		notifyDataSetChanged();		
	}
	
	@Override
	public int getCount() {
		return lostPropertyList != null ? lostPropertyList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return lostPropertyList != null ? lostPropertyList.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lost_property_list_item, parent, false);
			viewHolder.picIV = (ImageView) convertView.findViewById(R.id.picIV);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			viewHolder.dateStrTV = (TextView) convertView.findViewById(R.id.dateStrTV);
			viewHolder.addressTV = (TextView) convertView.findViewById(R.id.addressTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TLostproperty lostProperty = lostPropertyList.get(position);
		// Stays empty when the record has no attachment; showImageForEmptyUri below then supplies
		// the default picture.
		String uri="";
		// Only the first attachment is used; its file name is appended to the server URL under
		// fileroot/, so a name photo.jpg gives the server URL followed by fileroot/photo.jpg.
		if(lostProperty.getListAttachfiles()!=null&&lostProperty.getListAttachfiles().size()>0){
			Attachfiles at=(Attachfiles) lostProperty.getListAttachfiles().get(0);
			if(at!=null){
			 uri = HessianUtil.getServerUrl() + "fileroot/" + at.getAttachname();
			}
		}
		// A new options object is built for every row bound; caching in memory and on disk lets
		// rows scrolled back into view reuse images already loaded.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.lost_property_photo_default) //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.lost_property_photo_default) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		ImageLoader.getInstance().displayImage(uri, viewHolder.picIV,options);
		viewHolder.titleTV.setText(lostProperty.getLostName());
		// A failure while formatting the lost date is printed and skipped, leaving the date view
		// with the text it already had, which for a recycled row is the earlier item's date.
		try{
		viewHolder.dateStrTV.setText(TimeUtil.getStringByDate(lostProperty.getLostDate(), "yyyy-MM-dd HH:mm:ss"));
		}catch(Exception e){
			e.printStackTrace();
		}
		viewHolder.addressTV.setText(lostProperty.getLostAdress());
		
		return convertView;
	}
	
	final class ViewHolder {
		ImageView picIV;
		TextView titleTV;
		TextView dateStrTV;
		TextView addressTV;
	}
}

/*
 * Lists POI entries held by the CrashApplication object in a pull-to-refresh list backed by
 * PoiAdapter, under the title 附近 with a back button. The list is filled once in onCreate.
 * LostHandler turns message codes 2 to 5 into empty-view text, toasts or an adapter refresh from
 * poiInfos, and ends the refresh animation after every message. LostItemClickListener reads the
 * tapped item as a TLostproperty and opens LostPropertyDetailActivity with it.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.ha.adapter.PoiAdapter;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 *
 */
public class PoiListActivity extends BaseActivity{
	private ImageView imgLeft;
	private ImageView imgRight;
	private PullToRefreshListView infoListView;	
	private TextView emptyTV;
	private TextView propertyNameEditView;
	private PoiAdapter poiAdapter;
	private int pageSize = 10;
	private int pageNum = 1;
	private boolean flag = false;
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list);
		
		initViews();
		initEvents();
		
		// The application's list is shown as is.
		poiInfos = ((CrashApplication) getApplication()).getPoiinfos();
		// While the adapter has no rows, emptyTV is shown in place of the list.
		infoListView.setEmptyView(emptyTV);
		poiAdapter = new PoiAdapter(mContext);
		infoListView.setAdapter(poiAdapter);
		// BOTH allows pulling from the top and from the bottom.
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Data is handed over after the adapter is attached, so the list draws it right away.
		poiAdapter.setData(poiInfos);
		
	}
	
	private void initViews(){
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);		
		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);
		propertyNameEditView = (TextView) findViewById(R.id.propertyNameEditView);		
		
		imgLeft.setVisibility(View.VISIBLE);
		// The right button is hidden with GONE, so its onClick branch cannot be reached by a tap
		// while it stays hidden.
		imgRight.setVisibility(View.GONE);
		
		txtTitle.setText("附近");
		
	}
	
	private void initEvents(){
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
			
		case R.id.imgRight:
			Intent intent = new Intent(mContext,LostPropertyAddActivity.class);
			startActivity(intent);
			break;

		}
		
	}
	
	/**
	 * Codes: 2 means no data, 3 reloads the adapter from poiInfos, 4 means no more data, and 5
	 * means a query error. Codes 2 and 5 also set the empty view's text.
	 */
	private Handler LostHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2://没有数据
				emptyTV.setText("暂无资讯");
				Toast.makeText(PoiListActivity.this, "暂无失物信息", Toast.LENGTH_SHORT).show();
				break;
			case 3://加载更多数据
				poiAdapter.setData(poiInfos);
				break;
			case 5://查询出错
				emptyTV.setText("查询出错");
				Toast.makeText(PoiListActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
				break;
			case 4://没有更多数据了
				Toast.makeText(PoiListActivity.this, "没有更多失物信息了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Called for every message, including unknown codes, so the pull-to-refresh spinner
			// always stops.
			infoListView.onRefreshComplete();
		}
	};
	
	class LostItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The item is cast to TLostproperty and passed in a Bundle under "lostPropertyDomain",
			// the key the detail screen reads.
			TLostproperty lostPropertyDomain = (TLostproperty) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, LostPropertyDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lostPropertyDomain", lostPropertyDomain);
			intent.putExtras(bundle);
			startActivity(intent);
		}		
	}

}

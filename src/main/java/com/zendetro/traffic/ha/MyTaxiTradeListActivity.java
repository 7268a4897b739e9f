/*
 * Shows the current user's taxi trips one page at a time, with pull-to-refresh at both ends of the
 * list. loadLosts calls the Hessian remote service on a worker thread for one page of trips for
 * the user id. It then posts the reply to the UI thread, which updates taxiTrades, pageNum and the
 * last-page flag. A message code then tells LostHandler to refresh the adapter or show the empty,
 * end or error text. Every message also ends the pull-to-refresh indicator.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.ha.adapter.TaxiTradeAdapter;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 出租车行程
 */
public class MyTaxiTradeListActivity extends BaseActivity {

	/**
	 * The back button; it finishes the activity.
	 */
	private ImageView imgLeft;
	/**
	 * Hidden in initViews, but its click would open LostPropertyAddActivity.
	 */
	private ImageView imgRight;

	private PullToRefreshListView infoListView;
	private TextView emptyTV;
	private TaxiTradeAdapter taxiTradeAdapter;

	/** 每页需要加载的条数 */
	private int pageSize = 5;

	/** 当前已加载到第几页 */
	private int pageNum = 1;

	/** 是否已加载到最后一页 */
	private boolean flag = false;

	/**
	 * Holds all loaded pages. It is changed only on the UI thread, where the adapter reads it, and a
	 * page 1 reply replaces it.
	 */
	private List<TTaxiTradeDomain> taxiTrades = new ArrayList<TTaxiTradeDomain>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_trade_list);

		initViews();
		initEvents();

		// The list shows emptyTV whenever the adapter has no rows.
		infoListView.setEmptyView(emptyTV);

		taxiTradeAdapter = new TaxiTradeAdapter(mContext);
		infoListView.setAdapter(taxiTradeAdapter);

		// BOTH turns on pull-down (reload page 1) and pull-up (next page).
		infoListView.setMode(PullToRefreshBase.Mode.BOTH);
		infoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The last-page flag is reset, otherwise a reload would be refused once the end had
				// been reached. The list is replaced when page 1 arrives.
				flag = false;
				loadLosts(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNum moves forward only when a page with rows is applied, so a failed or
				// empty load asks for the same page again. For example, after pages 1 and 2 the
				// next pull-up asks for page 3.
				loadLosts(pageNum + 1);
			}
		});

		loadLosts(1);
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);

		imgLeft.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.GONE);
		txtTitle.setText("我的行程");
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
	}

	/**
	 * 加载指定页的数据
	 */
	private void loadLosts(final int pagenum) {
		// The remote call blocks, so each load runs on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Once the last page is reached, no remote call is made, and message 4 reports
					// that there is nothing more.
					if (flag) {
						Message message = new Message();
						message.what = 4;
						LostHandler.sendMessage(message);
						return;
					}
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(MyTaxiTradeListActivity.this);
					// 通过hessian调用远程服务实现主线程和查询线程分离
					TTaxiTradeDomain taxiTradeDomain = new TTaxiTradeDomain();
					// The user id stored in dpf limits the result to this user's trips.
					taxiTradeDomain.setUserid(dpf.getUserId());
					List<TTaxiTradeDomain> _lostList = remote
							.getTaxiTradeList(pagenum, pageSize, taxiTradeDomain);
					Log.i("InfoActivity", "pagenum=" + pagenum);
					Log.i("InfoActivity", "pageSize=" + pageSize);
					// A null reply throws here; the catch below turns that into message 5.
					Log.i("InfoActivity", "_lostList.size()=" + _lostList.size());
					// The reply is applied on the UI thread, one at a time, so the list, flag and
					// pageNum are never changed while the adapter reads them.
					LostHandler.post(new Runnable() {
						@Override
						public void run() {
							// Page 1 clears the list first, so a reload replaces the list rather
							// than adding to it.
							if (pagenum == 1) {
								taxiTrades.clear();
							}
							// Three outcomes: nothing returned and nothing shown gives message 2;
							// nothing returned after earlier pages sets the flag and gives message
							// 4; otherwise the rows are appended.
							if (_lostList.isEmpty() && taxiTrades.isEmpty()) {
								Message message = new Message();
								message.what = 2;
								LostHandler.sendMessage(message);
							} else if (_lostList.isEmpty() && !taxiTrades.isEmpty()) {
								flag = true;
								Message message = new Message();
								message.what = 4;
								LostHandler.sendMessage(message);
							} else {
								//若本次返回的条数小于每页条数，则表示已到最后一页，不需要再进行刷新操作
								if (_lostList.size() < pageSize) {
									flag = true;
								}
								taxiTrades.addAll(_lostList);

								// Records the page just applied, so the next pull-up asks for the
								// page after it.
								pageNum = pagenum;

								Message message = new Message();
								message.what = 3;
								LostHandler.sendMessage(message);
							}
						}
					});

				} catch (Exception e) {
					// Any failure, such as a network or remote error, becomes message 5.
					e.printStackTrace();
					Message message = new Message();
					message.what = 5;
					LostHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Created on the UI thread. It runs the posted reply and shows the result codes.
	 */
	private Handler LostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				emptyTV.setText("暂无资讯");
				Toast.makeText(MyTaxiTradeListActivity.this, "暂无失物信息", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// The same list object is passed each time; it holds every page loaded so far.
				taxiTradeAdapter.setData(taxiTrades);
				break;
			case 4:
				Toast.makeText(MyTaxiTradeListActivity.this, "没有更多失物信息了", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				emptyTV.setText("查询出错");
				Toast.makeText(MyTaxiTradeListActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every code, so the refresh spinner also stops on the end, empty and error
			// paths.
			infoListView.onRefreshComplete();
		}
	};

	/**
	 * Casts the tapped item to TLostproperty and opens LostPropertyDetailActivity with it under
	 * the "lostPropertyDomain" key.
	 */
	class LostItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			TLostproperty lostPropertyDomain = (TLostproperty) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(mContext,
					LostPropertyDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("lostPropertyDomain", lostPropertyDomain);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(mContext, LostPropertyAddActivity.class);
			startActivity(intent);
			break;
		}
	}
}

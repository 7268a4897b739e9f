/*
 * Lists the bus lines saved in the local database and opens live arrival info for a tapped one.
 * onCreate sets up the title bar, queries every saved line through the ORMLite DAO and adds one
 * inflated row per line. Tapping a row replaces the three station lists and starts a worker
 * thread. That thread posts -1, fetches the line's stations from the remote service, fills the
 * lists, and posts 2 with the saved line, or 4 on any exception. The handler, on the main thread,
 * reads those same fields to start BusRTtime2.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.ha.datas.CollectLineDomain2;
import com.zendetro.traffic.ha.datas.DatabaseHelper;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路查询（收藏）
 */
public class BusCollectActivity extends BaseActivity {
	// views
	private ImageView imgLeft;
	private TextView txtTitle;

	// 线路收藏的layout
	private LinearLayout layoutLine;

	/**
	 * Stations from the most recent fetch. The handler passes this list as the linestations extra.
	 */
	List<ZsjtStationDomain> zsjtStationDomains;
	// stationnamelist, stationnolist 站点以及站点序号;
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	/**
	 * The three lists run in step with zsjtStationDomains: index i of each holds the name,
	 * sequence number and distance value of the i-th station returned.
	 */
	private ArrayList<String> stationdistancelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collect);

		// initViews must come first, since initEvents and initDatas use the imgLeft and txtTitle
		// views it finds.
		initViews();
		initEvents();
		initDatas();
		try {
			// If the database call throws SQLException, the exception is printed and no line rows
			// are added.
			Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(
					mContext).getCollectLineRealTimeDao();

			List<CollectLineDomain2> collectLineList = dao.queryForAll();
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);

			for (int i = 0; i < collectLineList.size(); i++) {
				final CollectLineDomain2 collectLine = collectLineList.get(i);
				String lineName = collectLine.getLineName();
				// Captured as finals so that the click listener and its thread can use them later.
				final String lineId = collectLine.getLineId();
				final int direction = collectLine.getDirection();

				LinearLayout collectLineItem = (LinearLayout) mLayoutInflater
						.inflate(R.layout.collect_item_line, null);
				TextView txtLineName = (TextView) collectLineItem
						.findViewById(R.id.txtLineName);
				txtLineName.setText(lineName);

				layoutLine.addView(collectLineItem);
				collectLineItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The lists are replaced before the thread starts, so this tap's thread
						// and handler fill and read the same new lists.
						stationnamelist = new ArrayList<String>();
						stationnolist = new ArrayList<String>();
						stationdistancelist = new ArrayList<String>();
						new Thread(new Runnable() {
							public void run() {
								try {
									// Message -1 is queued before the fetch, so the main thread
									// shows the dialog. Because the handler runs messages in
									// order, it handles -1 before this tap's 2 or 4.
									Message message1 = new Message();
									message1.what = -1;
									handler.sendMessage(message1);

									// 获取远程接口对象
									RemoteHessianService remote = HessianUtil
											.getHessianUtil().getRemote(
													mContext);
									// 调用远程接口方法获得返回值
									zsjtStationDomains = remote
											.getStationsByLineid(lineId,
													direction).getResultList();
									for (ZsjtStationDomain domaintemp : zsjtStationDomains) {
										// 站点名称
										stationnamelist.add(domaintemp
												.getStaname());
										// 站点序号
										stationnolist.add(domaintemp.getStano());
										// 站点距离
										stationdistancelist.add(domaintemp
												.getFrontbusdistance());
									}
									// The saved line travels in msg.obj, so the handler takes the
									// name, time, id and direction from it rather than from
									// fields.
									Message message = new Message();
									message.what = 2;
									message.obj = collectLine;
									handler.sendMessage(message);

								} catch (Exception e) {
									// Any exception during the fetch or the loop ends in message
									// 4, which dismisses the dialog that -1 opened.
									Message message = new Message();
									message.what = 4;
									handler.sendMessage(message);
								}
							}
						}).start();
					}
				});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		layoutLine = (LinearLayout) findViewById(R.id.layoutLine);
	}

	/**
	 * setOnClickListener(this) needs this activity to be a View.OnClickListener; onClick below
	 * handles the back image.
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	private void initDatas() {
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_collect));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		}
	}

	/**
	 * -1 shows the dialog. 2 dismisses it and opens BusRTtime2 for the line
	 * in msg.obj. 4 dismisses it and shows an error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				getLoadingProgressDialog().dismiss();

				CollectLineDomain2 collectLine = (CollectLineDomain2) msg.obj;

				Intent intents = new Intent(mContext, BusRTtime2.class);
				intents.putExtra("linename", collectLine.getLineName());
				intents.putExtra("startEndTime", collectLine.getLineTime());
				intents.putExtra("lineid", collectLine.getLineId());
				// linedir is the int direction stored with the saved line. No interal extra is put
				// here, unlike on the line list screen.
				intents.putExtra("linedir", collectLine.getDirection());
				intents.putExtra("stationnamelist", stationnamelist);
				intents.putExtra("stationnolist", stationnolist);
				intents.putExtra("stationdistancelist", stationdistancelist);
				intents.putExtra("linestations",
						(Serializable) zsjtStationDomains);
				startActivity(intents);
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
				break;
			// As the last case, it needs no break.
			case -1:
				getLoadingProgressDialog().setLoadingText("加载中...");
				getLoadingProgressDialog().show();
			}
		}
	};
}

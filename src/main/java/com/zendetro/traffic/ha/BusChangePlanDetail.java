/*
 * Shows the steps of one transfer plan and, when a step is tapped, fetches that line's stations on
 * a background thread and opens the live bus screen. The steps arrive as parallel lists in the
 * intent, indexed by step number. The worker thread fills the station lists and wait-station
 * fields, then posts a message; the handler reads them on the main thread and starts BusRTtime2.
 * The tapped position is kept in positionm so the handler can find the matching line id, direction
 * and route.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.Network;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusChangePlanDetail extends BaseActivity {
	private String editSta;
	private String editEnd;
	/**
	 * These lists are replaced by the intent extras in onCreate; every one must be present and
	 * hold at least chengzuo.size() entries, or building the rows or handling a tap throws.
	 */
	private ArrayList<String> chengzuo = new ArrayList<String>();// 乘坐
	private ArrayList<String> route = new ArrayList<String>();// 路线
	private ArrayList<String> startstation = new ArrayList<String>();// 起点
	private ArrayList<String> stationcount = new ArrayList<String>();// 站点
	private ArrayList<String> endstation = new ArrayList<String>();// 终点
	private ArrayList<String> lineid = new ArrayList<String>();
	private ArrayList<String> linedir = new ArrayList<String>();
	private ArrayList<String> waitStation = new ArrayList<String>();
	private ListView lst = null;
	private SimpleAdapter simpleAdapter = null;
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	private ArrayList<String> stationdistancelist;
	/**
	 * Direction label for the tapped line, set on the main thread before the fetch starts and read
	 * by the handler.
	 */
	private String linstr_temp = "";
	private int positionm;
	private String sta_name = "";
	private String end_name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		editSta = (String) intent.getSerializableExtra("editSta");
		editEnd = (String) intent.getSerializableExtra("editEnd");
		chengzuo = (ArrayList<String>) intent.getSerializableExtra("chengzuo");
		route = (ArrayList<String>) intent.getSerializableExtra("route");
		startstation = (ArrayList<String>) intent
				.getSerializableExtra("startstation");
		stationcount = (ArrayList<String>) intent
				.getSerializableExtra("stationcount");
		endstation = (ArrayList<String>) intent
				.getSerializableExtra("endstation");
		lineid = (ArrayList<String>) intent.getSerializableExtra("lineid");
		linedir = (ArrayList<String>) intent.getSerializableExtra("linedir");
		waitStation = (ArrayList<String>) intent
				.getSerializableExtra("waitStation");
		super.setContentView(R.layout.hcdetail);
		initViews();
		// chengzuo，route，startstation，stationcount，endstation
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Each row takes the same index from every list, so entry x of route, startstation,
		// stationcount and endstation belongs to step x.
		for (int x = 0; x < chengzuo.size(); x++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_chengzuo", chengzuo.get(x) + "：");
			map.put("_route", route.get(x));
			map.put("_startstation", startstation.get(x));
			map.put("_stationcount", stationcount.get(x));
			map.put("_endstation", endstation.get(x));
			listItem.add(map);
		}
		simpleAdapter = new SimpleAdapter(this, listItem,
				R.layout.hcdetail_list, new String[] { "_chengzuo", "_route",
						"_startstation", "_stationcount", "_endstation" },
				new int[] { R.id.hcdetail_chengzuo, R.id.hcdetail_router,
						R.id.hcdetail_startStation, R.id.hcdetail_stationCount,
						R.id.hcdetail_endStation });

		lst.setAdapter(simpleAdapter);
		lst.setOnItemClickListener(new ItemClickListener());

	}

	private void initViews() {
		Button hcName = (Button) super.findViewById(R.id.fromToTipButton2);
		lst = (ListView) super.findViewById(R.id.hcdetail);
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txtTitle)).setText("换乘方案详情");
		hcName.setText(String.valueOf(editSta) + "->" + String.valueOf(editEnd));
	}

	// 列表响应事件
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View aview,
				int position, long id) {
			// New lists are made on each tap so stations from an earlier tap are not carried over.
			stationnamelist = new ArrayList<String>();
			stationnolist = new ArrayList<String>();
			stationdistancelist = new ArrayList<String>();
			// 用来记录站点列表中选中站点的位置下表
			// 根据所选站点位置得到应站点位置线路的相关的站点名
			positionm = position;

			// Direction "0" is shown as up (上行); any other value is shown as down (下行).
			if ("0".equals(linedir.get(position))) {
				linstr_temp = "上行";
			} else
				linstr_temp = "下行";
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The remote call runs off the main thread; results go back only through
						// handler messages.
						RemoteHessianService remote = HessianUtil
								.getHessianUtil().getRemote(
										BusChangePlanDetail.this);
						zsjtStationDomains = remote.getStationsByLineid(
								lineid.get(position),
								Integer.parseInt(linedir
										.get(position))).getResultList();
						if (zsjtStationDomains != null) {
							int numtemp = 0;
							for (ZsjtStationDomain domaintemp : zsjtStationDomains) {
								stationnamelist.add(domaintemp.getStaname());
								stationnolist.add(domaintemp.getStano());
								stationdistancelist.add(domaintemp
										.getFrontbusdistance());
								// numtemp counts only stations with a non-null status, so waitNo
								// is the matching station's index among those: if the first two
								// have a status and the third matches, waitNo is 2.
								if (domaintemp.getStatus() != null) {
									if (domaintemp.getStano().equals(
											waitStation.get(position))) {
										waitNo = numtemp;
										waitStaName = domaintemp.getStaname();
									}
									numtemp++;
								}
							}
							// An empty result list throws here, and the catch turns that into the
							// server-error message 3.
							sta_name = zsjtStationDomains.get(0).getStaname();
							end_name = zsjtStationDomains.get(
									zsjtStationDomains.size() - 1).getStaname();
							// what = 2 means stations were loaded, 1 means a null result and 3
							// means an exception.
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			}).start();

		}
	}

	List<ZsjtStationDomain> zsjtStationDomains;
	/**
	 * Stays at 0 and "" when no station matches the wait station, so the next screen falls back to
	 * the first counted position.
	 */
	private Integer waitNo = 0;
	private String waitStaName = "";

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * show toasts and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// The wait station is passed through static fields on Network rather than as
				// intent extras.
				Network.findStaionName = waitStaName;
				Network.findStaionNo = waitNo;
				// Example: route "12", direction "0" and stations A to B give "12，上行(A->B)".
				String linename = route.get(positionm) + "，" + linstr_temp + "("
						+ sta_name + "->" + end_name + ")";
				Intent intent = new Intent(mContext, BusRTtime2.class);
				intent.putExtra("linename", linename);
				intent.putExtra("startEndTime", "首末班：");
				intent.putExtra("lineid", lineid.get(positionm));
				intent.putExtra("linedir",
						Integer.parseInt(linedir.get(positionm)));
				intent.putExtra("stationnamelist", stationnamelist);
				intent.putExtra("stationnolist", stationnolist);
				intent.putExtra("stationdistancelist", stationdistancelist);
				// The station list is cast to Serializable to go in the extra, so the runtime list
				// type must be serializable.
				intent.putExtra("linestations",
						(Serializable) zsjtStationDomains);
				startActivity(intent);
				break;

			case 3:
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计 自动页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

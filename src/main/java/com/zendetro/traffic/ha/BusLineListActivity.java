/*
 * Shows the bus lines handed over in the intent and opens live info for the tapped one. onCreate
 * reads six parallel ArrayLists from the extras, builds one adapter row per entry of
 * linexuhao_list and binds the rows to the list view. A tap shows the loading dialog and starts a
 * worker thread. That thread fetches the line's stations into three lists and posts 2 with the
 * position, or 4 on failure. The handler then uses the same position to read the extra lists and
 * fill the BusRTtime2 intent.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusLineListActivity extends BaseActivity {
	// 线路序号列表,线路名(汉字)，运营时间
	private ArrayList<String> linexuhao_list;
	private ArrayList<String> linename_list;
	private ArrayList<String> sta_end_time_list;
	// 主动查询的间隔间隔
	private ArrayList<String> interal_list;
	// 传给实时动态的lineid
	private ArrayList<String> lineIdList;
	private ArrayList<String> dir_list;
	/**
	 * Stations from the latest fetch. The handler passes this list as linestations.
	 */
	List<ZsjtStationDomain> zsjtStationDomains;
	// stationnamelist, stationnolist 站点以及站点序号;
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	private ArrayList<String> stationdistancelist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra lists are read together by index, so each must hold at least as many entries
		// as linexuhao_list. Otherwise the row loop or the handler throws
		// IndexOutOfBoundsException.
		Bundle bundle = getIntent().getExtras();
		linexuhao_list = (ArrayList<String>) bundle
				.getSerializable("linexuhao_list");
		linename_list = (ArrayList<String>) bundle
				.getSerializable("linename_list");
		sta_end_time_list = (ArrayList<String>) bundle
				.getSerializable("sta_end_time_list");
		interal_list = (ArrayList<String>) bundle
				.getSerializable("interal_list");
		lineIdList = (ArrayList<String>) bundle.getSerializable("mid_list");
		dir_list = (ArrayList<String>) bundle.getSerializable("dir_list");
		super.setContentView(R.layout.line_list);
		initViews();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Row i takes its number, name and time from index i of the three lists.
		for (int i = 0; i < linexuhao_list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_linexuhao", linexuhao_list.get(i));
			map.put("_xlhisname", linename_list.get(i));
			map.put("_xlhistime", sta_end_time_list.get(i));
			list.add(map);
		}

		simpleAdapter = new SimpleAdapter(this, list, R.layout.line_list_item,
				new String[] { "_linexuhao", "_xlhisname", "_xlhistime" },
				new int[] { R.id.genlistid, R.id.genlist_name,
						R.id.genlist_time });
		// datalist is assigned in initViews, which must run before this line.
		datalist.setAdapter(simpleAdapter);
		datalist.setOnItemClickListener(new MyOnItemClickListener());

	}

	/**
	 * Declared after onCreate, but as instance fields they are already null before onCreate runs.
	 */
	private ListView datalist = null;
	private SimpleAdapter simpleAdapter = null;

	private void initViews() {
		datalist = (ListView) super.findViewById(R.id.genselect);
		// 返回
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("线路信息");

		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Fresh lists are made for each tap before the thread starts, so the fetch fills the
			// lists that this tap's handler will read.
			stationnamelist = new ArrayList<String>();
			stationnolist = new ArrayList<String>();
			stationdistancelist = new ArrayList<String>();
			// onItemClick runs on the main thread, so the dialog is shown directly rather than
			// through a message.
			getLoadingProgressDialog().setLoadingText("加载中...");
			getLoadingProgressDialog().show();

			// 启动一个线程来获取数据
			new Thread(new Runnable() {
				public void run() {
					try {
						// 获取远程接口对象
						RemoteHessianService remote = HessianUtil
								.getHessianUtil().getRemote(mContext);
						// 调用远程接口方法获得返回值
						int direction = dir_list.get(position).equals("0") ? 0
								: 1;
						zsjtStationDomains = remote.getStationsByLineid(
								lineIdList.get(position), direction)
								.getResultList();
						// Fills the three lists in station order, so index i of each list matches
						// the i-th station.
						for (ZsjtStationDomain domaintemp : zsjtStationDomains) {
							// 站点名称
							stationnamelist.add(domaintemp.getStaname());
							// 站点序号
							stationnolist.add(domaintemp.getStano());
							// 站点距离
							stationdistancelist.add(domaintemp
									.getFrontbusdistance());
						}
						Message message = new Message();
						message.what = 2;
						// position is boxed to Integer here and unboxed in the handler, which uses
						// it to index the extra lists.
						message.obj = position;
						handler.sendMessage(message);
					} catch (Exception e) {
						Message message = new Message();
						message.what = 4;
						handler.sendMessage(message);
					}
				}
			}).start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				getLoadingProgressDialog().dismiss();
				// 跳转实时动态
				int position = (Integer) msg.obj;
				Intent intents = new Intent(BusLineListActivity.this.mContext,
						BusRTtime2.class);
				intents.putExtra("linename", linename_list.get(position));
				intents.putExtra("startEndTime", sta_end_time_list.get(position));
				// The interval text for this line is passed on as a String extra.
				intents.putExtra("interal", interal_list.get(position));
				intents.putExtra("lineid", lineIdList.get(position));
				// The direction extra is the parsed int of the string, so "1" becomes 1.
				int dir = Integer.parseInt(dir_list.get(position));
				intents.putExtra("linedir", dir);
				intents.putExtra("stationnamelist", stationnamelist);
				intents.putExtra("stationnolist", stationnolist);
				intents.putExtra("stationdistancelist", stationdistancelist);
				intents.putExtra("linestations",
						(Serializable) zsjtStationDomains);
				startActivity(intents);
				break;
			// Failure path: the dialog shown on the tap is dismissed before the error toast
			// appears.
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(BusLineListActivity.this.mContext, "服务器错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}

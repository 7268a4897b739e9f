/*
 * Finds bus plans between two places, lists them, and opens a detail screen for the chosen plan.
 * onCreate reads the start and end names and the optional coordinates from the intent, binds an
 * empty adapter to the list view and starts a worker thread that runs getResult. getResult asks
 * the remote service for plans, keeps them in listsol, builds one text row per plan and posts the
 * rows to the handler, which adds them on the main thread. A row tap finds the Solution at the
 * same index in listsol and passes its legs to BusChangePlanDetail.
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
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.Solution;
import com.zendetro.xnyl.hessian.domain.SolutionList;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusChangePlanList extends BaseActivity {
	// 获取出乘和结束
	private String editSta = "";
	private String editEnd = "";
	// 地图传递经纬度
	private double fromlat = -1;
	private double fromlng = -1;
	private double tolat = -1;
	private double tolng = -1;
	/**
	 * Plans from the last search, in server order. getResult fills it and the click listener walks
	 * it, so a row's position is also its index here.
	 */
	private List<Solution> listsol = new ArrayList<Solution>();
	/**
	 * One row of three texts per Solution: plan label, line name or names, and stop count. Its
	 * length equals listsol's size.
	 */
	private String[][] data;
	private ListView datalist = null;
	/**
	 * Backing list of simpleAdapter. Rows are appended to it by the handler on the main thread,
	 * not by the worker thread.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter simpleAdapter = null;
	// 点开换乘方案查看详情传递的组乘方式
	private ArrayList<String> chengzuo;
	// 点开换乘方案查看详情传递的路线名称
	private ArrayList<String> route;
	// 点开换乘方案查看详情传递的上下站点名称
	private ArrayList<String> startstation;
	/**
	 * Per leg, the sequence number of the leg's boarding stop, taken from getStano of the leg's
	 * first station.
	 */
	private ArrayList<String> waitStation;
	// 点开换乘方案查看详情传递的站数
	private ArrayList<String> stationcount;
	private ArrayList<String> endstation;
	// 到站提早延时先lineid和direction
	private ArrayList<String> lineid;
	private ArrayList<String> linedir;
	/**
	 * Created during construction on the main thread, so handleMessage runs there. what == 1
	 * adds the rows that getResult built in msg.obj and refreshes the list; what == 2 tells of a
	 * failed search.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.addAll((List<Map<String, String>>) msg.obj);
				simpleAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Extras are read before initViews because initViews shows editSta and editEnd on the title
	 * button.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editSta = (String) getIntent().getSerializableExtra("_editSta");
		editEnd = (String) getIntent().getSerializableExtra("_editEnd");
		fromlat = getIntent().getDoubleExtra("fromlat", -1);
		fromlng = getIntent().getDoubleExtra("fromlng", -1);
		tolat = getIntent().getDoubleExtra("tolat", -1);
		tolng = getIntent().getDoubleExtra("tolng", -1);
		super.setContentView(R.layout.hcresult);
		initViews();
		// The adapter shows each map's _id, name and _num values in columns one to three. list is
		// still empty here; rows arrive with message 1.
		simpleAdapter = new SimpleAdapter(this, list, R.layout.hcresult_list,
				new String[] { "_id", "name", "_num" }, new int[] {
						R.id.colume1, R.id.colume2, R.id.colume3 });
		datalist.setAdapter(simpleAdapter);
		datalist.setOnItemClickListener(new OnItemClickListenerImpl());

		// 启动一个线程来获取数据
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs on a worker thread because getResult makes a network call. Any
					// exception out of getResult, for example a stop number that fails
					// Integer.parseInt, is printed and turned into message 2.
					getResult();
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Must run after setContentView, since it looks up views in the hcresult layout, and before
	 * the adapter is set, since it assigns datalist.
	 */
	private void initViews() {
		Button hcName = (Button) super.findViewById(R.id.fromToTipButton);
		datalist = (ListView) super.findViewById(R.id.hcResultLV);
		hcName.setText(editSta + "->" + editEnd);
		// 返回
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("换乘方案");
	}

	/**
	 * onResume and onPause report this screen to the analytics agent as a pair.
	 */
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

	/**
	 * Called on the worker thread. If the service returns null, no message is sent, so the screen
	 * keeps an empty list and shows no error.
	 */
	public void getResult() {
		// 获取远程接口对象
		RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(
				BusChangePlanList.this);
		SolutionList listRes = null;
		// 调用远程接口方法获得返回值；有经纬度时不传站名
		try {
			// A coordinate of -1 means none was passed, since -1 is the getDoubleExtra default.
			// When a coordinate exists, the name is sent empty so the server goes by position. If
			// this call throws, it is retried once with both names. An exception from the retry
			// reaches run(), which prints it and sends message 2, so the list stays empty.
			listRes = remote.getChangeLnByPoi(fromlat != -1 ? "" : editSta,
					tolat != -1 ? "" : editEnd, fromlng + "", fromlat + "",
					tolng + "", tolat + "");
		} catch (Exception e) {
			listRes = remote.getChangeLnByPoi(editSta, editEnd, fromlng + "",
					fromlat + "", tolng + "", tolat + "");
		}
		if (listRes != null) {
			listsol = listRes.getResultList();
			// Sized to the Solution count, so row i describes listsol.get(i).
			data = new String[listsol.size()][3];
			// count is the 1-based plan number shown in the label, and count - 1 is the row index:
			// the third Solution becomes row 2 with plan number 3.
			int count = 0;
			for (Solution solution : listsol) {
				// For a direct plan, stations 0 and 1 are where the rider boards and gets off. For
				// a transfer, 0 and 1 are the first leg and 2 and 3 the second, which is how the
				// click listener reads them too.
				ZsjtStationDomain[] zsjtStationDomains = solution.getStations();
				count++;
				// 直达的方案
				if (solution.getTransferType().equals("0")) {
					data[count - 1][0] = "方案"
							+ count
							+ "(直达)";
					data[count - 1][1] = solution.getLineName1();
					// The stop count is the absolute difference of the two sequence numbers, so it
					// works for either travel direction: stano 12 and 5 give 7 either way round.
					data[count - 1][2] = "站数："
							+ Math.abs(Integer.parseInt(zsjtStationDomains[1]
									.getStano())
									- Integer.parseInt(zsjtStationDomains[0]
											.getStano()));
				} else if (solution.getTransferType().equals("1")) {
					data[count - 1][0] = "方案"
							+ count
							+ "(换乘)";
					data[count - 1][1] = solution.getLineName1() + "->"
							+ solution.getLineName2();
					int num1 = Math.abs(Integer.parseInt(zsjtStationDomains[1]
							.getStano())
							- Integer.parseInt(zsjtStationDomains[0].getStano()));
					int num2 = Math.abs(Integer.parseInt(zsjtStationDomains[3]
							.getStano())
							- Integer.parseInt(zsjtStationDomains[2].getStano()));
					// The parentheses add the two legs as ints before the text is joined. Without
					// them, legs of 3 and 4 stops would print as 34, not 7.
					data[count - 1][2] = "间隔站数：" + (num1 + num2);
				}
			}
			// The rows are built here on the worker thread and handed in message 1, which adds them
			// to the adapter's list on the main thread.
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < data.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("_id", data[i][0]);
				map.put("name", data[i][1]);
				map.put("_num", data[i][2]);
				rows.add(map);
			}
			// 执行发送消息
			Message message = new Message();
			message.what = 1;
			message.obj = rows;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs on the main thread for each row tap and reads listsol as the last search left it.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Each tap starts fresh lists, kept parallel. Index 0 is the first leg, and a transfer
			// adds index 1 for the second leg, so a direct plan yields one entry per list and a
			// transfer yields two.
			chengzuo = new ArrayList<String>();
			route = new ArrayList<String>();
			startstation = new ArrayList<String>();
			stationcount = new ArrayList<String>();
			endstation = new ArrayList<String>();
			lineid = new ArrayList<String>();
			linedir = new ArrayList<String>();
			waitStation = new ArrayList<String>();
			// count follows the loop index, so only the Solution whose index equals the tapped
			// position is used; the rows were built in the same order.
			int count = 0;
			for (Solution solution : listsol) {
				if (count == position) {
					ZsjtStationDomain[] zsjtStationDomains = solution.getStations();
					if (solution.getTransferType().equals("0")) {
						// 跳转换乘详情
						chengzuo.add("直达");
						route.add(solution.getLineName1());
						startstation.add("上车:"
								+ zsjtStationDomains[0].getStaname() + "站");
						String zdnum = Math.abs(Integer
								.parseInt(zsjtStationDomains[1].getStano())
								- Integer.parseInt(zsjtStationDomains[0]
										.getStano())) + "";
						stationcount.add("途经：" + zdnum + "站");
						endstation.add("下车:"
								+ zsjtStationDomains[1].getStaname() + "站");
						lineid.add(zsjtStationDomains[0].getLineid());
						linedir.add(zsjtStationDomains[0].getDir());
						// The line id, direction and boarding stop number come from the leg's
						// boarding station, which is station 0 here.
						waitStation.add(zsjtStationDomains[0].getStano());
					} else if (solution.getTransferType().equals("1")) {
						// 跳转换乘详情
						// 权值转化为距离数
						String hdnum1 = Math.abs(Integer
								.parseInt(zsjtStationDomains[1].getStano())
								- Integer.parseInt(zsjtStationDomains[0]
										.getStano())) + "";
						String hdnum2 = Math.abs(Integer
								.parseInt(zsjtStationDomains[3].getStano())
								- Integer.parseInt(zsjtStationDomains[2]
										.getStano())) + "";
						chengzuo.add("乘坐");
						route.add(solution.getLineName1());
						startstation.add("上车:"
								+ zsjtStationDomains[0].getStaname() + "站");
						stationcount.add("途经：" + hdnum1 + "站");
						endstation.add("下车:"
								+ zsjtStationDomains[1].getStaname() + "站");
						lineid.add(zsjtStationDomains[0].getLineid());
						linedir.add(zsjtStationDomains[0].getDir());
						waitStation.add(zsjtStationDomains[0].getStano());
						// The second leg is added after the first, so it sits at index 1 in every
						// list and uses stations 2 and 3.
						chengzuo.add("换乘");
						route.add(solution.getLineName2());
						startstation.add("上车:"
								+ zsjtStationDomains[2].getStaname() + "站");
						stationcount.add("途经：" + hdnum2 + "站");
						endstation.add("下车:"
								+ zsjtStationDomains[3].getStaname() + "站");
						lineid.add(zsjtStationDomains[2].getLineid());
						linedir.add(zsjtStationDomains[2].getDir());
						waitStation.add(zsjtStationDomains[2].getStano());
					}
				}
				count++;
			}
			Intent intents = new Intent(BusChangePlanList.this.mContext,
					BusChangePlanDetail.class);
			// The casts select putExtra's Serializable overload, so the names are stored as
			// Serializable extras rather than through the String overload.
			intents.putExtra("editSta", (Serializable) editSta);
			intents.putExtra("editEnd", (Serializable) editEnd);
			intents.putExtra("chengzuo", chengzuo);
			intents.putExtra("route", route);
			intents.putExtra("startstation", startstation);
			intents.putExtra("stationcount", stationcount);
			intents.putExtra("endstation", endstation);
			intents.putExtra("lineid", lineid);
			intents.putExtra("linedir", linedir);
			intents.putExtra("waitStation", waitStation);
			startActivity(intents);
		}

	}
}

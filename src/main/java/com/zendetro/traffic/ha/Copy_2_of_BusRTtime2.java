/*
 * Shows live bus arrival information for one line and direction, as a station list or on a map,
 * with an alert when the nearest bus comes close. onCreate reads the line's stations from the
 * launching Intent, then builds the views, spinners and favourite checkbox; selecting a waiting
 * station starts a ThreadShow poller. Every 10 s the poller posts message 1, which records the
 * chosen station, then fetches vehicles from the remote service into carStationListDomain and
 * posts message 2. HHhandler then rebuilds either the station list or the bus markers, depending
 * on ismap. The map, its station markers and the geocoder are created only on the first switch to
 * map view, which onDestroy also checks through maploaded.
 */
package com.zendetro.traffic.ha;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.devsmart.android.ui.HorizontialListView;
import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.ha.datas.CollectLineDomain2;
import com.zendetro.traffic.ha.datas.DatabaseHelper;
import com.zendetro.traffic.ha.service.LocationSer;
import com.zendetro.traffic.ha.util.CrashHandler;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.Network;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.VCarStationDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交到站时间 查询
 * 
 * 
 */
public class Copy_2_of_BusRTtime2 extends BaseActivity {
	public static LocationClient mLocationClient = null;
	private LinearLayout stationbusLayOut;
	/**
	 * The spinner position indexes this list and stationnamelist in step: position i picks both
	 * the name and the station number.
	 */
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	/**
	 * True while the map layout is visible. Message 2 then redraws bus markers instead of
	 * rebuilding the station list.
	 */
	private boolean ismap = false;
	LinearLayout busstationmaplayout;
	LinearLayout busstationlistlayout;
	private BaiduMap mBaiduMap;
	// 缩放级
	float zoom = 16f;
	/**
	 * Start coordinates for initmap. They are overwritten with a station's raw coordinates when a
	 * station is picked, and with the fix when a location arrives.
	 */
	Double lng = 120.472443;
	Double lat = 32.551424;
	// 地图
	private MapView mapView;
	// 是否加载地图
	private boolean maploaded = false;
	/**
	 * Bus markers now on the map. initbusposition removes and re-adds them on each redraw.
	 */
	private List<Marker> buses = new ArrayList<Marker>();
	private Marker nowplc;
	// 站点，路线
	private List<Marker> stations = new ArrayList<Marker>();
	/**
	 * Station markers keyed by the station number from getStano, filled in initmapstation
	 * alongside the stations list.
	 */
	private Map<String, Marker> stationsm = new HashMap<String, Marker>();
	/**
	 * Shared icon bitmap that createDrawable paints onto, so it must be assigned just before each
	 * createDrawable call.
	 */
	private Bitmap imgMarker;
	LatLng nowtg;
	/**
	 * Number of the waiting station, parsed in message 1 and used by message 2 to count the stops
	 * between each bus and this station.
	 */
	private int cunrentStaionNo;
	// 线路ID，路线名称，开始时间，方向
	private String lineid = "";
	private String linename;
	private String linetime;
	/**
	 * Station number sent to the remote query. It is set both by the station spinner and by
	 * message 1.
	 */
	private String selectStop;
	private int linedir;
	// 线路上的站点列表
	private static String[] dataObjects = null;
	List<ZsjtStationDomain> zsjtStationDomains;
	// 车辆实时站位信息
	List<VCarStationDomain> carStationDomains;
	/**
	 * Written by the polling thread after each remote call and read on the main thread when
	 * message 2 is handled.
	 */
	private VCarStationListDomain carStationListDomain;
	// spinner
	private TextView line_name = null;
	private TextView line_time = null;
	private Spinner waitingStationSpinner = null;
	private Spinner remindSpinner = null;
	private Spinner distanceSpinner = null;
	private TextView nearBusInfo = null;
	private ArrayAdapter<CharSequence> waitingStationAdapter = null;
	private ArrayAdapter<CharSequence> remindAdapter = null;
	private ArrayAdapter<CharSequence> distanceAdapter = null;
	private List<CharSequence> stationNameList = new ArrayList<CharSequence>();
	/**
	 * Groups this round's vehicles by "station name_inout_prenearsno", so a bus at index 3 named A
	 * with inout 1 lands under key "A_1_3".
	 */
	private Map<String, List<VCarStationDomain>> stationbusmap = new HashMap<String, List<VCarStationDomain>>();
	private List<CharSequence> remindList = new ArrayList<CharSequence>();
	private List<CharSequence> distanceList = new ArrayList<CharSequence>();
	// listview
	private HorizontialListView listview;

	private int currentS;
	private Thread thread;
	/**
	 * Keeps ThreadShow looping; onDestroy sets it false so the loop ends after its current round.
	 */
	boolean flag = true;
	/**
	 * Newline-joined arrival lines, rebuilt each round and shown in nearBusInfo.
	 */
	private String businfoM = "";
	// 用于判断，前一站位置信息
	private int lastZhan1 = -1;
	private int lastZhan2 = -1;
	private int lastZhan3 = -1;
	private int lastZhan4 = -1;
	// 标识前一个位置信息
	private int lastLocation = -1;

	// 判断距离
	private int numZhanbus1 = -1;

	private ImageView nowPlace;
	private ImageView alarmbt;
	/**
	 * Set once an alert has fired. It is cleared when the waiting station changes, and while set
	 * it suppresses repeat alerts only in the zero-stop case.
	 */
	private Boolean isnoise = false;
	private RelativeLayout topbar;
	Marker nowplace;
	private LocationSer locationService;
	/**
	 * Sound pool and clip id used by setListenType; both are created in onCreate and the pool is
	 * released in onDestroy.
	 */
	private SoundPool pool;
	private int sourceid;
	private Vibrator vib;
	private CheckBox checkBoxCollect;

	/**
	 * 实现实时监听并显示
	 */
	Handler HHhandler = new Handler() {
		// Runs on the main thread. Messages from one poller round arrive in order 1 then 2, so
		// cunrentStaionNo is already updated when the vehicle data is drawn.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				currentS = waitingStationSpinner.getSelectedItemPosition();
				// 改变站点样式
				if (lastZhan1 != -1) {
					changeimg(lastZhan1, 0);
				}
				if (lastZhan2 != -1) {
					changeimg(lastZhan2, 0);
				}
				if (lastZhan3 != -1) {
					changeimg(lastZhan3, 0);
				}
				if (lastZhan4 != -1) {
					changeimg(lastZhan4, 0);
				}
				// On a change of waiting station, the old station's style is reset and the alert
				// latch is cleared so the new station can alert again.
				if (lastLocation != -1 && lastLocation != currentS) {
					changeimg(lastLocation, 0);
					isnoise = false;
				}
				// 记录上一站
				lastLocation = currentS;
				changeimg(currentS, 2);
				// A non-numeric station number throws NumberFormatException out of the handler.
				cunrentStaionNo = Integer.parseInt(stationnolist.get(currentS)
						.toString());
				selectStop = String.valueOf(cunrentStaionNo);
			} else if (msg.what == 2) {
				if (carStationListDomain != null) {
					// Vehicle data is drawn only when the result error field matches this fixed
					// code; otherwise the previous display stays.
					if ("000000".equals(carStationListDomain.getResultError())) {
						carStationDomains = carStationListDomain.getResultList();
						businfoM = "";
						numZhanbus1 = -1;
						// A fresh map each round keeps buses from the previous poll from lingering
						// under their old stations.
						stationbusmap = new HashMap<String, List<VCarStationDomain>>();
						int countn = 0;
						int rsize = carStationDomains.size();
						for (int y = 0; y < rsize; y++) {
							try {
								VCarStationDomain domaintemp = carStationDomains
										.get(y);
								String _prenearsno = domaintemp.getPrenearsno();
								String busName = domaintemp.getBuslicname();
								String nameZhan = domaintemp.getStaname();
								{
									int newbusNo = Integer.parseInt(_prenearsno);
									// Example: waiting station 12 and a bus last near station 9
									// give numZhan 3 and a "3站（…）" line. Buses at or past the
									// station (numZhan of 0 or less) add no line.
									int numZhan = cunrentStaionNo - newbusNo;
									if (numZhan > 0) {
										String businfo = numZhan + "站（"
												+ busName + "，" + nameZhan
												+ " 站）";
										// The first listed bus is labelled nearest and the second
										// next, in the order the server returned them. numZhanbus1
										// stays -1 in a round where no bus is ahead.
										if (countn == 0) {
											businfo = "最近公交：" + businfo;
											numZhanbus1 = numZhan;
										} else if (countn == 1) {
											businfo = "下一公交：" + businfo;
										}
										businfoM = businfoM + "\n" + businfo;
										countn++;
									}
								}
								// Grouping is only needed for the list view; the map view places
								// buses by their own coordinates.
								if (!ismap) {
									if (stationbusmap.get(domaintemp
											.getStaname()
											+ "_"
											+ domaintemp.getInout()
											+ "_"
											+ domaintemp.getPrenearsno()) == null) {
										List<VCarStationDomain> bbds = new ArrayList<VCarStationDomain>();
										bbds.add(domaintemp);
										stationbusmap
												.put(domaintemp.getStaname()
														+ "_"
														+ domaintemp.getInout()
														+ "_"
														+ domaintemp
																.getPrenearsno(),
														bbds);
									} else {
										stationbusmap
												.get(domaintemp.getStaname()
														+ "_"
														+ domaintemp.getInout()
														+ "_"
														+ domaintemp
																.getPrenearsno())
												.add(domaintemp);
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
								// A bad entry stops processing of the rest of this round. Entries
								// already handled keep their text and grouping.
								break;
							}
						}
						// 确认当前站点
						int wstationNo;
						// Uses the stored waiting station for this line and direction, or the last
						// station when the stored value is -1.
						if (dpf.getWaitStationNo(lineid, linedir) != -1) {
							wstationNo = dpf.getWaitStationNo(lineid, linedir);
						} else {
							wstationNo = stationnamelist.size() - 1;
						}
						if (ismap) {
							initbusposition();
						} else {
							// The list view is rebuilt from scratch each round: one station row,
							// then one row per bus with inout 1, then a row for buses with inout
							// 0.
							stationbusLayOut.removeAllViews();
							// 显示不是地图
							// 站点信息，总站数
							for (int j = 0; j < stationnamelist.size(); j++) {
								String stationName = stationnamelist.get(j);
								// 公车走
								List<VCarStationDomain> bs = new ArrayList<VCarStationDomain>();
								// The lookup treats prenearsno as the station's list index j:
								// station "A" at index 3 matches key "A_1_3".
								if (stationbusmap.get(stationName + "_1_" + j) != null) {
									bs = stationbusmap.get(stationName + "_1_"
											+ j);
								}
								List<VCarStationDomain> bb = new ArrayList<VCarStationDomain>();
								if (stationbusmap.get(stationName + "_0_" + j) != null) {
									bb = stationbusmap.get(stationName + "_0_"
											+ j);
								}
								LinearLayout linearLayout1 = new LinearLayout(
										Copy_2_of_BusRTtime2.this);
								linearLayout1.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT, 150));
								linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout1.setGravity(Gravity.CENTER_VERTICAL);// 居中
								ImageView dot = new ImageView(
										Copy_2_of_BusRTtime2.this);
								dot.setLayoutParams(new LayoutParams(60, 60));
								// Only the waiting station's row gets the location dot; other rows
								// keep an empty 60 px placeholder for alignment.
								if (j == wstationNo) {
									dot.setImageDrawable(Copy_2_of_BusRTtime2.this.getResources()
											.getDrawable(
													R.drawable.icon_bus_location2_online));
								}
								linearLayout1.addView(dot);
								ImageView imgstation = new ImageView(
										Copy_2_of_BusRTtime2.this);
								imgstation.setLayoutParams(new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										60));
								imgstation.setImageDrawable(Copy_2_of_BusRTtime2.this.getResources()
										.getDrawable(
												R.drawable.icon_bus_location3));
								String bufinfo = "";
								TextView tsn2 = new TextView(
										Copy_2_of_BusRTtime2.this);
								// A station with buses under it gets highlighted text colours and
								// a taller, different icon.
								if (bs.size() > 0) {
									imgstation
											.setImageDrawable(Copy_2_of_BusRTtime2.this.getResources()
													.getDrawable(
															R.drawable.bus_location_list2));
									tsn2.setBackgroundColor(Color
											.parseColor("#C2F8D8"));
									tsn2.setTextColor(Color
											.parseColor("#108A40"));
									imgstation
											.setLayoutParams(new LayoutParams(
													LayoutParams.WRAP_CONTENT,
													80));
								}
								linearLayout1.addView(imgstation);
								tsn2.setText(stationName + bufinfo);
								tsn2.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT));
								tsn2.setGravity(Gravity.CENTER_VERTICAL);
								tsn2.setTextSize(18);
								linearLayout1.addView(tsn2);
								stationbusLayOut.addView(linearLayout1);
								if (bs.size() > 0) {
									for (VCarStationDomain busn : bs) {

										LinearLayout linearLayout3 = new LinearLayout(
												Copy_2_of_BusRTtime2.this);
										linearLayout3
												.setLayoutParams(new LayoutParams(
														LayoutParams.MATCH_PARENT,
														150));
										linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
										linearLayout3.setPadding(0, 5, 0, 5);
										linearLayout3
												.setGravity(Gravity.CENTER_VERTICAL);// 居中

										// An invisible 110 px text view indents each bus row under
										// its station.
										TextView tsn3 = new TextView(
												Copy_2_of_BusRTtime2.this);
										tsn3.setLayoutParams(new LayoutParams(
												110,
												LayoutParams.WRAP_CONTENT));
										tsn3.setGravity(Gravity.CENTER_VERTICAL); // 居中
										tsn3.setVisibility(View.INVISIBLE); // 隐藏文字
										linearLayout3.addView(tsn3); // 添加到内层布局

										ImageView dot2 = new ImageView(
												Copy_2_of_BusRTtime2.this);
										dot2.setLayoutParams(new LayoutParams(
												LayoutParams.WRAP_CONTENT,
												60));
										dot2.setImageDrawable(Copy_2_of_BusRTtime2.this.getResources()
												.getDrawable(
														R.drawable.icon_bus_location_bus3));
										linearLayout3.addView(dot2);
										TextView textView = new TextView(
												Copy_2_of_BusRTtime2.this);
										textView.setText(busn.getBuslicname());
										linearLayout3.addView(textView);

										stationbusLayOut
												.addView(linearLayout3);
									}
								}
								LinearLayout businfoout = new LinearLayout(
										Copy_2_of_BusRTtime2.this);
								businfoout
										.setLayoutParams(new LayoutParams(
												LayoutParams.MATCH_PARENT,
												80));
								businfoout.setOrientation(LinearLayout.HORIZONTAL);
								businfoout
										.setGravity(Gravity.CENTER_VERTICAL);// 居中
								ImageView dot3 = new ImageView(
										Copy_2_of_BusRTtime2.this);
								dot3.setLayoutParams(new LayoutParams(
										60,
										LayoutParams.WRAP_CONTENT));
								businfoout.addView(dot3);
								// The lower row is added only when buses exist; their licence
								// names are joined with no separator.
								if (bb.size() > 0) {
									// 下车
									String outb = "";
									for (VCarStationDomain busv : bb) {
										outb = outb + busv.getBuslicname();
									}
									ImageView dot2 = new ImageView(
											Copy_2_of_BusRTtime2.this);
									dot2.setLayoutParams(new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											80));
									dot2.setImageDrawable(Copy_2_of_BusRTtime2.this.getResources()
											.getDrawable(
													R.drawable.bus_location_list));
									businfoout.addView(dot2);
									TextView moveout = new TextView(
											Copy_2_of_BusRTtime2.this);
									moveout.setText(outb);
									moveout.setTextSize(14);
									businfoout.addView(moveout);
									stationbusLayOut.addView(businfoout);
								}

							}
						}
						// With no vehicles the method returns before the arrival text, the alert
						// and the adapter refresh.
						if (carStationDomains == null || carStationDomains.isEmpty()) {
							return;
						}
						// 距离
						nearBusInfo.setText(businfoM);

						// Distance spinner position p means p+1 stops. For example, position 2
						// alerts when the nearest bus is 1 to 3 stops away.
						if (numZhanbus1 <= (distanceSpinner
								.getSelectedItemPosition() + 1)
								&& numZhanbus1 > -1) {
							// At zero stops an alert fires only once until isnoise is cleared. At
							// other in-range counts it fires on every 10 s round.
							if ((numZhanbus1 == 0 && isnoise)) {
							} else {
								isnoise = true;
								setListenType();
							}
						}
						mAdapter.notifyDataSetChanged();

					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Alert modes follow remindList order: 0 vibrates and plays the clip, 1 plays only, 2 vibrates
	 * only, any other position shows only the toast. A loop count of 4 makes SoundPool play the
	 * clip five times.
	 */
	public void setListenType() {
		if (remindSpinner.getSelectedItemPosition() == (0)) {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT)
					.show();
			vib.vibrate(3000);
			pool.play(sourceid, 1f, 1f, 0, 4, 1f);
		} else if (remindSpinner.getSelectedItemPosition() == (1)) {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT)
					.show();
			pool.play(sourceid, 1f, 1f, 0, 4, 1f);
		} else if (remindSpinner.getSelectedItemPosition() == (2)) {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT)
					.show();
			vib.vibrate(3000);
		} else {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/***** Lifecircle Methods */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Line id, direction, names and station lists all come from Intent extras. A missing
		// station list makes the later init steps throw, and the catch below then skips the rest
		// of them.
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		Intent intent = getIntent();
		linename = intent.getStringExtra("linename");
		linetime = intent.getStringExtra("startEndTime");
		lineid = intent.getStringExtra("lineid");
		linedir = intent.getIntExtra("linedir", 0);
		stationnamelist = (ArrayList<String>) intent
				.getSerializableExtra("stationnamelist");
		stationnolist = (ArrayList<String>) intent
				.getSerializableExtra("stationnolist");
		stationdistancelist = (ArrayList<String>) intent
				.getSerializableExtra("stationdistancelist");
		zsjtStationDomains = (List<ZsjtStationDomain>) intent
				.getSerializableExtra("linestations");
		try {
			setContentView(R.layout.rttime_zp2);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// The order matters. initDatas fills stationNameList and dataObjects, which initSpinners
		// wraps. Setting the spinner selection then fires SpinnerSelectedListener, which starts
		// the first poll.
		try {
			// 组件初始化
			initViews();
			// 事件处理
			initEvents();
			// 数据初始化
			initDatas();
			// spinner
			initSpinners();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		// The vibrator and sound pool are created after polling starts. The handler only runs
		// after onCreate returns, so both exist before any alert.
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		sourceid = pool.load(this, R.raw.gps, 0);

		// 是否收藏查寻
		try {
			// The line counts as a favourite when the stored rows contain an entry with id
			// "lineid|linedir", for example "12|0". The match uses CollectLineDomain2's equals.
			Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
					.getInstance(mContext).getCollectLineRealTimeDao();
			List<CollectLineDomain2> list = dao.queryForAll();
			CollectLineDomain2 cbd = new CollectLineDomain2();
			cbd.setId(lineid + "|" + linedir);
			cbd.setLineId(lineid);
			cbd.setDirection(linedir);
			cbd.setLineName(linename);
			cbd.setLineTime(linetime);
			if (list.contains(cbd)) {
				checkBoxCollect.setChecked(true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// 收藏
		CheckBox.OnCheckedChangeListener cblistener = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				if (ischecked) {
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
								.getInstance(mContext)
								.getCollectLineRealTimeDao();
						CollectLineDomain2 cbd = new CollectLineDomain2();
						cbd.setId(lineid + "|" + linedir);
						cbd.setLineId(lineid);
						cbd.setDirection(linedir);
						cbd.setLineName(linename);
						cbd.setLineTime(linetime);
						// Writes or replaces the row with id "lineid|linedir"; unchecking deletes
						// by the same id.
						dao.createOrUpdate(cbd);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper
								.getInstance(mContext)
								.getCollectLineRealTimeDao();
						CollectLineDomain2 cbd = new CollectLineDomain2();
						cbd.setId(lineid + "|" + linedir);
						cbd.setLineId(lineid);
						cbd.setDirection(linedir);
						cbd.setLineName(linename);
						cbd.setLineTime(linetime);
						dao.delete(cbd);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		};
		checkBoxCollect.setOnCheckedChangeListener(cblistener);
	}

	// 定位的实例
	private BDLocationListener mListener = new BDLocationListener() {

		// Ignores null fixes and server errors. A usable fix recentres the map on it, replaces the
		// previous position marker and stops the location service, so each press of nowPlace gives
		// one fix.
		@Override
		public void onReceiveLocation(BDLocation arg0) {
			// A null fix and a fix of type 167 are ignored. The client stays running until a
			// usable fix arrives or the screen is closed.
			if (arg0 == null || arg0.getLocType() == BDLocation.TypeServerError) {
				return;
			}
			lat = arg0.getLatitude();
			lng = arg0.getLongitude();
			nowtg = new LatLng(lat, lng);

			MapStatus mMapStatus = new MapStatus.Builder().target(nowtg)
					.zoom(zoom).build();
			MapStatusUpdate mMapStatusUpdate1 = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate1);
			if (nowplace != null) {
				nowplace.remove();
			}
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.taxi_icon_location);
			OverlayOptions options = new MarkerOptions().position(nowtg).icon(
					bitmap);
			nowplace = (Marker) (mBaiduMap.addOverlay(options));
			locationService.stop();
		}
	};

	/**
	 * Uses the location service shared through the application object. The listener is registered
	 * once here and unregistered in onDestroy.
	 */
	private void initEvents() {

		// 定位初始化
		locationService = ((CrashApplication) getApplication()).locationService;

		// 注册监听函数
		locationService.registerListener(mListener);
		locationService
				.setLocationOption(locationService.getDefaultLocationClientOption());

		// 我的地点
		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开始定位
				locationService.start();
				Toast.makeText(Copy_2_of_BusRTtime2.this, "正在定位...",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Binds the layout's views and their click handlers, including the list/map toggle, refresh,
	 * back, alarm menu and POI search.
	 */
	private void initViews() {
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		ImageView imgRight = (ImageView) findViewById(R.id.imgRight);// rightmenu
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.top_icon_map_press);
		busstationmaplayout = (LinearLayout) findViewById(R.id.busstationmaplayout);
		busstationlistlayout = (LinearLayout) findViewById(R.id.busstationlistlayout);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		stationbusLayOut = (LinearLayout) findViewById(R.id.busstationlayout);

		line_name = (TextView) findViewById(R.id.rtime_router);
		line_time = (TextView) findViewById(R.id.rtime_startendtime);
		// 收藏
		checkBoxCollect = (CheckBox) findViewById(R.id.checkBoxCollect);
		// spinner
		waitingStationSpinner = (Spinner) findViewById(R.id.rtime_waitingstation);
		remindSpinner = (Spinner) findViewById(R.id.alert_mode);
		distanceSpinner = (Spinner) findViewById(R.id.rtime_stationsalert);
		// Refresh interrupts the current poller, which exits if it is sleeping, and starts a new
		// one that polls straight away.
		findViewById(R.id.refreshbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (thread != null) {
					thread.interrupt();
				}
				thread = new Thread(new ThreadShow());
				thread.start();
			}
		});
		imgRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first switch to the map creates the map and station markers once. Switching
				// back posts message 2 to redraw the list from the last data; ismap is already
				// false when the message is handled, because the handler runs later on this
				// thread.
				if (!ismap) {
					busstationlistlayout.setVisibility(View.GONE);
					imgRight.setImageResource(R.drawable.bus_list_show);
					busstationmaplayout.setVisibility(View.VISIBLE);
					ismap = true;
					if (!maploaded) {
						initmap();
						initmapstation();
						maploaded = true;
					}
				} else {
					imgRight.setImageResource(R.drawable.top_icon_map_press);
					busstationlistlayout.setVisibility(View.VISIBLE);
					busstationmaplayout.setVisibility(View.GONE);
					Message message = new Message();
					message.what = 2;
					HHhandler.sendMessage(message);
					ismap = false;
				}
				// Runs on both toggle directions. In list mode it just clears and re-adds markers
				// on the map that is now hidden.
				initbusposition();
			}
		});
		nearBusInfo = (TextView) findViewById(R.id.rtime_tostartstation_tips);
		listview = (HorizontialListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 闹钟
		alarmbt = (ImageView) findViewById(R.id.alarmbt);

		try {
			alarmbt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openOptionsMenu();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		// 设置顶部标题
		txtTitle.setText(getResources().getString(R.string.top_title_bus_now));
		// poi
		poinametext = (EditText) findViewById(R.id.poiname);
		// Enter in the search box clears earlier POI markers, hides the keyboard and searches a
		// fixed city for the keyword, 50 results on page 0. Returning false leaves the default
		// editor action in place.
		poinametext.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				mBaiduMap.hideInfoWindow();
				int n = markerList1.size();
				for (int i = n - 1; i >= 0; i--) {
					markerList1.get(i).remove();
					markerList1.remove(i);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption()).city("海安")
						.pageCapacity(50).keyword(poinm).pageNum(0));
				return false;
			}
		});
		searchPoi = (ImageView) findViewById(R.id.aax);
		searchPoi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int n = markerList1.size();
				for (int i = n - 1; i >= 0; i--) {
					markerList1.get(i).remove();
					markerList1.remove(i);
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(), 0);
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity((new PoiCitySearchOption()).city("海安")
						.pageCapacity(50).keyword(poinm).pageNum(0));
			}
		});
		// The search object is created after the listeners that use it, which is fine because they
		// run only on user input.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// Each returned POI gets a red marker titled with its name. markerList1 keeps them
				// so the next search can remove them, and the title shows on marker click.
				if (result != null) {
					poiInfos = result.getAllPoi();
					if (poiInfos != null) {
						for (PoiInfo p : poiInfos) {
							LatLng latLng = new LatLng(p.location.latitude,
									p.location.longitude);
							BitmapDescriptor bitmap = BitmapDescriptorFactory
									.fromResource(R.drawable.da_marker_red);
							// 构建MarkerOption，用于在地图上添加Marker
							OverlayOptions option = new MarkerOptions()
									.position(latLng).icon(bitmap);
							// 在地图上添加Marker，并显示
							Marker marker = ((Marker) mBaiduMap.addOverlay(option));
							marker.setTitle(p.name);
							markerList1.add(marker);
						}
					}
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
	}

	private ArrayList<String> stationdistancelist;
	/**
	 * Copies station names into dataObjects and the spinner list. When no waiting station is
	 * stored, a name in Network.findStaionName that equals a station presets that station's index.
	 */
	private void initDatas() {
		// 站点
		dataObjects = new String[stationnamelist.size()];
		if (!stationnamelist.isEmpty()) {
			for (int i = 0; i < stationnamelist.size(); i++) {
				dataObjects[i] = stationnamelist.get(i);
				stationNameList.add(stationnamelist.get(i).toString());
				if (dpf.getWaitStationNo(lineid, linedir) == -1) {
					if ((Network.findStaionName != "")
							&& (Network.findStaionName
									.equals(stationnamelist.get(i).toString()))) {
						dpf.setWaitStationNo(lineid, linedir, i);
					}
				}
			}
		}
		// 通知方式
		remindList.add("震动+响铃");
		remindList.add("只响铃");
		remindList.add("只震动");
		remindList.add("静音");
		// 距离
		distanceList.add("距离一站提醒");
		distanceList.add("距离二站提醒");
		distanceList.add("距离三站提醒");
		distanceList.add("距离四站提醒");
		distanceList.add("距离五站提醒");
		// 附加数据
		line_name.setText(linename);
		line_time.setText(linetime);

	}

	/**
	 * Sets up the station, alert-mode and distance spinners. The station spinner starts at the
	 * stored waiting station, or the last station when none is stored.
	 */
	private void initSpinners() {
		// 设置提示标题
		waitingStationSpinner.setPrompt("选择站点");
		// 将可选内容与ArrayAdapter连接起来
		waitingStationAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, stationNameList);
		// 设置下拉列表的风格
		waitingStationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		waitingStationSpinner.setAdapter(waitingStationAdapter);
		// 添加事件Spinner事件监听
		waitingStationSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 设置默认值
		if (dpf.getWaitStationNo(lineid, linedir) != -1) {
			waitingStationSpinner.setSelection(dpf.getWaitStationNo(lineid,
					linedir));
		} else {
			waitingStationSpinner.setSelection(stationnamelist.size() - 1);
		}
		// 提醒方式
		// 设置提示标题
		remindSpinner.setPrompt("提醒方式");
		// 将可选内容与ArrayAdapter连接起来
		remindAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, remindList);
		// 设置下拉列表的风格
		remindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		remindSpinner.setAdapter(remindAdapter);
		// 添加事件Spinner事件监听
		remindSpinner.setOnItemSelectedListener(new SpinnerSelectedListener2());

		// 距离
		// 设置提示标题
		distanceSpinner.setPrompt("选择距离提醒");
		// 将可选内容与ArrayAdapter连接起来
		distanceAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, distanceList);
		// 设置下拉列表的风格
		distanceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		distanceSpinner.setAdapter(distanceAdapter);
		// 添加事件Spinner事件监听
		distanceSpinner.setOnItemSelectedListener(new SpinnerSelectedListener3());
	}

	/**
	 * Selecting a station stores it as the waiting station (shared name plus per-line index) and
	 * restarts polling for it. zsjtStationDomains must be in the same order as the station names,
	 * because the same position indexes both.
	 */
	public class SpinnerSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Network.findStaionName = dataObjects[position];
			dpf.setWaitStationNo(lineid, linedir, position);
			selectStop = stationnolist.get(position);

			if (thread != null) {
				thread.interrupt();
			}
			ZsjtStationDomain sd = zsjtStationDomains.get(position);
			// The station's raw coordinates are parsed from strings and converted for the map; the
			// map is recentred only if it has been created.
			lat = new Double(sd.getStaLat());
			lng = new Double(sd.getStaLng());

			LatLng sourceLatLng = new LatLng(lat, lng);
			CoordinateConverter converter = new CoordinateConverter()
					.coord(sourceLatLng);
			nowtg = converter.convert();
			if (maploaded) {
				MapStatus mMapStatus = new MapStatus.Builder().target(nowtg)
						.zoom(zoom).build();
				MapStatusUpdate mMapStatusUpdate1 = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate1);
			}

			thread = new Thread(new ThreadShow());
			thread.start();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * No action on select. setListenType reads this spinner's position when an alert fires.
	 */
	public class SpinnerSelectedListener2 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * No action on select. The handler reads this spinner's position each round to set the alert
	 * threshold.
	 */
	public class SpinnerSelectedListener3 implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 定时查询车辆实时位置
	 */
	class ThreadShow implements Runnable {

		/**
		 * Each round posts message 1, queries the remote service for vehicles on this line near
		 * selectStop, posts message 2, then sleeps 10 s. An interrupt during the sleep ends the
		 * thread, so only the newest poller keeps running.
		 */
		@Override
		public void run() {
			while (flag) {
				try {
					// When the network check or Network.handler fails, the thread ends; polling
					// resumes only on refresh or a new station selection.
					if (Network.Check(Copy_2_of_BusRTtime2.this) && Network.handler) {
						Message message = new Message();
						message.what = 1;
						HHhandler.sendMessage(message);
						RemoteHessianService remote = HessianUtil
								.getHessianUtil().getRemote(
										Copy_2_of_BusRTtime2.this);
						carStationListDomain = remote.getNearBusInfoByLineId(
								lineid, selectStop, linedir);
						Message message2 = new Message();
						message2.what = 2;
						HHhandler.sendMessage(message2);
						try {
							Thread.sleep(10000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
							// 被新的查询线程替换时结束
							break;
						}
					} else {
						break;
					}
				} catch (Exception e) {
					// Other exceptions, including those from the remote call, are logged. The loop
					// then pauses 10 s before the next round.
					e.printStackTrace();
					try {
						Thread.sleep(10000);
					} catch (InterruptedException ex) {
						break;
					}
				}
			}
		}
	}

	/**
	 * 改变图像
	 * 
	 * @param current
	 *            当前点位
	 * @param stype
	 *            图片类型 0：初始化 2：显示当前点位
	 */
	void changeimg(int current, int stype) {

	}

	PoiSearch poiSearch;
	private String poinm;
	// 搜索建议
	private List<Marker> markerList1 = new ArrayList<Marker>();
	List<PoiInfo> poiInfos;
	GeoCoder coder;
	// 搜索
	EditText poinametext;
	// 回车搜索
	ImageView searchPoi;

	/******** lifecircle ***********/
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

	@Override
	public void onDestroy() {
		// The geocoder and map view exist only once the map has been shown, hence the maploaded
		// check. Setting flag false and interrupting ends the poller during its sleep.
		poiSearch.destroy();
		if (maploaded) {
			coder.destroy();
			mapView.onDestroy();
			mapView = null;
		}
		locationService.unregisterListener(mListener);
		locationService.stop();
		pool.release();

		flag = false;
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();
	}

	// 菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the alarm menu, which alarmbt opens through openOptionsMenu.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.alarmmenue, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// 菜单
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the four alarm items shows its own id as a toast and reports the item as
		// handled; other ids fall through as unhandled.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.alm1:
			Toast.makeText(Copy_2_of_BusRTtime2.this, "alm1", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.alm2:
			Toast.makeText(Copy_2_of_BusRTtime2.this, "alm2", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.alm3:
			Toast.makeText(Copy_2_of_BusRTtime2.this, "alm3", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.alm4:
			Toast.makeText(Copy_2_of_BusRTtime2.this, "alm4", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Horizontal station strip with one item per dataObjects entry. Each call inflates a new view
	 * with the station name as its title.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return dataObjects.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View retval = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.viewitem, parent, false);

			ImageView image1 = (ImageView) retval.findViewById(R.id.image1);

			image1.setScaleType(ScaleType.FIT_END);

			TextView title = (TextView) retval.findViewById(R.id.title);
			title.setText(dataObjects[position]);

			return retval;
		}
	};

	/**
	 * 初始化地图
	 */
	private void initmap() {

		mapView = (MapView) findViewById(R.id.bmapView);

		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();

		// 坐标转换
		LatLng sourceLatLng = new LatLng(lat, lng);
		CoordinateConverter converter = new CoordinateConverter()
				.coord(sourceLatLng);
		LatLng nowP1 = converter.convert();
		MapStatus mMapStatus = new MapStatus.Builder().target(nowP1)
				.zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate1 = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate1);
		coder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			// 获取经纬度详情
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			// 获取默认地址
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> list = result.getPoiList();
					for (PoiInfo p : list) {
					}

				}
			}
		};
		coder.setOnGetGeoCodeResultListener(listener);
		// 点击地图
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi p) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {

				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						try {
							mBaiduMap.hideInfoWindow();
							showMarker(marker);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return false;
					}

					// Only markers with a non-empty title get an info window; in this class only
					// POI search markers set a title.
					private void showMarker(Marker marker) {
						if (marker.getTitle() != null
								&& !"".equalsIgnoreCase(marker.getTitle())) {
							View v = LayoutInflater.from(mContext).inflate(
									R.layout.markershow, null);
							TextView c = (TextView) v
									.findViewById(R.id.markercontent);
							c.setText(marker.getTitle());
							InfoWindow mInfoWindow = new InfoWindow(v,
									marker.getPosition(), 0);
							mBaiduMap.showInfoWindow(mInfoWindow);

						}
					}
				});
	}

	/**
	 * 在地图上显示公交站点信息
	 */
	private void initmapstation() {
		if (stations == null) {
			stations = new ArrayList<Marker>();
		}
		int n = stations.size();
		for (int i = n - 1; i >= 0; i--) {
			stations.get(i).remove();
			stations.remove(i);
		}
		List<LatLng> latLngList = new ArrayList<LatLng>();
		for (int i = 0; i < zsjtStationDomains.size(); i++) {

			ZsjtStationDomain sd = zsjtStationDomains.get(i);
			LatLng sourceLatLng = new LatLng(new Double(sd.getStaLat()),
					new Double(sd.getStaLng()));
			BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_map);
			imgMarker = BitmapFactory.decodeResource(getResources(),
					R.drawable.taxi_icon_map);
			if (i == 0) {
				imgMarker = BitmapFactory.decodeResource(getResources(),
						R.drawable.bus_zhujietu_start);
			}
			if (i == zsjtStationDomains.size() - 1) {
				imgMarker = BitmapFactory.decodeResource(getResources(),
						R.drawable.bus_zhujietu_end2);
			}
			// 转换
			CoordinateConverter converter = new CoordinateConverter()
					.coord(sourceLatLng);
			LatLng nowP1 = converter.convert();
			BitmapDescriptor nowBck = BitmapDescriptorFactory
					.fromBitmap(createDrawable(sd.getStaname(),
							imgMarker.getWidth(), imgMarker.getHeight(),
							Color.RED));
			OverlayOptions options1 = new MarkerOptions().position(nowP1)
					.anchor(0f, 0.5f).icon(nowBck);
			Marker stm = (Marker) (mBaiduMap.addOverlay(options1));
			stations.add(stm);
			stationsm.put(sd.getStano(), stm);
			latLngList.add(nowP1);

		}

		OverlayOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.green))
				.width(5).points(latLngList);
		mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * 初始化公交车坐标
	 */
	public void initbusposition() {
		if (buses == null) {
			buses = new ArrayList<Marker>();
		}
		int n = buses.size();
		for (int i = n - 1; i >= 0; i--) {
			buses.get(i).remove();
			buses.remove(i);
		}
		// 尚未取得车辆数据
		if (carStationDomains == null) {
			return;
		}
		for (int i = 0; i < carStationDomains.size(); i++) {

			VCarStationDomain sd = carStationDomains.get(i);
			if ((sd.getBuslat() != null) && (sd.getBuslat() != null)
					&& (sd.getBuslng() != null) && (sd.getBuslng() != null)) {

				// 转换源
				LatLng sourceLatLng = new LatLng(new Double(sd.getBuslat()),
						new Double(sd.getBuslng()));
				imgMarker = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_bus_location_bus2);
				BitmapDescriptor nowBck = BitmapDescriptorFactory
						.fromBitmap(createDrawable(sd.getBuslicname(),
								imgMarker.getWidth(), imgMarker.getHeight(),
								Color.BLACK));
				// 转标点
				LatLng nowP1 = new CoordinateConverter().coord(sourceLatLng)
						.convert();
				OverlayOptions options1 = new MarkerOptions().position(nowP1)
						.anchor(0f, 0.5f).icon(nowBck);
				Marker nowplce = (Marker) (mBaiduMap.addOverlay(options1));
				buses.add(nowplce);
			}

		}
	}

	/***** 改变Markers ********/

	/**
	 * 为Maker添加文字
	 * 
	 * @param poi
	 *            地图文字
	 * @param widthBackGroud
	 *            宽度
	 * @param heighBackGroud
	 *            高度
	 * @param color
	 *            颜色
	 * @return
	 */
	private Bitmap createDrawable(String poi, int widthBackGroud,
			int heighBackGroud, int color) {

		Bitmap bitmap;

		Paint textPaint = new Paint();
		int textWidth = (int) textPaint.measureText(poi) * 3;

		widthBackGroud = (widthBackGroud > textWidth) ? widthBackGroud
				: textWidth;
		bitmap = Bitmap.createBitmap(widthBackGroud + 10,
				heighBackGroud * 2, Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint drawPaint = new Paint();// 图片画笔
		drawPaint.setDither(true); // 防止抖动
		drawPaint.setFilterBitmap(true);
		// Draws the shared imgMarker, so callers must assign it first; its width and height are
		// the ones passed in.
		canvas.drawBitmap(imgMarker, 0, 0, null);// 描绘图片至已设定好的canvas中
		// 准备编写文字
		Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);// 声明一个画笔
		textpaint.setTextSize(30);// 设置文字大小
		Typeface typeface = Typeface.MONOSPACE;
		textpaint.setTypeface(typeface);
		textpaint.setColor(color);
		canvas.drawText(String.valueOf(poi), 30, heighBackGroud / 2 + 5,
				textpaint);// 描绘文字
		// 将描绘好的图片保存
		canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
		// 存储新合成的图片
		canvas.restore();

		return bitmap;
	}
}

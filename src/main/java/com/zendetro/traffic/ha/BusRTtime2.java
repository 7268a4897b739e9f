/*
 * Shows live arrivals for one direction of one bus line, using the station names, stop numbers and
 * coordinates passed in the Intent. These are parallel lists indexed by station position. A
 * ThreadShow loop posts message 1 so HHhandler reads the chosen waiting station, then fetches
 * nearby buses for that stop, posts message 2, and sleeps ten seconds. Message 2 either rebuilds a
 * vertical station list with buses beside their stops, or redraws bus markers on the Baidu map,
 * depending on ismap, and raises the arrival reminder when the first approaching bus is close
 * enough. The map, its station markers and the geocoder are built only the first time the map view
 * is opened, so code touching them depends on maploaded. The screen also keeps a favourite record
 * per line and direction, finds the user's position on demand, and marks POI search results on the
 * map.
 */
package com.zendetro.traffic.ha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.TextOptions;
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

//实时到站

public class BusRTtime2 extends BaseActivity {
	
	/**
	 * Only one of this layout and busstationlistlayout is visible at a time; the imgRight click
	 * handler swaps them and flips ismap.
	 */
	LinearLayout busstationmaplayout;   
	LinearLayout busstationlistlayout;
	GeoCoder coder;
	/**
	 * Results of the latest POI search; each entry becomes a marker kept in markerList1.
	 */
	List<PoiInfo> poiInfos;    //地点搜索
	PoiSearch poiSearch;
	EditText poinametext; 
	ImageView searchPoi;
	private String poinm;
	private MapView mapView;  
	private BaiduMap mBaiduMap;  
	/**
	 * Line name and time come from the Intent; they are shown in the header and copied into the
	 * favourite record.
	 */
	private String linename;
	private String linetime;
	/**
	 * lineid together with linedir keys both the favourite record and the stored waiting station,
	 * so the two directions of one line are kept apart.
	 */
	private String lineid="";
	/**
	 * True while the map is shown. HHhandler reads it to choose between redrawing bus markers and
	 * rebuilding the station list, and stationbusmap is filled only when it is false.
	 */
	private boolean ismap=false;
	/**
	 * Station records in the same order as stationnamelist, so a spinner position indexes this
	 * list directly for coordinates.
	 */
	List<ZsjtStationDomain> zsjtStationDomains;
	/**
	 * Bus markers on the map; initbusposition removes all of them and rebuilds them on every
	 * redraw.
	 */
	private List<Marker> buses = new ArrayList<Marker>();  // bus位置
	private List<Marker>           stations = new ArrayList<Marker>();     //站点位置
	/**
	 * Same station markers as the stations list, but keyed by stop number; a repeated stop number
	 * keeps only the last marker added.
	 */
	private Map<String,Marker>           stationsm = new HashMap<String,Marker>();     //站点位置
	/**
	 * Markers for POI search results, cleared back to front before each new search.
	 */
	private List<Marker> markerList1 = new ArrayList<Marker>();
	/**
	 * Zoom level applied whenever the map is centred: on load, on a location fix, or on a new
	 * waiting station.
	 */
	float zoom=16;
	private int linedir;
	/**
	 * Default centre before the first map load; it is overwritten by location fixes and by the
	 * waiting-station spinner.
	 */
	Double lng=120.472443;
	Double lat=32.551424;
	public static LocationClient mLocationClient = null; // baidu service
	private LocationSer locationService;
	private ImageView nowPlace;
	/**
	 * Marker for the user's own position; each fix removes the old one, so at most one exists.
	 */
	Marker nowplace;
	/**
	 * Last centre point used for the map, in map coordinates after conversion.
	 */
	LatLng nowtg;
	/**
	 * Bus list from the most recent accepted response; HHhandler replaces it and initbusposition
	 * reads it.
	 */
	List<VCarStationDomain> carStationDomains;
	/**
	 * Written by the polling thread after each remote call, and read on the main thread when
	 * message 2 is handled.
	 */
	private VCarStationListDomain carStationListDomain;
	/**
	 * Stop number, as text, sent to the remote service as the waiting stop.
	 */
	private String selectStop;
	/**
	 * Numeric stop number of the waiting station; each bus's prenearsno is subtracted from it to
	 * count stops still to go.
	 */
	private int cunrentStaionNo;
	/**
	 * Zero-based spinner position of the waiting station.
	 */
	private int currentS;
	private TextView line_name;
	private TextView line_time;		
	private Spinner waitingStationSpinner;
	private Spinner remindSpinner;
	private Spinner distanceSpinner;
	private TextView nearBusInfo;	
	private HorizontialListView listview;
	private ArrayAdapter<CharSequence> waitingStationAdapter;
	private ArrayAdapter<CharSequence> remindAdapter;
	private ArrayAdapter<CharSequence> distanceAdapter;
	private List<CharSequence> stationNameList = new ArrayList<CharSequence>();  // all of stations name
	/**
	 * Buses grouped for the list view under the key "staname_inout_prenearsno"; message 2 replaces
	 * the whole map on each refresh.
	 */
	private Map<String,List<VCarStationDomain>> stationbusmap = new HashMap<String,List<VCarStationDomain>>();
	private List<CharSequence> remindList = new ArrayList<CharSequence>();
	private List<CharSequence> distanceList = new ArrayList<CharSequence>();

	/**
	 * Station names shown in the horizontal list and looked up by the waiting-station listener. It
	 * is static, so every instance of this screen shares it, and each initDatas call replaces it.
	 */
	private static String[] dataObjects = null;
	/**
	 * stationnamelist, stationnolist and stationdistancelist come from the Intent and are read
	 * position by position, so all three must match in length and order.
	 */
	private ArrayList<String> stationnamelist; //Intent 传递值 stationnames
	private ArrayList<String> stationnolist; //Intent 传递值 stationNos
	private ArrayList<String> stationdistancelist; //Intent 传递值 stationdistance
	/**
	 * The polling thread currently running. The refresh button and the waiting-station listener
	 * interrupt it and start a new one.
	 */
	private Thread thread; //线程
	/**
	 * Set after initmap and initmapstation have run once, so toggling back to the map does not add
	 * station markers twice; onDestroy also reads it to decide whether the map exists.
	 */
	private boolean maploaded = false; //是否已经加载百度地图控件
	/**
	 * Text block listing the approaching buses, rebuilt from empty on each accepted response.
	 */
	private String businfoM="";
	private Vibrator vib; // 震动
	private SoundPool pool; // 声音
	/**
	 * Sound id returned by pool.load; setListenType plays it.
	 */
	private int sourceid;
	private CheckBox checkBoxCollect;//收藏
	private LinearLayout stationbusLayOut;   //隐藏公交站序性图标和公交信息
	private Bitmap imgMarker; //marker on map
	private int lastZhan1=-1;
	private int lastZhan2=-1;
	private int lastZhan3=-1;
	private int lastZhan4=-1;
	/**
	 * Waiting-station position seen on the previous message 1, or -1 before the first one; a
	 * change resets isnoise.
	 */
	private int lastLocation = -1;//上次选中的等候站
	/**
	 * Stops to go for the first approaching bus in the response, or -1 when none is approaching.
	 */
	private int numZhanbus1 = -1; //最近公交距离站数
	/**
	 * Set when a reminder fires, and cleared when the waiting station changes.
	 */
	private Boolean isnoise = false; //声音
	private ImageView alarmbt;
	/**刷新等候站与公交数据**/
	Handler HHhandler = new Handler(){
		// Runs on the main thread, since the Handler is built with the Looper of the thread that
		// creates the activity. Message 1 records the waiting station, and message 2 applies the
		// latest remote response to the view.
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==1){
				currentS = waitingStationSpinner.getSelectedItemPosition();//当前所在的站，从0开始
				//未实现，显示去过的站点
				if(lastZhan1 != (-1)){changeimg(lastZhan1,0);}
				if(lastZhan2 != (-1)){changeimg(lastZhan2,0);}
				if(lastZhan3 != (-1)){changeimg(lastZhan3,0);}
				if(lastZhan4 != (-1)){changeimg(lastZhan4,0);}
				if(lastLocation != (-1) && lastLocation != currentS){//等候站已变更
					changeimg(lastLocation,0);
					isnoise = false;
				}
				lastLocation = currentS;
				changeimg(currentS, 2); //设置当前站显示图标
				// stationnolist runs parallel to the spinner. For example, position 3 holding stop
				// number "4" gives cunrentStaionNo 4 and selectStop "4", which the next remote
				// call uses.
				cunrentStaionNo = Integer.parseInt((stationnolist.get(currentS)).toString());
				selectStop = String.valueOf(cunrentStaionNo);
			}else if (msg.what == 2) {
				// Only a response carrying the result code "000000" is applied; any other
				// response, or none, leaves the screen as it was.
				if(carStationListDomain != null && "000000".equals(carStationListDomain.getResultError())){//获取行车数据
					carStationDomains = carStationListDomain.getResultList();
					businfoM = ""; //最近公交
					numZhanbus1 = -1; //最近公交距离站数
					// A new map each time, so buses from an earlier refresh never remain in the
					// list view.
					stationbusmap = new HashMap<String, List<VCarStationDomain>>(); //去掉原数据，换成新数据
					int rsize = carStationDomains.size();
					int countn = 0;
					// The try wraps the whole loop, so a bad entry, such as a non-numeric
					// prenearsno, stops processing of the remaining entries while keeping the
					// groups built so far.
					try {
						for (int y = 0;y < rsize; y++) {
							VCarStationDomain domaintemp = carStationDomains.get(y);
							String _prenearsno = domaintemp.getPrenearsno();
							String busName = domaintemp.getBuslicname();
							String nameZhan = domaintemp.getStaname();
							int newbusNo=Integer.parseInt(_prenearsno);
							// Stops still to go before the waiting stop. For example, waiting stop
							// 8 with the bus's prenearsno 5 gives 3, shown as "3站（licence，station
							// 站）". Buses at or past the waiting stop give zero or less and are not
							// listed.
							int numZhan = cunrentStaionNo - newbusNo;
							if(numZhan >0){
								String businfo = String.valueOf(numZhan)+"站（"+busName+"，"+nameZhan+" 站）";
								// Labels follow response order: the first approaching entry is
								// marked nearest and sets numZhanbus1, the second is marked next,
								// and any later ones get no label.
								if(countn == 0){
									businfo = "最近公交："+businfo;
									numZhanbus1 = numZhan;
								}else if (countn == 1) {
									businfo = "下一公交："+businfo;
								}
								businfoM = businfoM + "\n" +businfo;	
								countn ++;							
							}
							if(!ismap){
								// The key joins station name, inout and prenearsno; for example,
								// station "A" with inout 1 and prenearsno 5 gives "A_1_5". Buses
								// sharing a key are grouped in one list.
								if (stationbusmap.get((domaintemp.getStaname())+"_"+domaintemp.getInout()+"_"+domaintemp.getPrenearsno()) == null) {
									List<VCarStationDomain> carStationDomains2 = new ArrayList<VCarStationDomain>();
									carStationDomains2.add(domaintemp);
									stationbusmap.put((domaintemp.getStaname())+"_"+domaintemp.getInout()+"_"+domaintemp.getPrenearsno(), carStationDomains2);
								}
								else {
									stationbusmap.get((domaintemp.getStaname())+"_"+domaintemp.getInout()+"_"+domaintemp.getPrenearsno()).add(domaintemp);
								}
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					int wtstationNo;
					// A value of -1 means no waiting station is stored for this line and
					// direction, so the last station is marked instead.
					if(dpf.getWaitStationNo(lineid, linedir) == -1){
						wtstationNo = stationnamelist.size()-1;
					}else {
						wtstationNo = dpf.getWaitStationNo(lineid, linedir);
					}
					if(ismap){
						initbusposition();
					}else {
						// The list view is rebuilt from scratch. Each station gets a station row,
						// one row per inout 1 bus, and one more row for inout 0 buses only when
						// there are any.
						stationbusLayOut.removeAllViews();
						for (int j = 0; j < stationnamelist.size(); j++) {
							String stationName =  stationnamelist.get(j);
							
							List<VCarStationDomain> obs = new ArrayList<VCarStationDomain>();
							// The sequence part of the key is the row's stop number, as in
							// prenearsno.
							// Entries with inout 1 are drawn as bus rows under their station.
							if (stationbusmap.get((stationName)+"_"+1+"_"+stationnolist.get(j)) != null) {
								obs =stationbusmap.get(stationName+"_"+1+"_"+stationnolist.get(j));
							}
									
							List<VCarStationDomain> obs2 = new ArrayList<VCarStationDomain>();
							if (stationbusmap.get((stationName)+"_"+0+"_"+stationnolist.get(j)) != null) {
								obs2 = stationbusmap.get(stationName+"_"+0+"_"+stationnolist.get(j));
							}
									
							String bufinfo = "";
							LinearLayout inx2 = new LinearLayout(BusRTtime2.this); //每个站点第一层
							// Station rows are 150 px high; the left cell of 100 px carries the
							// road background, so the road looks continuous down the list.
							inx2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 150));
							inx2.setOrientation(LinearLayout.HORIZONTAL);//横向布局
							inx2.setGravity(Gravity.CENTER_VERTICAL);
							
							ImageView imxwt = new ImageView(BusRTtime2.this);//站点第一层第一小段（左）
							LayoutParams parawt = new LayoutParams(100, LayoutParams.MATCH_PARENT);
							imxwt.setLayoutParams(parawt);		
							imxwt.setBackground(getResources().getDrawable(R.drawable.road_bg));
							
							// Only the row of the stored waiting station gets the location icon in
							// the road column.
							if (j== wtstationNo) {
								imxwt.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location2_online));
							}
							inx2.addView(imxwt);
							
							ImageView imx2 = new ImageView(BusRTtime2.this);  //站点第一层第二小段（中间）
							imx2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 76));			
							imx2.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location3));
							TextView viewx2 = new TextView(BusRTtime2.this);  //站点第一层第三小段（右）
							// Any inout 1 bus at this station turns the station row's icon and
							// text green.
							if(obs.size() >0){
								imx2.setImageDrawable(getResources().getDrawable(R.drawable.bus_location_list2));
								
								viewx2.setBackgroundColor(Color.parseColor("#C2F8D8"));
								viewx2.setTextColor(Color.parseColor("#108A40"));
								
								LayoutParams para2 = new LayoutParams(LayoutParams.WRAP_CONTENT, 76);
								imx2.setLayoutParams(para2);
							}
							inx2.addView(imx2);
							//设置站点名称
							viewx2.setText(stationName+bufinfo);
							LayoutParams para2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							viewx2.setLayoutParams(para2);
							viewx2.setGravity(Gravity.CENTER_VERTICAL);
							viewx2.setTextSize(18);
							inx2.addView(viewx2);
							stationbusLayOut.addView(inx2);
							
							if (obs.size() >0) {//如果有公交
								for ( VCarStationDomain vCarStationDomain : obs) {//站点第二层，有公交信息 时显示公交车
									LinearLayout inx = new LinearLayout(BusRTtime2.this);
									inx.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 138));
									inx.setOrientation(LinearLayout.HORIZONTAL);//横向布局
									inx.setGravity(Gravity.CENTER_VERTICAL);
									
									ImageView imxwt1 = new ImageView(BusRTtime2.this);
									LayoutParams parawt1 = new LayoutParams(100, LayoutParams.MATCH_PARENT);
									imxwt1.setLayoutParams(parawt1);		
									imxwt1.setBackground(getResources().getDrawable(R.drawable.road_bg));
									
									inx.addView(imxwt1);
									
									TextView textViewx = new TextView(BusRTtime2.this);
									LayoutParams paraxx = new LayoutParams(100, LayoutParams.WRAP_CONTENT);
									textViewx.setLayoutParams(paraxx);
									textViewx.setGravity(Gravity.CENTER_VERTICAL);
									// INVISIBLE rather than GONE, so the empty view still takes
									// its 100 px and shifts the bus icon right of the road column.
									textViewx.setVisibility(View.INVISIBLE);
									inx.addView(textViewx);

									ImageView imx = new ImageView(BusRTtime2.this);
									imx.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 76));			
									imx.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location_bus3));
									inx.addView(imx);
								
									TextView viewx = new TextView(BusRTtime2.this);
									viewx.setText(vCarStationDomain.getBuslicname());
									inx.addView(viewx);
									stationbusLayOut.addView(inx);
								}
							}
							
							LinearLayout businfoout = new LinearLayout(BusRTtime2.this);
							businfoout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 80));
							businfoout.setOrientation(LinearLayout.HORIZONTAL);//横向布局
							businfoout.setGravity(Gravity.CENTER_VERTICAL);
							ImageView imxwt1 = new ImageView(BusRTtime2.this);
							LayoutParams parawt1 = new LayoutParams(100, LayoutParams.MATCH_PARENT);
							imxwt1.setLayoutParams(parawt1);		
							imxwt1.setBackground(getResources().getDrawable(R.drawable.road_bg));
							businfoout.addView(imxwt1);
							// All inout 0 licence names for this station are joined back to back
							// into one text, and the row appears only when there is at least one.
							if(obs2.size()>0){
								String outb = "";
								for(VCarStationDomain carStationDomain2:obs2){
									outb = outb + carStationDomain2.getBuslicname();
								}
								imxwt1.setImageDrawable(getResources().getDrawable(R.drawable.bus_location_list));
								TextView viewxn = new TextView(BusRTtime2.this);
								viewxn.setText(outb);
								viewxn.setTextSize(14);
								businfoout.addView(viewxn);
								stationbusLayOut.addView(businfoout);
							}
						}
					}
					// An empty bus list leaves the previous nearest-bus text and the horizontal
					// list as they were.
					if(carStationDomains == null || carStationDomains.isEmpty()){
					}
					else{
						nearBusInfo.setText(businfoM);
						// The distance spinner's position plus one is the stop threshold. For
						// example, position 2 ("three stops") fires when the first approaching bus
						// is 1 to 3 stops away. Since numZhanbus1 is otherwise -1 or positive, the
						// reminder repeats on each refresh while the bus stays in range.
						if (numZhanbus1 <= distanceSpinner.getSelectedItemPosition()+1 && numZhanbus1 > -1 
								&& !(numZhanbus1 == 0 && isnoise == true ) ) {
							isnoise = true;
							setListenType();
						}
						// Redraws the horizontal station list from dataObjects.
						mAdapter.notifyDataSetChanged();
					}
				}
				
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Loop condition for every ThreadShow; onDestroy clears it so the loop stops at its next
	 * check.
	 */
	boolean flag = true;//是否调用后台线程
	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location == null)
					return;

				// A server-error fix is ignored, and the service keeps running until a usable fix
				// arrives.
				if (location.getLocType() != BDLocation.TypeServerError) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				
					nowtg = new LatLng(lat, lng);
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(nowtg).zoom(zoom).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					if(nowplace !=null){
						nowplace.remove();
					}
					BitmapDescriptor marker1x = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_location);
					OverlayOptions ooAStx = new MarkerOptions().position(nowtg).icon(marker1x);							
					nowplace = (Marker)mBaiduMap.addOverlay(ooAStx);
					
					locationService.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Adapter for the horizontal station list; each item shows one station name from dataObjects.
	 */
	private BaseAdapter mAdapter = new BaseAdapter()
	{
    	@Override
		public int getCount(){
			// Needs dataObjects to be assigned by initDatas before the list first asks for its
			// count.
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
		public View getView(int position, View convertView, ViewGroup parent){
			// A fresh item view is inflated on every call, with the image scaled to its end edge
			// and the station name as the title.
			View retval=((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewitem, parent, false);

			ImageView image1=(ImageView)retval.findViewById(R.id.image1);
			image1.setScaleType(ImageView.ScaleType.FIT_END);
			TextView title=(TextView)retval.findViewById(R.id.title);
			title.setText(dataObjects[position]);

			return retval;
		}
	};

	/*
	 * 到站提醒
	 * */
	public void setListenType() {
		// Positions follow the order of remindList: 0 vibrates and rings, 1 only rings, 2 only
		// vibrates, 3 only shows the toast. The toast appears in every case.
		if (remindSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			vib.vibrate(3000);
			// The loop argument 4 repeats the sound four more times, so it plays five times at
			// full volume on both channels; the vibration lasts 3000 ms.
			pool.play(sourceid, 1, 1, 0, 4, 1);
		} else if (remindSpinner.getSelectedItemPosition() == 1) {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			pool.play(sourceid, 1, 1, 0, 4, 1);
		} else if (remindSpinner.getSelectedItemPosition() == 2) {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			vib.vibrate(3000);
		} else {
			Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the crash handler for every thread of the process, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

		Intent intent = getIntent();
		linename = intent.getStringExtra("linename");
		linetime = intent.getStringExtra("startEndTime");
		lineid = intent.getStringExtra("lineid");
		linedir = intent.getIntExtra("linedir", 0);
		stationnamelist = (ArrayList<String>) intent.getSerializableExtra("stationnamelist");//业务 站点名称
		stationnolist = (ArrayList<String>) intent.getSerializableExtra("stationnolist");//业务 站点序列号
		stationdistancelist = (ArrayList<String>) intent.getSerializableExtra("stationdistancelist");//业务 站点间距
		
		zsjtStationDomains = (List<ZsjtStationDomain>) intent.getSerializableExtra("linestations");//业务 站点数据
		try {
			setContentView(R.layout.rttime_zp2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			initViews();
			initEvents();
			initDatas();
			initSpinners();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); // 初始化震动
		// At most 10 streams at once, played on the system stream, with quality argument 5.
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 参数：1、最多播放音频数量，
		sourceid = pool.load(this, R.raw.gps, 0);
		 
		//收藏线路的初始化
		try {
			Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(
					mContext).getCollectLineRealTimeDao();
			List<CollectLineDomain2> list = dao.queryForAll();// 取出所有收藏的线路
			
			CollectLineDomain2 collectLine = new CollectLineDomain2();//初始化该实体	
			// The record id is lineid and linedir joined by "|", for example "12|0", so each
			// direction is a separate favourite.
			collectLine.setId(lineid + "|" + linedir);//加个方向，ID唯一
			collectLine.setLineId(lineid);
			collectLine.setDirection(linedir);
			collectLine.setLineName(linename);
			collectLine.setLineTime(linetime);
			//判断
			if (list.contains(collectLine)) {
				// The box is checked before the listener is attached, so restoring its state does
				// not write to the database.
				checkBoxCollect.setChecked(true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		CompoundButton.OnCheckedChangeListener cblistener = new CompoundButton.OnCheckedChangeListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) { //插入数据
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(mContext).getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
						collectLineDomain2.setId(lineid + "|" + linedir);
						collectLineDomain2.setLineId(lineid);
						collectLineDomain2.setDirection(linedir);
						collectLineDomain2.setLineName(linename);
						collectLineDomain2.setLineTime(linetime);
						// createOrUpdate means checking the box again overwrites the existing row
						// instead of adding a second one.
						dao.createOrUpdate(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else { // 删除数据

					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(mContext).getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
						collectLineDomain2.setId(lineid + "|" + linedir);
						collectLineDomain2.setLineId(lineid);
						collectLineDomain2.setDirection(linedir);
						collectLineDomain2.setLineName(linename);
						collectLineDomain2.setLineTime(linetime);
						// ORMLite deletes by the id field, so the freshly built record removes the
						// stored row with the same lineid|linedir id.
						dao.delete(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		};
		checkBoxCollect.setOnCheckedChangeListener(cblistener);
	}
	
	
	//=================================百度地图API start=========================================
    private void initEvents()
    {
    	//获取一个Application实例
    	locationService = ((CrashApplication) getApplication()).locationService;
    	//注册监听
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());

		 
		 nowPlace = (ImageView) findViewById(R.id.nowPlace);
		 nowPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Starting the service leads to mListener, which stops it again after the
					// first usable fix.
					locationService.start();
					Toast.makeText(BusRTtime2.this, "正在定位...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
    
	//=================================百度地图API End=========================================
    
    @SuppressLint("NewApi")
	private void initViews() {
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.top_icon_map_press);
		busstationmaplayout = (LinearLayout) findViewById(R.id.busstationmaplayout);
		busstationlistlayout = (LinearLayout) findViewById(R.id.busstationlistlayout);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		stationbusLayOut = (LinearLayout) findViewById(R.id.busstationlayout);
		line_name = (TextView) findViewById(R.id.rtime_router);// 线路
		line_time = (TextView) findViewById(R.id.rtime_startendtime);
		checkBoxCollect = (CheckBox) findViewById(R.id.checkBoxCollect);
		waitingStationSpinner = (Spinner) findViewById(R.id.rtime_waitingstation);
		remindSpinner = (Spinner) findViewById(R.id.alert_mode);
		distanceSpinner = (Spinner) findViewById(R.id.rtime_stationsalert);
		findViewById(R.id.refreshbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An interrupted loop returns at its next sleep, since the pending interrupt makes
				// sleep throw at once, so the replacement thread takes over polling.
				if (thread != null) {
					thread.interrupt();

				}
				thread = new Thread(new ThreadShow());
				thread.start();
			}
		});
		imgRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The first switch to the map builds the map and its station markers. Switching
				// back shows the list and posts message 2 so the list is rebuilt from the last
				// response.
				if(!ismap){
					busstationlistlayout.setVisibility(View.GONE);
					imgRight.setImageResource(R.drawable.bus_list_show);
				    busstationmaplayout.setVisibility(View.VISIBLE);
					ismap = true;
					if(!maploaded){
						initmap();   //百度地图
						initmapstation(); //站点
						maploaded = true;
					}
				}else{
					imgRight.setImageResource(R.drawable.top_icon_map_press);
					busstationlistlayout.setVisibility(View.VISIBLE);
					busstationmaplayout.setVisibility(View.GONE);
					Message message = new Message();
					message.what = 2;
					// The message is only handled after this click handler returns, and by then
					// ismap is false, so the handler takes the list branch.
					HHhandler.sendMessage(message);
					ismap = false;
				}
				// Runs in both directions, removing the old bus markers and redrawing them from
				// the latest bus list.
				initbusposition();
			}
		});

		
		nearBusInfo = (TextView) findViewById(R.id.rtime_tostartstation_tips);//最近公交
		listview = (HorizontialListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		imgLeft.setVisibility(View.VISIBLE);
		// 键的点击是退出
		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alarmbt = (ImageView) findViewById(R.id.alarmbt);
		try {
			alarmbt.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the menu inflated from alarmmenue in onCreateOptionsMenu.
					openOptionsMenu();// 打开菜单选择事件
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		txtTitle.setText(getResources().getString(R.string.top_title_bus_now));
		/*poi检索*/
		poinametext = (EditText) findViewById(R.id.poiname);
		poinametext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Before each search, the info window and every earlier result marker are removed,
				// the keyboard is hidden, and the text is sent as the keyword.
				mBaiduMap.hideInfoWindow();
				int n = markerList1.size();
				// Removal runs back to front, so each remove(i) leaves lower indices unchanged.
				for (int i = n - 1; i >= 0; i--) {

					markerList1.get(i).remove();
					markerList1.remove(i);
				}
				//隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(),0);
				poinm = poinametext.getText().toString();
				// Requests the first page, of up to 50 results, within the fixed city name.
				poiSearch.searchInCity(new PoiCitySearchOption().city("海安").pageCapacity(50).keyword(poinm).pageNum(0));
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});
		searchPoi=(ImageView) findViewById(R.id.aax);
		searchPoi.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int n = markerList1.size();
				for (int i = n - 1; i >= 0; i--) {

					markerList1.get(i).remove();
					markerList1.remove(i);
				}
				//隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(poinametext.getWindowToken(),0);
				poinm = poinametext.getText().toString();
				poiSearch.searchInCity(new PoiCitySearchOption().city("海安").pageCapacity(50).keyword(poinm).pageNum(0));						
			}
		});	
		//poi检索
		poiSearch = PoiSearch.newInstance();
		/*poi检索结果显示*/
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			// Each POI becomes a red marker titled with its name, and the title is what lets a
			// marker click show its info window.
			public void onGetPoiResult(PoiResult result) {

				if (result != null) {
					
					poiInfos = result.getAllPoi();
					if (poiInfos != null) {
						
						for (PoiInfo poiInfo : poiInfos) {
							LatLng point = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);					
							BitmapDescriptor markerX = BitmapDescriptorFactory
									.fromResource(R.drawable.da_marker_red);
							OverlayOptions ooASt = new MarkerOptions().position(point).icon(markerX);					
							Marker marker = (Marker) mBaiduMap.addOverlay(ooASt);
							marker.setTitle(poiInfo.name);
							markerList1.add(marker);
							
						}
					}
				}
			}
			
			public void onGetPoiDetailResult(PoiDetailResult detailResult) {
				 //获取Place详情页检索结果
			}
		});		
	}

	@SuppressWarnings("unused")
	private void initDatas() {
		// Sized to the station list, so list items and spinner positions line up with station
		// indices.
		dataObjects = new String[stationnamelist.size()];//业务 站点下数据（cell）
		
		if (!stationnamelist.isEmpty()) {
			for (int i = 0; i < stationnamelist.size(); i++) {
				dataObjects[i] = stationnamelist.get(i);// 站点下的文本
				stationNameList.add(stationnamelist.get(i).toString());
				// When no waiting station is stored for this line and direction, a station whose
				// name matches the one last chosen on any line becomes the stored waiting station.
				// For example, a name last chosen elsewhere that sits at index 4 here stores 4.
				if(dpf.getWaitStationNo(lineid, linedir)==-1&& Network.findStaionName!=""&&Network.findStaionName.equals(stationnamelist.get(i).toString())){
					dpf.setWaitStationNo(lineid, linedir, i);
				}
				}
		}
		// The order here fixes the spinner positions tested in setListenType.
		remindList.add("震动+响铃提醒");
		remindList.add("只响铃提醒");
		remindList.add("只震动提醒");
		remindList.add("静音");

		// Item i means i+1 stops, which is the threshold HHhandler compares against numZhanbus1.
		distanceList.add("距离一站提醒");
		distanceList.add("距离二站提醒");
		distanceList.add("距离三站提醒");
		distanceList.add("距离四站提醒");
		distanceList.add("距离五站提醒");

		line_name.setText(linename); // 线路名称
		line_time.setText(linetime);
	}

	/** 设置下来框数据 **/
	private void initSpinners() {
		// 设置下拉框，等候站点
		waitingStationSpinner.setPrompt("选择站点");
		waitingStationAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, stationNameList);
		waitingStationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		waitingStationSpinner.setAdapter(waitingStationAdapter);
		waitingStationSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		// The listener is told of this initial selection once the spinner is laid out, which
		// starts the first polling thread.
		if(dpf.getWaitStationNo(lineid, linedir) != -1){
			waitingStationSpinner.setSelection(dpf.getWaitStationNo(lineid, linedir));
		}else {
			waitingStationSpinner.setSelection(stationnamelist.size() - 1);
		}
		

		// 设置下拉框，提醒方式
		remindSpinner.setPrompt("提醒方式");
		remindAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, remindList);
		remindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		remindSpinner.setAdapter(remindAdapter);// 设置数据。。。往数组里面装的数据
		remindSpinner.setOnItemSelectedListener(new SpinnerSelectedListener2());

		// 设置下拉框，选择距离提醒
		distanceSpinner.setPrompt("选择距离提醒");
		distanceAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, distanceList);
		distanceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(distanceAdapter);
		distanceSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener3());
	}
	
	/**
	 * Saves the chosen station by name for all lines and by index for this line and direction,
	 * points selectStop at its stop number, centres the map when it exists, and restarts polling.
	 */
	public class SpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Network.findStaionName = dataObjects[position];
			dpf.setWaitStationNo(lineid, linedir, position);
			selectStop = stationnolist.get(position);
			if(thread!=null){
				thread.interrupt();
			}
			// zsjtStationDomains is indexed like the spinner, so the position gives this station's
			// coordinates.
			ZsjtStationDomain zsjtStationDomain = zsjtStationDomains.get(position);
			lat = new Double(zsjtStationDomain.getStaLat());
			lng = new Double(zsjtStationDomain.getStaLng());
			LatLng point = new LatLng(lat, lng);// 初始化定位原
			// Station coordinates are converted before use, like every other point placed on the
			// map.
			CoordinateConverter converter  = new CoordinateConverter().coord(point); //遇到百度地图转换经纬度
			nowtg =converter.convert(); //中心点
			
			if(maploaded){
			MapStatus mMapStatus = new MapStatus.Builder()
					.target(nowtg).zoom(zoom).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			}
			
			 thread = new Thread(new ThreadShow());
			 thread.start();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public class SpinnerSelectedListener2 implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public class SpinnerSelectedListener3 implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	void changeimg(int k,int mode){
			
	}
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			// Each round posts message 1 so the handler refreshes the waiting stop, fetches buses
			// for selectStop, posts message 2, then waits ten seconds.
			while (flag) {
				try {
					// When the network check fails or Network.handler is false, the loop ends, and
					// polling resumes only when a new thread is started by the refresh button or
					// the spinner.
					if (Network.Check(BusRTtime2.this) && Network.handler) {

						Message message = new Message();
						message.what = 1;
						HHhandler.sendMessage(message);

						RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(BusRTtime2.this);		
						// The remote call runs off the main thread; its result is stored in the
						// field for the handler to read.
						carStationListDomain=remote.getNearBusInfoByLineId(lineid,selectStop,linedir);
						
						
						Message message2 = new Message();
						message2.what = 2;
						HHhandler.sendMessage(message2);
						
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// 被中断时结束本线程，由新线程接替刷新
							return;
						}
					} else {
						break;
					}
				} catch (Exception e) {
					// Any other exception, such as a failed call, waits as long before the next try.
					e.printStackTrace();
					try {
						Thread.sleep(10000);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		}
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

	
	@Override
	public void onDestroy() {
		//释放检索
		poiSearch.destroy();
		if(maploaded){
			// The map and geocoder exist only once the map has been opened.
			coder.destroy();
			mapView.onDestroy();  
			mapView = null;  
		}	
		locationService.unregisterListener(mListener);
		locationService.stop();
		pool.release();
		// Clearing flag and interrupting the thread ends the loop whether it is sleeping or about
		// to check flag again.
		flag = false;  
		if(thread!=null)thread.interrupt();
		
		super.onDestroy();
	}

	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
		getMenuInflater().inflate(R.menu.alarmmenue, menu);  
		super.onCreateOptionsMenu(menu);
		
		// Returning true lets the alarm menu be shown.
		return true;
	}
    /*动态添加提醒样式*/
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		boolean result = true;  
		
		switch (item.getItemId()) {  
		case R.id.alm1:  
			Toast.makeText(BusRTtime2.this, "alm1", Toast.LENGTH_LONG).show(); 
			break;  
		case R.id.alm2:  
			Toast.makeText(BusRTtime2.this, "alm2", Toast.LENGTH_LONG).show(); 
			break;  
		case R.id.alm3:  
			Toast.makeText(BusRTtime2.this, "alm3", Toast.LENGTH_LONG).show();  
			break;  
		case R.id.alm4:  
			Toast.makeText(BusRTtime2.this, "alm4", Toast.LENGTH_LONG).show(); 
			break;  			
	        
		default:  
			// Unknown menu ids return false, so they are not treated as handled.
			result = false;  
		}  
		return result;  
	}
	
	private void initmapstation(){
		// Removes any earlier station markers, then adds a marker and a name label for each
		// station and joins all stations with a green line in list order.
		if (stations == null) {
			stations = new ArrayList<Marker>();
		}
		int n = stations.size();
		for (int i = n - 1; i >= 0; i--) {

			stations.get(i).remove();
			stations.remove(i);
		}
		List<LatLng> pts = new ArrayList<LatLng>();
		for (int i = 0; i < zsjtStationDomains.size(); i++) {
			ZsjtStationDomain zsjtStationDomain = zsjtStationDomains.get(i);
			Double lat = new Double(zsjtStationDomain.getStaLat());
			Double lng = new Double(zsjtStationDomain.getStaLng());
			LatLng point = new LatLng(lat, lng);// 初始化定位原点2

			// 构建Marker图标
			BitmapDescriptor marker1x = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_map);
			// 添加站点图标，并标注站点名称
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.taxi_icon_map);
			// The first station gets the start icon and the last the end icon. With a single
			// station, the later check wins, so it shows the end icon.
			if(i == 0){
				imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.bus_zhujietu_start);
			}
			if(i == (zsjtStationDomains.size()-1)){
				imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.bus_zhujietu_end2);
			}
			
			CoordinateConverter converter  = new CoordinateConverter().coord(point);
			LatLng convertedPoint =converter.convert(); 
			
			marker1x  = BitmapDescriptorFactory.fromBitmap(imgMarker);
			//创建MarkerOption对象，并且设置参数
			OverlayOptions ooAStx = new MarkerOptions().position(convertedPoint).anchor(0f, 0.5f).icon(marker1x);
			Marker markerxx = (Marker) mBaiduMap.addOverlay(ooAStx);
			stations.add(markerxx);
			stationsm.put(zsjtStationDomain.getStano(), markerxx);

		    // Colours are ARGB; the label is drawn at the station point and rotated -30 degrees.
		    OverlayOptions textOption = new TextOptions()
		    	.bgColor(0xAAFFFF00)
		    	.fontSize(36)
		    	.fontColor(0xFFFF00FF)
		    	.text(zsjtStationDomain.getStaname())
		    	.rotate(-30)
		    	.position(convertedPoint); 
		    mBaiduMap.addOverlay(textOption);
		    
			pts.add(convertedPoint);

		}
		OverlayOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.green)).width(5).points(pts);
		mBaiduMap.addOverlay(ooPolyline);

	}	
	
	private void initmap(){
		// Centres the map on the converted lat and lng at the current zoom, then wires geocoder,
		// map-click and marker-click listeners.
		mapView = (MapView) findViewById(R.id.bmapView);
		//是否显示缩放控件
		mapView.showZoomControls(false);
		//是否显示比例尺控件
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		LatLng point = new LatLng(lat, lng);// 初始化定位原点，使用之前要进行坐标转换
		CoordinateConverter converter  = new CoordinateConverter().coord(point); //遇到百度地图转换经纬度
		LatLng centerPoint =converter.convert(); //中心点
		
		MapStatus mMapStatus = new MapStatus.Builder().target(centerPoint).zoom(zoom)
				.build();	
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = 
				MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		    // geocode
	    coder = GeoCoder.newInstance();
	    coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					 List<PoiInfo> list = result.getPoiList();
					 for (PoiInfo poiInfo : list){
					 }
				 }
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				
				
			}
		}) ;
	    //添加地图点击事件监听

	    mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {

				return false;
			}
			
			@Override
			public void onMapClick(LatLng latlng) {
				// A tap on empty map closes any open info window.
				mBaiduMap.hideInfoWindow();
			}
		});
	
	    mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener(){

			@Override
			public boolean onMarkerClick(Marker arg0) {
				try {  
		            	 // 隐藏InfoWindow
		            	mBaiduMap.hideInfoWindow();
		            	showMarker(arg0);
					
				} catch (Exception e) {  
				e.printStackTrace();  
				}
			
				// Returning false leaves default marker handling in place after the info window is
				// shown.
				return false;  
			}
			private void showMarker(Marker arg0) {
				// Only markers with a non-empty title show an info window; here only POI result
				// markers get a title.
				if (arg0.getTitle() != null && !"".equalsIgnoreCase(arg0.getTitle())) {
					View v = LayoutInflater.from(mContext).inflate(
							R.layout.markershow, null);
					TextView tv1 = (TextView) v.findViewById(R.id.markercontent);
					tv1.setText(arg0.getTitle());
					InfoWindow iw = new InfoWindow(v, arg0.getPosition(), 0);
					mBaiduMap.showInfoWindow(iw);
				}
			}
	    });
		
	}  
	public void initbusposition(){
		// Rebuilds all bus markers: old ones are removed first, and nothing is drawn until a bus
		// list has been received.
		if (buses == null) {
			buses = new ArrayList<Marker>();
		}
		int n = buses.size();
		for (int i = n - 1; i >= 0; i--) {

			buses.get(i).remove();
			buses.remove(i);
		}
		// 尚未取到公交数据
		if (carStationDomains == null) {
			return;
		}
		for (int i = 0; i < carStationDomains.size(); i++) {
			VCarStationDomain vCarStationDomain = carStationDomains.get(i);
			// Entries without bus coordinates are skipped, so they appear in the list view but not
			// on the map.
			if(vCarStationDomain.getBuslat()==null||vCarStationDomain.getBuslat()==null||vCarStationDomain.getBuslng()==null||vCarStationDomain.getBuslng()==null){
				continue;
			}
			Double lat = new Double(vCarStationDomain.getBuslat());
			Double lng = new Double(vCarStationDomain.getBuslng());
			LatLng point = new LatLng(lat, lng);// 初始化定位原点2

			// 添加公交图标，并标注车牌
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.icon_bus_location_bus2);
			// Each bus icon is redrawn with its licence name on a bitmap sized from the plain bus
			// icon.
			BitmapDescriptor marker1x = BitmapDescriptorFactory.fromBitmap(createDrawable(vCarStationDomain.getBuslicname(),imgMarker.getWidth(), imgMarker.getHeight(),Color.BLACK));
			
			//坐标转换
			CoordinateConverter converter  = new CoordinateConverter().coord(point); //遇到百度地图转换经纬度
			LatLng convertedPoint =converter.convert(); //中心点
			//创建MarkerOption对象，并且设置参数
			OverlayOptions ooAStx = new MarkerOptions().position(convertedPoint).anchor(0f, 0.5f).icon(marker1x);
			Marker markerxx = (Marker) mBaiduMap.addOverlay(ooAStx);
			buses.add(markerxx);
		}

	}

	

	private Bitmap createDrawable(String letter, int w, int h, int tc) {
        // Width is the larger of the icon width and three times the text width measured with a
        // default Paint, plus 10 px; height is twice the icon height. For example, a 40×50 icon
        // with text measuring 19.6 gives 19×3 = 57, so the bitmap is 67×100.
        int w1 = w;
        Paint paint = new Paint();
        int b =(int)paint.measureText(letter)*3;
        if(w1 <b) w1 = b;
        Bitmap image = Bitmap.createBitmap(w1 + 10, 2*h, Bitmap.Config.ARGB_8888);  
        
       Canvas canvas = new Canvas(image); 
       paint.setDither(true);  // 获取更清晰的图像采样

		paint.setFilterBitmap(true);// 过滤一些
		// The icon is drawn at the top-left, so the lower half of the bitmap stays transparent.
		canvas.drawBitmap(imgMarker, 0, 0, null);
		// textpaint
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		int textSize = 30;
		textPaint.setTextSize(textSize);// 字体大小
		Typeface font = Typeface.MONOSPACE;
		textPaint.setTypeface(font);
		textPaint.setColor(tc);// 采用的颜色
		// Text starts at x 30 with its baseline at h/2 + 5 for size 30; for a 50 px icon, that is
		// a baseline of 30.
		canvas.drawText(String.valueOf(letter), 30, h / 2 + textSize / 6,
				textPaint);// 设置bitmap上面的文字，指定
		canvas.save(Canvas.ALL_SAVE_FLAG);

		// store
		canvas.restore();
    
        return image;  
    }
	
	
}

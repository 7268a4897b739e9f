/*
 * Shows live bus positions for one line and direction, both as a vertical station list and, on
 * demand, as markers on a Baidu map. The intent supplies the line id, direction, name, times and
 * parallel station lists, and onCreate builds the views, spinners and alert sound from them. A
 * ThreadShow worker polls the remote Hessian service about every ten seconds and posts message 1
 * (select the waiting station) and message 2 (redraw from the response) to HHhandler. That
 * handler, on the main thread, fills the near-bus text and fires the alert. Its result is held in
 * carStationListDomain, which the worker writes and the handler reads. A checkbox adds or removes
 * the line in the local favourites table under the id "lineid|linedir".
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.baidu.mapapi.utils.CoordinateConverter;
import com.devsmart.android.ui.HorizontialListView;
import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.ha.datas.CollectLineDomain2;
import com.zendetro.traffic.ha.datas.DatabaseHelper;
import com.zendetro.traffic.ha.service.LocationSer;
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

/***
 * 查询公交实时时间 和  设置提醒   类
 */
public class CopyOfBusRTtime2 extends BaseActivity {

	/**
	 * Sound id returned by pool.load in onCreate; setListenType plays it.
	 */
	private int sourceid;
	private SoundPool pool;
	
	private Vibrator vib;

    /**
     * Map container; the right title image toggles it with busstationlistlayout so only one of the
     * two is visible.
     */
    LinearLayout busstationmaplayout;

    LinearLayout busstationlistlayout;

	/**
	 * Direction from the intent, 0 when absent; it is part of the favourite id and of every remote
	 * query.
	 */
	private int linedir;//方向
	/**
	 * Station number of the selected station, parsed from stationnolist in message 1; message 2
	 * subtracts each bus's prenearsno from it to count stops ahead.
	 */
	private int cunrentStaionNo;//登录站点1-n
	private int currentS;
	private String lineid="";//线路id
	/**
	 * Station number string sent to getNearBusInfoByLineId; set by SpinnerSelectedListener and
	 * again by message 1.
	 */
	private String selectStop;//登录站点 1-n
    private String linename;
    private String linetime;

    /**
     * Station names in line order; stationnolist is indexed in parallel, so spinner position i
     * names stationnamelist[i] and numbers stationnolist[i].
     */
    private ArrayList<String> stationnamelist;
    private ArrayList<String> stationnolist;
    private ArrayList<String> stationdistancelist;
    /**
     * Stations with coordinates, drawn by initmapstation as markers joined by a polyline.
     */
    List<ZsjtStationDomain> zsjtStationDomains;
	/**
	 * Last response from the poller. The worker thread assigns it, and message 2 reads it on the
	 * main thread.
	 */
	private VCarStationListDomain carStationListDomain;
	private LinearLayout stationbusLayOut;
	private RelativeLayout topbar;
	/*	搜索集*/
	private HorizontialListView listview;
	private ImageView nowPlace;
	/**
	 * Static station names and image codes (0 to 3) read by mAdapter; initDatas sizes both to the
	 * station count.
	 */
	private static String[] dataObjects = null;
	private static Integer[] imgObjects = null;
	/*定位服务*/
	public  static LocationClient mLocationClient =  null;
	private LocationSer locationService;
	
	private BaiduMap mBaiduMap;
    private MapView mapView;
    /**
     * Marker for the user's own position; mListener replaces it on every fix so only one is shown.
     */
    Marker nowplace;
    private Marker nowplc;
    /**
     * Zoom and centre used by initmap for the first camera position; mListener overwrites lat and
     * lng with each fix.
     */
    float zoom = 16f;
    Double lng = 120.472443;
    Double lat = 32.551424;
    /**
     * Created in initmap, so onDestroy destroys it only when maploaded is true.
     */
    GeoCoder coder;
    
    private ImageView alarmbt;
    List<VCarStationDomain> carStationDomains;
    private CheckBox checkBoxCollect;
    
    /**
     * True while the map is shown. Message 2 uses it to choose between redrawing map markers and
     * rebuilding the list, and fills stationbusmap only when it is false.
     */
    private boolean ismap = false;
    /**
     * Bus and station markers are kept so the next redraw can remove them from the map first.
     */
    private List<Marker> buses = new ArrayList<Marker>();
    private List<Marker> stations = new ArrayList<Marker>();
    /*公交实时*/
	private TextView line_name = null;
	private TextView line_time = null;
	private Spinner waitingStationSpinner = null;//登录站点
	private Spinner remindSpinner = null;//提醒方式
	private Spinner distanceSpinner = null;//距离提醒
	private TextView nearBusInfo = null;
	/**
	 * Set once the map and station markers are created; it prevents a second initmap and guards
	 * the map cleanup in onDestroy.
	 */
	private boolean maploaded = false;
	
	private ArrayAdapter<CharSequence> waitingStationAdapter = null;
	private ArrayAdapter<CharSequence> remindAdapter = null;
	private ArrayAdapter<CharSequence> distanceAdapter = null;
	private List<CharSequence> stationNameList = new ArrayList<CharSequence>();//站点列表
	/**
	 * Groups buses by "staname_inout_prenearsno", for example "Central_1_3", so the list can place
	 * each bus next to its station.
	 */
	private Map<String,List<VCarStationDomain>> stationbusmap = new HashMap<String,List<VCarStationDomain>>();
	private List<CharSequence> remindList = new ArrayList<CharSequence>();//提醒方式
	private List<CharSequence> distanceList = new ArrayList<CharSequence>();//距离提醒

    /**
     * Near-bus text built in message 2, one line per bus that is still ahead of the selected
     * station.
     */
    private String businfoM = "";
    /**
     * Image indexes that message 1 resets to code 0 when they are not -1.
     */
    private int lastZhan1 = -1;
    private int lastZhan2 = -1;
    private int lastZhan3 = -1;
    private int lastZhan4 = -1;
    /**
     * Index last marked with image code 2; when the selection moves away from it, that mark is
     * cleared and isnoise is reset.
     */
    private int lastLocation = -1;
    /**
     * Stops between the first listed bus ahead and the selected station, or -1 when no bus is
     * ahead; the distance alert compares against it.
     */
    private int numZhanbus1 = -1;
    /**
     * Set true when an alert fires and reset when the waiting station changes in message 1.
     */
    private Boolean isnoise = false;
    
    /**
     * Maps the reminder spinner position to the alert, in the order of remindList: 0 vibrates and
     * plays the sound, 1 plays only, 2 vibrates only, and any other position shows only the toast.
     * Every branch shows the same toast.
     */
    public void setListenType(){
    	if( remindSpinner.getSelectedItemPosition() == 0 ){
			 //两者
			 Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			  // Vibrates for 3000 ms.
			  vib.vibrate(3000);
			  // Both volumes at 1, priority 0, loop 4 and normal rate; a SoundPool loop count of 4
			  // repeats the clip four times after the first play.
			  pool.play(sourceid, 1, 1, 0, 4, 1);//播放声音
		 }else if(remindSpinner.getSelectedItemPosition() == 1){
			//只声音
			 Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			 pool.play(sourceid, 1, 1, 0, 4, 1);//播放声音
		 }else if(remindSpinner.getSelectedItemPosition() == 2){
			//只震动
			 Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
			  vib.vibrate( 3000);
		 }else{
			 Toast.makeText(getApplicationContext(), "车辆即将到站", Toast.LENGTH_SHORT).show();
		 }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before the init steps because initDatas and initSpinners size and fill
		// their data from stationnamelist and stationnolist.
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		linename = intent.getStringExtra("linename");
		linetime = intent.getStringExtra("startEndTime");
		lineid = intent.getStringExtra("lineid");
		linedir = intent.getIntExtra("linedir", 0);
		stationnamelist = (ArrayList<String>)intent.getSerializableExtra("stationnamelist");
		stationnolist = (ArrayList<String>)intent.getSerializableExtra("stationnolist");
		stationdistancelist = (ArrayList<String>)intent.getSerializableExtra("stationdistancelist");
		zsjtStationDomains = (List<ZsjtStationDomain>)intent.getSerializableExtra("linestations");
		try{
			// A layout failure is only printed, and onCreate carries on.
			setContentView(R.layout.rttime_zp2);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
            // Order matters here. initViews must find the views before initDatas writes to
            // line_name. initDatas must fill stationNameList and size dataObjects before
            // initSpinners binds the adapter and selects a station, which reaches
            // SpinnerSelectedListener and starts polling. An exception skips the remaining steps,
            // but onCreate continues.
            initViews();
			
			initEvents();
			
			initDatas();
			
			initSpinners();
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(ex.getMessage());
		}
		vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		 
		// Up to 10 simultaneous streams on the system stream; sample-rate quality 5.
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		 
		sourceid = pool.load(this, R.raw.gps, 0);
		
		
		//查看是否添加过
		try {
			// Restores the favourite checkbox. A probe object with the same fields as a stored row
			// is built, and list.contains compares it with each row through
			// CollectLineDomain2.equals.
			Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(
					mContext).getCollectLineRealTimeDao();
			List<CollectLineDomain2> list = dao.queryForAll();
			CollectLineDomain2 collectLine = new CollectLineDomain2();
			// The id combines line and direction, so lineid "12" with linedir 1 becomes "12|1";
			// each direction of a line is a separate favourite.
			collectLine.setId(lineid+"|"+linedir);
			collectLine.setLineId(lineid);
			collectLine.setDirection(linedir);
			collectLine.setLineName(linename);
			collectLine.setLineTime(linetime);
			
			if (list.contains(collectLine)) {
				// This runs before the listener is attached at the end of onCreate, so restoring
				// the checked state writes nothing to the database.
				checkBoxCollect.setChecked(true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
			
		// Checking stores the line with createOrUpdate, so repeated checks keep one row per id;
		// unchecking deletes the row matching that id. A database error is only printed, and the
		// box keeps its new state.
		CompoundButton.OnCheckedChangeListener cblistener=new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
						//添加
					try {
						Dao<CollectLineDomain2, Integer> dao=DatabaseHelper.getInstance(mContext).getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2=new CollectLineDomain2();
						collectLineDomain2.setId(lineid+"|"+linedir);
						collectLineDomain2.setLineId(lineid);
						collectLineDomain2.setDirection(linedir);
						collectLineDomain2.setLineName(linename);
						collectLineDomain2.setLineTime(linetime);
						dao.createOrUpdate(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
				}else{
					//删除
					try {
						Dao<CollectLineDomain2, Integer> dao=DatabaseHelper.getInstance(mContext).getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2=new CollectLineDomain2();
						collectLineDomain2.setId(lineid+"|"+linedir);
						collectLineDomain2.setLineId(lineid);
						collectLineDomain2.setDirection(linedir);
						collectLineDomain2.setLineName(linename);
						collectLineDomain2.setLineTime(linetime);
						dao.delete(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The listener is attached last so only user taps change the favourites table.
		checkBoxCollect.setOnCheckedChangeListener(cblistener);
	}
	
	/**  
	  * 功能描述:初始化控件事件
	  */ 
	private void initEvents() {
		// -----------location config ------------
		locationService = ((CrashApplication) getApplication()).locationService;
		// mListener draws on mBaiduMap, which initmap assigns only when the map is first opened.
		locationService.registerListener(mListener);// 注册监听函数
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());

		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		nowPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap asks for a fix; mListener stops the service after the first usable one,
				// so one tap yields one position update.
				locationService.start();
				Toast.makeText(CopyOfBusRTtime2.this, "正在定位...", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	 /**  
	  * 功能描述:初始化控件
	  */ 
	private void initViews() {
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.drawable.top_icon_map_press);

        busstationmaplayout = (LinearLayout) findViewById(R.id.busstationmaplayout);

        busstationlistlayout = (LinearLayout) findViewById(R.id.busstationlistlayout);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        stationbusLayOut = (LinearLayout)findViewById(R.id.busstationlayout);
        line_name = (TextView)findViewById(R.id.rtime_router);
        line_time = (TextView)findViewById(R.id.rtime_startendtime);
        checkBoxCollect = (CheckBox)findViewById(R.id.checkBoxCollect);
        waitingStationSpinner = (Spinner) findViewById(R.id.rtime_waitingstation);
        remindSpinner = (Spinner) findViewById(R.id.alert_mode);
        distanceSpinner = (Spinner) findViewById(R.id.rtime_stationsalert);
        // Refresh replaces the poller. The old thread is interrupted and returns at its next
        // sleep, and the new one queries at once.
        findViewById(R.id.refreshbt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(new ThreadShow());
                thread.start();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first switch to the map creates it and draws the stations; initmap must run
                // first because initmapstation adds overlays to mBaiduMap.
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
                    //要刷新车辆信息
                    Message message = new Message();
                    message.what = 2;
                    HHhandler.sendMessage(message);
                    ismap = false;
                }
                // Runs after either switch. It removes the old bus markers and redraws them from
                // carStationDomains.
                initbusposition();
            }
        });
		nearBusInfo = (TextView)findViewById(R.id.rtime_tostartstation_tips);
		listview=(HorizontialListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alarmbt = (ImageView)findViewById(R.id.alarmbt);
		try{
			alarmbt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The alarm button opens the options menu built from alarmmenue.
					openOptionsMenu();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(ex.getMessage());
		}
		txtTitle.setText(getResources().getString(R.string.top_title_bus_now));
	}
	
	
	 /**  
	  * 功能描述:初始化数据
	  */ 
	private void initDatas() {
		// Both arrays get one slot per station, with every image code starting at 0 (the plain
		// icon in mAdapter).
		dataObjects=new String[stationnamelist.size()];
		imgObjects=new Integer[stationnamelist.size()];
		if(!stationnamelist.isEmpty()){
			for(int i=0;i<stationnamelist.size();i++){
				dataObjects[i]=stationnamelist.get(i);
				imgObjects[i]=0;
				stationNameList.add(stationnamelist.get(i).toString());
				
				//默认选中等车站点
				if(dpf.getWaitStationNo(lineid,linedir) == -1){
					if(Network.findStaionName != ""){
						if(Network.findStaionName.equals(stationnamelist.get(i).toString())){
							//当前默认选中
							dpf.setWaitStationNo(lineid, linedir,i);
						}
					}
				}	
			}
		}
		// Positions must stay in this order because setListenType branches on the selected index:
		// 0 both, 1 sound, 2 vibrate, 3 silent.
		remindList.add("震动+响铃");
		remindList.add("只响铃");
		remindList.add("只震动");
		remindList.add("静音");
		//提醒设置
		distanceList.add("距离一站提醒");
		distanceList.add("距离二站提醒");
		distanceList.add("距离三站提醒");
		distanceList.add("距离四站提醒");
		distanceList.add("距离五站提醒");
		line_name.setText(linename);
		line_time.setText(linetime);
	}
	 /**  
	  * 功能描述:初始化选择框
	  */ 
	private void initSpinners(){
		//initSpinner1
		waitingStationSpinner.setPrompt("选择站点");
		waitingStationAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, stationNameList);
		// 5、为适配器设置下拉列表下拉时的菜单样式。
		waitingStationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 6、将适配器添加到下拉列表上
		waitingStationSpinner.setAdapter(waitingStationAdapter);
		// 7、为下拉列表设置各种点击事件的响应。
		waitingStationSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// The saved station is restored; without one, the last station is used, so a 10-station
		// line selects index 9.
		if(dpf.getWaitStationNo(lineid,linedir) !=-1){
			waitingStationSpinner.setSelection(dpf.getWaitStationNo(lineid,linedir));
		}else{
			waitingStationSpinner.setSelection(stationnamelist.size()-1);
		}
		//init Spinner 2 
		remindSpinner.setPrompt("提醒方式");
		remindAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, remindList);

		remindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		remindSpinner.setAdapter(remindAdapter);

		remindSpinner.setOnItemSelectedListener(new SpinnerSelectedListener2());
		//init Spinner 3
		distanceSpinner.setPrompt("选择距离提醒");
		distanceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, distanceList);

		distanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		distanceSpinner.setAdapter(distanceAdapter);

		distanceSpinner.setOnItemSelectedListener(new SpinnerSelectedListener3());

	}
	//定义选择监听器 选站点
	public class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Stores the station name for the next screen's default and saves the position for this
		 * line and direction. It takes the matching station number for the query, then restarts
		 * the poller so the new stop is queried at once.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Network.findStaionName =dataObjects[position];
			dpf.setWaitStationNo(lineid, linedir,position);
			selectStop = stationnolist.get(position);
			if (thread != null) {
				thread.interrupt();
			}
			thread = new Thread(new ThreadShow());
			thread.start();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	//定义选择监听器 2
	public class SpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener {
		
		/**
		 * No action is needed: setListenType and message 2 read the reminder and distance
		 * positions straight from the spinners when they need them.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	//定义选择监听器 3
	public class SpinnerSelectedListener3 implements AdapterView.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	 /**  
	  * 功能描述:修改显示不同的车
	  */ 
	void changeimg(int index,int image){
		// The code is drawn by mAdapter (0 plain, 1 red, 2 person, 3 red with person); the change
		// appears at the next notifyDataSetChanged in message 2.
		imgObjects[index]=image;
	}
	/**
	 * Current poller; the refresh button and the station spinner interrupt it and start a
	 * replacement.
	 */
	private Thread thread;
	/**
	 * Loop condition of ThreadShow; onDestroy clears it so a running poller exits after its
	 * current round.
	 */
	boolean flag=true;// 刷新线程
	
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
		// The flag is cleared before the interrupt, so an interrupted thread cannot start another
		// round.
		flag= false;
		if(thread!=null){
			thread.interrupt();
		}
		// Map objects exist only after the first switch to the map, so they are released only
		// then.
		if(maploaded){
			coder.destroy();
			mapView.onDestroy();
		}
		locationService.unregisterListener(mListener);
		locationService.stop();
		pool.release();
		super.onDestroy();
	}
	@Override
	 public boolean onCreateOptionsMenu(final Menu menu) {
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.alarmmenue, menu);
		 super.onCreateOptionsMenu(menu);//调用默认的OptionMenu的生成
		 return true;
	 }
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {

		 boolean retval = true;

		 // Each alarm item shows a toast with its name. Unknown ids return false so the menu call
		 // is not reported as handled.
		 switch (item.getItemId()) {
		 case R.id.alm1://可以使用getItemId()匹配
			 Toast.makeText(this, "alm1", Toast.LENGTH_LONG).show();
			 break;
		 case R.id.alm2:    

			 Toast.makeText(this, "alm2", Toast.LENGTH_LONG).show();        
			 break;
		 case R.id.alm3:
			 Toast.makeText(this, "alm3", Toast.LENGTH_LONG).show(); 
			 break;
		 case R.id.alm4:
			 Toast.makeText(this, "alm4", Toast.LENGTH_LONG).show(); 
			 break;
		 default:
			 retval = false;    
		 }

		 return retval;

	 }
	private void initmapstation(){
		if(stations==null){
			stations=new ArrayList<Marker>();
		}
		// Old markers are removed from the end of the list, so removing by index never shifts an
		// entry that is still to be visited.
		int n=stations.size();
		for(int j=n-1;j>=0;j--){
			stations.get(j).remove();
			stations.remove(j);
		}
		List<LatLng> pts = new ArrayList<LatLng>();
		for(int i=0;i<zsjtStationDomains.size();i++){
			ZsjtStationDomain zsjtStationDomain=zsjtStationDomains.get(i);
			// Each station's coordinates pass through CoordinateConverter. The converted point is
			// used for both the marker and the polyline, so the line runs through the markers.
			LatLng p2 = new LatLng(new Double(zsjtStationDomain.getStaLat()), new Double(zsjtStationDomain.getStaLng()));
		    BitmapDescriptor marker1x = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_map);
			// The first station gets the start icon and the last the end icon; with one station
			// the second test runs last, so the end icon wins.
			if(i==0){
				marker1x = BitmapDescriptorFactory.fromResource(R.drawable.bus_zhujietu_start);
			}
			if(i==zsjtStationDomains.size()-1){
				marker1x = BitmapDescriptorFactory.fromResource(R.drawable.bus_zhujietu_end2);
			}
		    LatLng np = new CoordinateConverter().coord(p2).convert();
		    OverlayOptions ooAStx = new MarkerOptions().position(np).icon(marker1x);   
		    Marker markerxx = (Marker) mBaiduMap.addOverlay(ooAStx);
		    markerxx.setTitle(zsjtStationDomain.getStaname());
		    stations.add(markerxx);
		    pts.add(np);
		}
		// The line joins the stations in list order, 5 px wide.
		OverlayOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.green)).width(5).points(pts);
		mBaiduMap.addOverlay(ooPolyline);
	}
	private void initmap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap=mapView.getMap();
		// The camera starts at the lat and lng fields with zoom 16 until a location fix recentres
		// it.
		LatLng p2 = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(p2).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		 //反地理编码
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoLoc) {
				if (reverseGeoLoc.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> list = reverseGeoLoc.getPoiList();
					for(PoiInfo p:list)
					{
					}
				}

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		// Tapping any station or bus marker hides the open info window and shows the marker's
		// title (station name or plate) above it.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				try{
					mBaiduMap.hideInfoWindow();
					showMarker(marker);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return false;
			}
			
			private void showMarker(Marker marker) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.markershow, null);
				TextView textView = (TextView) view.findViewById(R.id.markercontent);
				textView.setText(marker.getTitle());
				InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), 0);
				mBaiduMap.showInfoWindow(infoWindow);
			}
		});
	}

	/**
	 * 在地图上刷新车辆位置
	 */
	public void initbusposition(){
		// Every bus marker is removed first. If no response has arrived the method stops there,
		// and buses missing either coordinate are skipped.
		if(buses==null){
			buses=new ArrayList<Marker>();
		}
		int n=buses.size();
		for(int j=n-1;j>=0;j--){
			buses.get(j).remove();
			buses.remove(j);
		}
		if(carStationDomains==null){
			return;
		}
		for(int i=0;i<carStationDomains.size();i++){
			VCarStationDomain vCarStationDomain=carStationDomains.get(i);
			if(vCarStationDomain.getBuslat()!=null && vCarStationDomain.getBuslng()!=null){
				// Bus coordinates are converted the same way as station coordinates before the
				// marker is placed.
				LatLng p2 = new LatLng(new Double(vCarStationDomain.getBuslat()), new Double(vCarStationDomain.getBuslng()));
				BitmapDescriptor marker1x = BitmapDescriptorFactory.fromResource(R.drawable.icon_bus_location_bus2);
				OverlayOptions ooAStx = new MarkerOptions().position(new CoordinateConverter().coord(p2).convert()).icon(marker1x);
				Marker markerxx = (Marker) mBaiduMap.addOverlay(ooAStx);
				markerxx.setTitle(vCarStationDomain.getBuslicname());
				buses.add(markerxx);
			}
		}
	}
	
	/* 百度地图 定位监听 location clint */
	 
	 private BDLocationListener mListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				// Null fixes and server-side failures are ignored, and the service keeps running
				// for a later fix.
				if (location == null)
					return;
				if (location.getLocType() == BDLocation.TypeServerError) {// 网络定位请求失败 失败原因167 ：服务端定位失败
					return;
				}
				lat = location.getLatitude();
				lng = location.getLongitude();
				LatLng p2 = new LatLng(lat,lng);
				
				MapStatus mMapStatus = new MapStatus.Builder().target(p2).zoom(zoom)
						.build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// The camera is recentred on the fix at the current zoom.
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				if(nowplace!=null){
					nowplace.remove();
					nowplace=null;
				}
				// 构建Marker图标 
				BitmapDescriptor marker1x = BitmapDescriptorFactory.fromResource(R.drawable.taxi_icon_location);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions ooAStx = new MarkerOptions().position(p2).icon(marker1x);
				
				nowplace = (Marker) (mBaiduMap.addOverlay(ooAStx));
				// Stopping after a single fix makes each tap on nowPlace produce one update.
				locationService.stop();
			}

	};
	
	  /**
	   * Created on the main thread, so both messages from ThreadShow run where views may be
	   * changed.
	   */
	  Handler HHhandler = new Handler(){

	        @Override
	        public void handleMessage(Message msg) {

	        	// Message 1 runs before each query. It clears old image marks, marks the selected
	        	// station with code 2 and recomputes its station number. If position 3 holds "4",
	        	// cunrentStaionNo becomes 4 and selectStop "4".
	        	if (msg.what == 1) {
	        		//站点刷新仅仅在这里
	        	 	currentS = waitingStationSpinner.getSelectedItemPosition();
		 			
		 			if(lastZhan1 != -1)
		 				changeimg(lastZhan1, 0);
		 			if(lastZhan2 != -1)
		 				changeimg(lastZhan2, 0);
		 			if(lastZhan3 != -1)
		 				changeimg(lastZhan3, 0);
		 			if(lastZhan4 != -1)
		 				changeimg(lastZhan4, 0);
		 			// Moving to another station clears the previous mark and re-arms the alert.
		 			if (lastLocation != -1 && lastLocation != currentS) {
						changeimg(lastLocation, 0);
						isnoise = false;
					}
		 			lastLocation = currentS;
		 			changeimg(currentS, 2);
		 		    cunrentStaionNo = Integer.parseInt(stationnolist.get(currentS).toString());
		 		    selectStop    =  String.valueOf(cunrentStaionNo);
				} else if(msg.what == 2) {

					// Only a non-null response whose getResultError equals "000000" is drawn; any
					// other response leaves the screen as it was.
					if(carStationListDomain!=null){
		    			if("000000".equals(carStationListDomain.getResultError())){
		    				carStationDomains = carStationListDomain.getResultList();
		    				businfoM = "";
		    				numZhanbus1 = -1;
		    				stationbusmap=new HashMap<String, List<VCarStationDomain>>();
		    				int rsize = carStationDomains.size();
		    				try{
		    					int countn = 0;
			    				for(int y = 0;y<rsize;y++){
		    						VCarStationDomain domaintemp = carStationDomains.get(y);
		    						String _prenearsno = domaintemp.getPrenearsno();
		    						String busName = domaintemp.getBuslicname();
		    						String nameZhan = domaintemp.getStaname();
		    					    // Stops ahead are the selected station number minus the bus's
		    					    // prenearsno. With station 8 and prenearsno 5 this is 3,
		    					    // giving "3站（plate，name 站）". Buses at or past the station are
		    					    // not listed. The first listed bus gets the nearest prefix and
		    					    // sets numZhanbus1, the second the next prefix, and later ones
		    					    // none, in response order.
		    					    int newbusNo =  Integer.parseInt(_prenearsno);
		    						int numZhan = cunrentStaionNo - newbusNo;
		    						
		    						if(numZhan > 0){
		    						    String businfo = String.valueOf(numZhan) + "站（" 
		    						    		+ busName + "，" + nameZhan + " 站）";
		    						    if(countn == 0){
		    						    	businfo = "最近公交：" + businfo;
		    						    	numZhanbus1 = numZhan;
		    						    }
	    						    	else if(countn == 1)
	    						    		businfo = "下一公交：" + businfo;
		    							businfoM += "\n" + businfo;
		    							countn++;
		    						}
		    					    // Grouping is needed only for the list view, so map mode skips
		    					    // it.
		    					    if(!ismap){
			    						if(stationbusmap.get(domaintemp.getStaname() + "_" + domaintemp.getInout() + "_" + domaintemp.getPrenearsno())==null){
			    							List<VCarStationDomain> carStationDomains2 = new ArrayList<VCarStationDomain>();
			    							carStationDomains2.add(domaintemp);
			    							stationbusmap.put(domaintemp.getStaname() + "_" + domaintemp.getInout() + "_" + domaintemp.getPrenearsno(), carStationDomains2);
			    						}else{
			    							stationbusmap.get(domaintemp.getStaname() + "_" + domaintemp.getInout() + "_" + domaintemp.getPrenearsno()).add(domaintemp);
			    						}
			    					}
		    						
					    		}
		    				}catch(Exception ex){
		    					ex.printStackTrace();
		    				}
			    			// Same fallback as initSpinners: the saved station, or the last one.
			    			int wtstationNo;
		    				if(dpf.getWaitStationNo(lineid, linedir) != -1)
		    					wtstationNo = dpf.getWaitStationNo(lineid, linedir);
		    				else
		    					wtstationNo = stationnamelist.size() - 1;
		    				if( ismap ){
		    					initbusposition();
		    				}else{
		    					// The list is rebuilt from scratch. Each station row is preceded
		    					// by its arriving buses (inout 1) and followed by its departed
		    					// buses (inout 0). A bus appears at station j only when its
		    					// prenearsno equals j, the zero-based list index.
		    					stationbusLayOut.removeAllViews();
		    					for(int j=0;j<stationnamelist.size();j++){
			    					String stationName=stationnamelist.get(j);
			    					//先加载下行的
			    					if(stationbusmap.get(stationName + "_" + 1 + "_" + j)!=null){
			    						List<VCarStationDomain> obs = stationbusmap.get(stationName + "_" + 1 + "_" + j);
			    						for(VCarStationDomain  vCarStationDomain:obs){
			    							LinearLayout inx = new LinearLayout(CopyOfBusRTtime2.this);
				    						// Rows are 120 px high; the invisible 80 px text view
				    						// indents bus rows under the station icons.
				    						inx.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,120));
				    						inx.setOrientation(LinearLayout.HORIZONTAL);
				    						inx.setPadding(0, 5, 0, 5);
				    						inx.setGravity(Gravity.CENTER_VERTICAL);
				    						inx.setBackground(getResources().getDrawable(R.drawable.busbcgrd));
				    						
				    						TextView textViewx = new TextView(CopyOfBusRTtime2.this);
					    					textViewx.setLayoutParams(new ViewGroup.LayoutParams(80,LayoutParams.WRAP_CONTENT));
					    					textViewx.setGravity(Gravity.CENTER_VERTICAL);//与布局内容居中保持一致
					    					textViewx.setVisibility(View.INVISIBLE);
				    					    inx.addView(textViewx);
				    					    
				    					    ImageView imx=new ImageView(CopyOfBusRTtime2.this);
				    					    imx.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,60));
				    					    imx.setPadding(20, 0, 10, 0);
				    					    // Buses at the selected waiting station use a
				    					    // different bus icon.
				    					    if(j==wtstationNo){
				    					    	imx.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location_bus2));
				    					    }else{
				    					    	imx.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location_bus3));
				    					    }
				    						inx.addView(imx);
				    						TextView viewx = new TextView(CopyOfBusRTtime2.this);
				    					    viewx.setText(vCarStationDomain.getBuslicname()+"  即将进站");
				    					    viewx.setPadding(10, 10, 10, 10);
				    					    inx.addView(viewx);
				    					    
				    						stationbusLayOut.addView(inx);
			    						}
			    					}
			    					//站点更改站点列表
			    					LinearLayout inx2 = new LinearLayout(CopyOfBusRTtime2.this);
			    					inx2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,120));
			    					inx2.setOrientation(LinearLayout.HORIZONTAL);
			    					inx2.setGravity(Gravity.CENTER_VERTICAL);
				    				ImageView imx2 = new ImageView(CopyOfBusRTtime2.this);
				    				imx2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,60));
				    				imx2.setPadding(20, 0, 10, 0);
				    				imx2.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location3));
				    				// The selected station's row uses the online icon.
				    				if(j==wtstationNo){
				    					imx2.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location2_online));
				    				}else{
				    					imx2.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location3));
				    				}
				    				inx2.addView(imx2);
				    				TextView viewx2 = new TextView(CopyOfBusRTtime2.this);
				    				viewx2.setText(stationName);
				    				viewx2.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
				    				viewx2.setGravity(Gravity.CENTER_VERTICAL);
				    				viewx2.setTextSize(14);
				    				
				    				viewx2.setPadding(10, 10, 10, 10);
				    				inx2.addView(viewx2);
				    				//进站
				    				stationbusLayOut.addView(inx2);
				    				//出站的添加到后面
				    				
				    					if(stationbusmap.get(stationName + "_" + 0 + "_" + j)!=null){
						    				List<VCarStationDomain> obs = stationbusmap.get(stationName + "_" + 0 + "_" + j);
						    				for(VCarStationDomain  vCarStationDomain:obs){
						    					LinearLayout inx = new LinearLayout(CopyOfBusRTtime2.this);
							    				inx.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,120));
							    				inx.setOrientation(LinearLayout.HORIZONTAL);
							    				inx.setPadding(0, 5, 0, 5);
							    				inx.setGravity(Gravity.CENTER_VERTICAL);
							    				inx.setBackground(getResources().getDrawable(R.drawable.busbcgrd));
				    						
							    				TextView textViewx = new TextView(CopyOfBusRTtime2.this);
							    				textViewx.setLayoutParams(new ViewGroup.LayoutParams(80,LayoutParams.MATCH_PARENT));
							    				textViewx.setGravity(Gravity.CENTER_VERTICAL);//与布局内容居中保持一致
							    				textViewx.setVisibility(View.INVISIBLE);
								    			inx.addView(textViewx);
							    						
							    				ImageView imx=new ImageView(CopyOfBusRTtime2.this);
							    				imx.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,60));
							    				imx.setPadding(20, 0, 10, 0);
							    				imx.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location_bus2));
							    				if(j==wtstationNo){
							    					imx.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location2_online));
							    				}else{
							    					imx.setImageDrawable(getResources().getDrawable(R.drawable.icon_bus_location_bus3));
							    				}
							    				inx.addView(imx);
							    				TextView viewx = new TextView(CopyOfBusRTtime2.this);
							    				viewx.setText(vCarStationDomain.getBuslicname()+"  已经出站");
							    				viewx.setPadding(10, 10, 10, 10);
							    				inx.addView(viewx);
							    					    
							    				stationbusLayOut.addView(inx);
				    						}
					    				}
				    				
			    				}
		    				}
		    				// An empty list leaves the previous near-bus text in place and fires
		    				// no alert.
		    				if(carStationDomains!=null){
		    					if(!carStationDomains.isEmpty()){
		    						nearBusInfo.setText(businfoM);
		    						
		    						//根据距离提醒
		    						if(numZhanbus1  <= distanceSpinner.getSelectedItemPosition() + 1 && numZhanbus1 > -1 && (numZhanbus1 != 0 || !isnoise)){
		    							isnoise = true;
		    							setListenType();
		    						     }
		    						
		    						// Redraws the horizontal station strip with the image codes
		    						// set in message 1.
		    						mAdapter.notifyDataSetChanged();
		    					}
		    				}
		    			}
		        	}
				}
	        super.handleMessage(msg);
	  }
	 };
	 
	 
	 /**
	  * Horizontal strip adapter: one item per entry in dataObjects, with the title from the
	  * station name and the icon from imgObjects. getView inflates a new item on each call.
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

				            View retval = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewitem, parent, false);
				            ImageView image1 = (ImageView)retval.findViewById(R.id.image1);
				            image1.setScaleType(ImageView.ScaleType.FIT_END);
				            final TextView title = (TextView)retval.findViewById(R.id.title);
				            title.setText(dataObjects[position]);
				            // Codes outside 0 to 3 keep the layout's default image.
				            switch (imgObjects[position]) {
							case 0:
								//绿车
								image1.setImageResource(R.drawable.lk);
								break;
							case 1:
								//红车
								image1.setImageResource(R.drawable.lk_red);
								break;
							case 2:
								//lKh
								image1.setImageResource(R.drawable.lk_greenpeople);
								break;
							case 3: 
								//lKL
								image1.setImageResource(R.drawable.lk_redpeople);
								break;
							default:
								break;
							}

				            return retval;
				        }
				    };

	/**
	 * 定时查询附近车辆，每10秒刷新一次
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (flag) {
				try {
					if (Network.Check(CopyOfBusRTtime2.this) && Network.handler) {
						Message message = new Message();
						message.what = 1;
						HHhandler.sendMessage(message);
						// The remote call runs on this worker thread. Its result is stored in the
						// field, and message 2 then tells the main thread to read it.
						RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(CopyOfBusRTtime2.this);
						carStationListDomain = remote.getNearBusInfoByLineId(lineid, selectStop, linedir);
						Message message2 = new Message();
						message2.what = 2;
						HHhandler.sendMessage(message2);
						try {
							Thread.sleep(10000);
						} catch (InterruptedException ex) {
							// 被新的刷新线程替换或页面销毁时结束
							return;
						}
					} else {
						break;
					}
				} catch (Exception e) {
					// After a failure the thread waits the same 10 s before retrying, so errors do
					// not loop tightly.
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
}

/*
 * Shows the taxis around a chosen point on a Baidu map and runs one taxi order from request to
 * assignment or failure. Location fixes and map drags set the shared lat/lng, fill the origin
 * field by reverse geocoding, and restart a ThreadTaxiRefresh poller that fetches nearby taxis
 * every 20 seconds and redraws them through stationhandler. Placing an order runs callTaxi on a
 * worker thread, then findOrder polls the trade until a car is assigned or the order ends, and
 * callTaxiHandler shows each outcome as a popup or toast. Worker threads write fields such as lat,
 * lng, carno, tracecar, list, tradeId and taxiTradeDomain, and the two handlers read them on the
 * main thread. Clearing flag in onDestroy ends the polling loops.
 */
package com.zendetro.traffic.ha;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zendetro.traffic.ha.service.LocationSer;
import com.zendetro.traffic.ha.util.BaiduLocation;
import com.zendetro.traffic.ha.util.BaiduLocationUtil;
import com.zendetro.traffic.ha.util.CrashHandler;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.view.MyIcon;
import com.zendetro.traffic.ha.view.PopupWindowTaxiCalling;
import com.zendetro.traffic.ha.view.PopupWindowTaxiOrderCancel;
import com.zendetro.traffic.ha.view.PopupWindowTaxiOrderCancelled;
import com.zendetro.traffic.ha.view.PopupWindowTaxiOrderDetail;
import com.zendetro.traffic.ha.view.PopupWindowTaxiOrderFail;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * initEvents passes this activity as a click listener, so BaseActivity supplies the
 * View.OnClickListener type; dpf, mContext and getLoadingProgressDialog are inherited from it as
 * well.
 */
public class TaxiActivity extends BaseActivity {
	/**
	 * Static, so every instance of the activity shares it; only requestLocClick reads it.
	 */
	public static LocationClient mLocationClient = null;
	private ImageView imgLeft, imgRight;
	private Button btnTaxi;
	private LinearLayout layoutRoot;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private EditText fromedit, toedit;
	private EditText phoneedit;
	private Button btncallTaxi;
	// 定位相关
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * lat and lng start at these defaults and are the map centre until a location fix or drag
	 * replaces them. Refresh threads and callTaxi read them, and the tracking branch of
	 * stationhandler overwrites them with the tracked car's position.
	 */
	Double lng = 120.472443;
	Double lat = 32.551424;
	private String fromaddr;
	private String toaddr;
	private String phoneno;
	/**
	 * Plate of the assigned car, or empty when none; each refresh request carries it.
	 */
	private String carno;
	/**
	 * Replaced by each refresh thread just before it posts what=2; stationhandler draws from it.
	 */
	private List<TTaxiDomain> list;
	/**
	 * Markers now on the map; each what=2 removes them all before adding the new set.
	 */
	private List<Marker> markerList1 = new ArrayList<Marker>();
	/**
	 * The current refresh thread. Each restart interrupts the previous one before replacing it,
	 * which ends the old loop during its 20-second sleep.
	 */
	private Thread thread, thread2 = null;
	MyIcon mi;
	GeoCoder coder;// 逆地址解析
	LocationManager locationManager;
	private LocationSer locationService;
	float zoom = 16;// 地图缩放级别
	/**
	 * True while an assigned car is followed. While it is set, location fixes leave the map alone
	 * and a single-car refresh recentres the map on that car.
	 */
	boolean tracecar = false;
	boolean flag = true;// 线程控制

	private PopupWindowTaxiOrderCancel popupWindowTaxiOrderCancel;// 取消订单提示框
	private PopupWindowTaxiOrderCancelled popupWindowTaxiOrderCancelled;// 成功取消订单提示框
	private PopupWindowTaxiCalling popupWindowTaxiCalling;// 呼叫中提示框
	private PopupWindowTaxiOrderDetail popupWindowTaxiOrderDetail;// 呼叫成功提示框
	private PopupWindowTaxiOrderFail popupWindowTaxiOrderFail;// 呼叫中，服务器没有找到出租车提示框
	/**
	 * The current trade. loadTaxi and findOrder replace it, and confirmOrder and cancelOrder
	 * change its status before sending it.
	 */
	TTaxiTradeDomain taxiTradeDomain;
	/**
	 * Set from remote.callTaxi; callTaxiHandler treats a value that starts with "ERROR" as a
	 * failed order.
	 */
	private String tradeId;
	private ImageView nowPlace;// 返回到当前位置

	private TextWatcher textWatcheraddto = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	private TextWatcher textWatcherphoneno = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, because findViewById returns views only from
		// the content view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi);
		// Covers uncaught exceptions on every thread of the process, including the worker threads
		// started here.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance()); // 异常报错工具
		// Each setup step has its own try, so an exception in one is printed and the following
		// step still runs.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("initview error");
		}
		try {
			initEvents();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("initEvents error");
		}

		// Default contact number, the same value initViews puts into phoneedit; callTaxi also
		// falls back to dpf.getKeyId() when the number is empty.
		phoneno = dpf.getKeyId();
		try {
			// Reads lat/lng as they stand now, which may still be the defaults if no location fix
			// has arrived yet.
			loadTaxi();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("initEvents error");
		}
	}

	/**
	 * Binds the views, centres the map on the default point, and wires the reverse geocoder and
	 * the drag listener that together turn a new map centre into an origin address and a taxi
	 * refresh.
	 */
	private void initViews() {
		layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.VISIBLE);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnTaxi = (Button) findViewById(R.id.btnTaxi);
		btncallTaxi = (Button) findViewById(R.id.item_popupwindows_confirm);
		fromedit = (EditText) findViewById(R.id.item_popupwindows_fromaddress);
		toedit = (EditText) findViewById(R.id.item_popupwindows_toaddress);
		phoneedit = (EditText) findViewById(R.id.item_popupwindows_contactphone);
		phoneedit.setText(dpf.getKeyId());
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);// 关闭地图自带缩放控件
		mapView.showScaleControl(false);// 关闭比例尺
		mBaiduMap = mapView.getMap();
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_taxi));
		// Centre on the default coordinates at zoom 16 before any fix, so the map does not open on
		// its own default region.
		LatLng p2 = new LatLng(lat, lng);

		MapStatus mMapStatus = new MapStatus.Builder().target(p2).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 初始化反地址解析,地址显示
		coder = GeoCoder.newInstance();

		// On success the origin becomes the first POI's address followed directly by its name,
		// with no separator. With no POIs it falls back to BaiduLocationUtil.getaddress for the
		// current lat/lng. Either way what=8 then writes it into fromedit. A result with any error
		// code leaves fromaddr unchanged and posts nothing.
		OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						StringBuffer stringBuffer = new StringBuffer();
						List<PoiInfo> list = result.getPoiList();
						if (list != null && !list.isEmpty()) {
							PoiInfo poiInfo = list.get(0);
							stringBuffer.append(poiInfo.address).append(
									poiInfo.name);
							fromaddr = stringBuffer.toString();
						} else {
							fromaddr = BaiduLocationUtil.getaddress(lat
									.floatValue(), lng.floatValue());
						}

						// The address is not set on the EditText here; callTaxiHandler's case 8
						// does that.
						Message message = new Message();
						message.what = 8;
						callTaxiHandler.sendMessage(message);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		coder.setOnGetGeoCodeResultListener(geoListener);
		// The double-click callback is empty, so double taps have no extra effect here.
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			@Override
			public void onMapDoubleClick(LatLng arg0) {// 地图双击事件
			}
		});
		// 地图拖动事件
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChange(MapStatus arg0) {
					}

					// The zoom is saved so later recentring keeps the user's zoom level, and the
					// new centre becomes the pickup point.
					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
						// 滑动事件结束，重新加载map
						zoom = arg0.zoom;
						lat = arg0.target.latitude;
						lng = arg0.target.longitude;
						// 反地址解析
						ReverseGeoCodeOption option = new ReverseGeoCodeOption();
						option.location(new LatLng(lat, lng));
						coder.reverseGeoCode(option);
						// Stop the old poller so only the thread for the new centre keeps running.
						if (thread != null) {
							thread.interrupt();
						}
						thread = new Thread(new ThreadTaxiRefresh());
						thread.start();
					}

					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
					}
				});
		// 定位监听
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

	}

	/**
	 * Routes the header images and btnTaxi to onClick, and the confirm button to
	 * headLayoutOnClick. It also overlays MyIcon and starts one location fix through the shared
	 * locationService.
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		btnTaxi.setOnClickListener(this);
		btncallTaxi.setOnClickListener(headLayoutOnClick);
		mi = new MyIcon(this);
		// These two ints are the window type and flags; width and height default to MATCH_PARENT,
		// so the view covers the whole window.
		getWindow().addContentView(mi, new WindowManager.LayoutParams(-1, -1));

		// The listener is registered and the option set before start, so the first fix reaches
		// mListener.
		locationService = ((CrashApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService
				.setLocationOption(locationService.getDefaultLocationClientOption());
		// tracecar still holds its initial false here, so location starts on every creation.
		if (!this.tracecar) {
			locationService.start();
		}

		// 返回到当前位置，相当于初始化
		nowPlace = (ImageView) findViewById(R.id.nowPlace);
		// Clears tracking and asks for a new fix; because tracecar is now false, mListener will
		// recentre the map and refill the origin.
		nowPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isRequest = true;
				tracecar = false;
				try {
					locationService.start();// 定位SDK
					Toast.makeText(TaxiActivity.this, "正在定位...",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Takes the last known GPS fix if GPS is enabled, otherwise the last known network fix. It
	 * converts the result with BaiduLocationUtil and restarts the refresh. With no last known fix,
	 * the previous lat/lng go through the conversion again.
	 */
	protected void getgpslocation() {

		// 以下是GPS定位，可以互用
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		} else {
			LocationListener locationListener = new LocationListener() {
				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				// Provider被enable时触发此函数，比如GPS被打开
				@Override
				public void onProviderEnabled(String provider) {
				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {
				}

				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				@Override
				public void onLocationChanged(Location location) {
				}
			};
			// Asks for network updates at most every 1000 ms with no minimum distance; the
			// listener's callbacks are all empty.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, // 刷新时间为1秒
					0, locationListener);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}
		// gpsx carries the longitude and gpsy the latitude; the converted values come back in
		// baidux and baiduy in the same order.
		BaiduLocation bl = new BaiduLocation();
		bl.gpsx = lng.floatValue();
		bl.gpsy = lat.floatValue();
		BaiduLocationUtil.GetBaiduLocation(bl);
		lat = new Double(bl.baiduy);
		lng = new Double(bl.baidux);
		if (thread != null) {
			thread.interrupt();
		}
		thread = new Thread(new ThreadTaxiRefresh());
		thread.start();

	}

	/**
	 * Sets isRequest and asks mLocationClient for a single location request.
	 */
	public void requestLocClick() {
		isRequest = true;
		mLocationClient.start();
		mLocationClient.requestLocation();
		Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * On a worker thread it shows progress, then fetches the user's latest trade. If that trade is
	 * still open, the screen resumes tracking when a plate is set (what=4) or resumes waiting when
	 * none is set (what=2, which also restarts findOrder). The refresh poller restarts in every
	 * case that does not throw.
	 */
	private void loadTaxi() {
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = -1; // 加载进度
				stationhandler.sendMessage(message);
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					TTaxiDomain taxiDomain = new TTaxiDomain();
					taxiDomain.setLat(lat);
					taxiDomain.setLng(lng);
					taxiTradeDomain = new TTaxiTradeDomain();
					taxiTradeDomain.setUserid(dpf.getUserId());
					List<TTaxiTradeDomain> rs = remote
							.getTaxiTradeList(1, 1, taxiTradeDomain);
					// The reply may be null, empty or hold a null first entry; in any of these
					// cases no order is resumed.
					if (rs != null && rs.size() > 0 && rs.get(0) != null) {
						taxiTradeDomain = rs.get(0);
						String tstatus = taxiTradeDomain.getStatus();
						// 订单仍在进行中
						if ("0".equalsIgnoreCase(tstatus)
								|| "0F".equalsIgnoreCase(tstatus)
								|| "1".equalsIgnoreCase(tstatus)
								|| "2".equalsIgnoreCase(tstatus)
								|| "3".equalsIgnoreCase(tstatus)
								|| "3F".equalsIgnoreCase(tstatus)) {
							tradeId = taxiTradeDomain.getTradeid();
							if (taxiTradeDomain.getCarno() != null
									&& !taxiTradeDomain.getCarno()
											.equalsIgnoreCase("")) {
								// tracecar is set before the message is posted, so location fixes
								// stop moving the map from this point.
								tracecar = true;
								Message message2 = new Message();
								message2.what = 4; // 已指定车辆
								message2.obj = taxiTradeDomain;
								callTaxiHandler.sendMessage(message2);
								carno = taxiTradeDomain.getCarno();
								taxiDomain.setCarno(taxiTradeDomain.getCarno());
							} else {
								tracecar = false;
								// callTaxiHandler's case 2 reads tradeId, which was assigned just
								// above, and restarts findOrder for this trade.
								Message message2 = new Message();
								message2.what = 2; // 正在寻找出租车
								callTaxiHandler.sendMessage(message2);
								carno = "";
								taxiDomain.setCarno("");
							}
						}
					}
					// 刷新车辆
					if (thread != null) {
						thread.interrupt();
					}
					// The refresh restarts whether or not an open order was found; its first
					// what=2 also dismisses the progress dialog.
					thread = new Thread(new ThreadTaxiRefresh());
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to stationhandler, whose case 3 dismisses the progress dialog that
					// what=-1 opened.
					Message message6 = new Message();
					message6.what = 3; // 网络或服务器程序错误
					stationhandler.sendMessage(message6);
				}
			}
		}).start();

	}

	/**
	 * Main-thread handler for the taxi display: -1 shows progress, 2 redraws taxis, and the other
	 * codes dismiss progress and show a toast.
	 */
	private Handler stationhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				getLoadingProgressDialog().show();
				break;
			case 1:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "没有查询结果", Toast.LENGTH_LONG).show();
				break;
			case 2:// 成功
				getLoadingProgressDialog().dismiss();
				LatLng p = new LatLng(lat, lng);
				// The map follows the car only when tracking and exactly one taxi came back.
				// lat/lng take the car's position, so the next refresh request is centred on it.
				if (list.size() == 1 && tracecar) {// 只有在追踪模式下、地图跟着车辆移动
					lat = (list.get(0).getLat());
					lng = (list.get(0).getLng());
					p = new LatLng(lat, lng);
					LatLng nowP1 = new CoordinateConverter().coord(p).convert();
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(nowP1).zoom(zoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
				}
				// 清除车辆
				for (int i = markerList1.size() - 1; i >= 0; i--) {
					markerList1.get(i).remove();
					markerList1.remove(i);
				}
				// 画车辆
				for (TTaxiDomain taxiDomain : list) {
					LatLng p2 = new LatLng(taxiDomain.getLat(), taxiDomain
							.getLng());
					int di = taxiDomain.getDirection();
					BitmapDescriptor markerX = null;
					String loadt = taxiDomain.getStatus();
					switch (di) {
					case 0:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_0)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_0);
						break;

					case 1:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_1)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_1);
						break;

					case 2:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_2)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_2);
						break;

					case 3:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_3)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_3);
						break;

					case 4:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_4)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_4);
						break;

					case 5:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_5)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_5);
						break;

					case 6:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_6)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_6);
						break;
					case 7:
						markerX = "0".equalsIgnoreCase(loadt) ? BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car2_7)
								: BitmapDescriptorFactory
										.fromResource(R.drawable.taxi_icon_car_7);
						break;
					default:
						markerX = BitmapDescriptorFactory
								.fromResource(R.drawable.taxi_icon_car_0);
						break;
					}

					// Server coordinates pass through CoordinateConverter before the marker is
					// placed.
					OverlayOptions ooASt = new MarkerOptions().position(
							new CoordinateConverter().coord(p2).convert())
							.icon(markerX);
					// The marker is kept so the next refresh can remove it.
					Marker marker = (Marker) mBaiduMap.addOverlay(ooASt);
					markerList1.add(marker);
				}
				break;
			// Cases 3, 4 and 5 all dismiss progress and show the same server-error toast.
			case 3:
				getLoadingProgressDialog().dismiss();

				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			case 4:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			case 5:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Passed to the order-detail popup. Closing that popup stops tracking and clears the plate, so
	 * the next refresh request carries an empty carno.
	 */
	public PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			carno = "";
			tracecar = false;
		}
	};

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Any touch that reaches the activity closes the cancelled-order popup if it is showing and
	 * drops the reference to it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindowTaxiOrderCancelled != null
				&& popupWindowTaxiOrderCancelled.isShowing()) {
			popupWindowTaxiOrderCancelled.dismiss();
			popupWindowTaxiOrderCancelled = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Back finishes the activity; the right image opens the trade list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(mContext, MyTaxiTradeListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The three fields are copied into the shared strings before callTaxi starts, because the
	 * worker thread reads the fields rather than the views.
	 */
	private View.OnClickListener headLayoutOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_popupwindows_confirm:
				fromaddr = fromedit.getText().toString();
				toaddr = toedit.getText().toString();
				phoneno = phoneedit.getText().toString();
				callTaxi("");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The cancel button in the calling popup sends the cancellation for the current trade.
	 */
	private View.OnClickListener callingOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println(v.getId());
			switch (v.getId()) {
			case R.id.item_popupwindows_cancel:
				cancelOrder();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The cancel button in the failure popup only closes it.
	 */
	private View.OnClickListener failOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println(v.getId());
			switch (v.getId()) {
			case R.id.item_popupwindows_cancel:
				if (popupWindowTaxiOrderFail != null
						&& popupWindowTaxiOrderFail.isShowing()) {
					popupWindowTaxiOrderFail.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Confirm opens RecommendTaxiActivity with the current trade under "trade", using request code
	 * 1000, which onActivityResult checks.
	 */
	private View.OnClickListener detailOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println(v.getId());
			switch (v.getId()) {
			case R.id.item_popupwindows_confirm:
				Intent i4 = new Intent(mContext, RecommendTaxiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("trade", taxiTradeDomain);
				i4.putExtras(bundle);
				startActivityForResult(i4, 1000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 叫车流程消息处理
	 */
	private Handler callTaxiHandler = new Handler() {
		// Codes: 1 progress, 2 order placed, 3 error, 4 car assigned, 5 cancel result, 6 no taxi
		// found, 7 confirm result, 8 show origin, 9 origin lookup failed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().show();
				break;
			case 2:
				getLoadingProgressDialog().dismiss();
				// callTaxi stores tradeId before posting what=2, so the value read here is the
				// reply to this order.
				if (tradeId.startsWith("ERROR")) {
					Toast.makeText(mContext, "下单失败", Toast.LENGTH_LONG).show();
				} else {
					// The calling popup is built once and reused, so its click handler and trade
					// are those given when it was created.
					if (popupWindowTaxiCalling == null) {
						popupWindowTaxiCalling = new PopupWindowTaxiCalling(
								TaxiActivity.this, layoutRoot, callingOnClick,
								taxiTradeDomain);
					}
					popupWindowTaxiCalling.showAtLocation(btnTaxi,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// 根据单号获取车牌
					findOrder(tradeId);
					// Cleared so refreshes show all nearby taxis while the order waits for a car.
					carno = "";
				}
				break;
			case 3:// 其他错误或服务器错误
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
				break;
			case 4:// 收到车辆
				getLoadingProgressDialog().dismiss();
				if (popupWindowTaxiCalling != null
						&& popupWindowTaxiCalling.isShowing()) {
					popupWindowTaxiCalling.dismiss();
				}

				// A new detail popup is built for each assignment, carrying the newest
				// taxiTradeDomain together with the phone and dismiss handlers.
				popupWindowTaxiOrderDetail = new PopupWindowTaxiOrderDetail(
						TaxiActivity.this, layoutRoot, detailOnClick,
						taxiTradeDomain, phonecall, onDismissListener);
				popupWindowTaxiOrderDetail.showAtLocation(btnTaxi,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 记录车辆carno
				carno = taxiTradeDomain.getCarno();
				break;
			case 5:// 取消订单结果
				getLoadingProgressDialog().dismiss();
				String sresult = (String) msg.obj;

				// The reply string counts as success only when it starts with "SUCCESS"; any other
				// reply is shown to the user after the failure text.
				if (sresult.startsWith("SUCCESS")) {
					popupWindowTaxiCalling.dismiss();
					Toast.makeText(mContext, "您的订单已取消", Toast.LENGTH_LONG)
							.show();
					carno = "";
				} else {
					Toast.makeText(mContext, "您的订单取消失败，" + sresult,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 6:
				getLoadingProgressDialog().dismiss();
				if (popupWindowTaxiCalling != null
						&& popupWindowTaxiCalling.isShowing()) {
					popupWindowTaxiCalling.dismiss();
				}
				// Built once and reused for later failures.
				if (popupWindowTaxiOrderFail == null) {
					popupWindowTaxiOrderFail = new PopupWindowTaxiOrderFail(
							TaxiActivity.this, layoutRoot, failOnClick);
				}
				popupWindowTaxiOrderFail.showAtLocation(btnTaxi,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				carno = "";
				break;
			case 7:// 确认行程
				getLoadingProgressDialog().dismiss();

				String sresult2 = (String) msg.obj;
				// Uses the same "SUCCESS" prefix rule as case 5.
				if (sresult2.startsWith("SUCCESS")) {
					popupWindowTaxiOrderDetail.dismiss();
					Toast.makeText(mContext, "您的订单已完成", Toast.LENGTH_LONG)
							.show();
					carno = "";
				} else {
					Toast.makeText(mContext,
							"您的订单确认失败，" + sresult2, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 8:// 获取反向地址
				fromedit.setText(fromaddr);
				break;
			case 9:
				Toast.makeText(mContext, "获取地址信息失败", Toast.LENGTH_LONG)
						.show();
				break;
			}

		}
	};

	/**
	 * Polls the order every 5 seconds until it settles. Status 3 or 3F with a plate posts what=4.
	 * Status 3 or 3F without a plate keeps polling. Status 4, 7, 5F or 5 posts what=6. An empty
	 * reply or any exception posts what=3. Each of these exits sets tracecar to match. The loop also
	 * ends once onDestroy clears flag.
	 */
	private void findOrder(final String tradeId) {
		new Thread(new Runnable() {
			public void run() {
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// The query is keyed by both the trade id and the user id.
					TTaxiTradeDomain tradeDomain = new TTaxiTradeDomain();
					tradeDomain.setTradeid(tradeId);
					tradeDomain.setUserid(dpf.getUserId());
					// 每5秒轮询一次订单状态
					while (flag) {
						List<TTaxiTradeDomain> resultTrade = remote
								.getTaxiTradeList(1, 1, tradeDomain);
						if (resultTrade != null && resultTrade.size() > 0) {
							// Replaces the shared trade, so the popups for cases 4 and 6 and any
							// later cancel or confirm use the newest server state.
							taxiTradeDomain = resultTrade.get(0);
							if ("3".equalsIgnoreCase(taxiTradeDomain
									.getStatus())
									|| "3F".equalsIgnoreCase(taxiTradeDomain
											.getStatus())) {
								// Status 3 or 3F without a plate does not leave the loop; it goes
								// on to the 5-second sleep.
								if (taxiTradeDomain.getCarno() != null
										&& !"".equalsIgnoreCase(taxiTradeDomain
												.getCarno())) {
									tracecar = true;
									Message message2 = new Message();
									message2.what = 4; // 已指定车辆
									message2.obj = taxiTradeDomain;
									callTaxiHandler.sendMessage(message2);
									break;
								}
							} else if ("4".equalsIgnoreCase(taxiTradeDomain
									.getStatus())
									|| "7".equalsIgnoreCase(taxiTradeDomain
											.getStatus())
									|| "5F".equalsIgnoreCase(taxiTradeDomain
											.getStatus())
									|| "5".equalsIgnoreCase(taxiTradeDomain
											.getStatus())) {
								tracecar = false;
								Message message2 = new Message();
								message2.what = 6; // 显示下单失败界面
								message2.obj = taxiTradeDomain;
								callTaxiHandler.sendMessage(message2);
								break;
							} else if ("5F".equalsIgnoreCase(taxiTradeDomain
									.getStatus())
									|| "7".equalsIgnoreCase(taxiTradeDomain
											.getStatus())) {
								Message message2 = new Message();
								message2.what = 6; // 显示下单失败界面
								message2.obj = taxiTradeDomain;
								callTaxiHandler.sendMessage(message2);
								break;
							}
							// Statuses that match no branch above, such as 0, 1 or 2, also wait
							// here and poll again. An interrupt only clears tracecar, and the loop
							// continues.
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								tracecar = false;
								e.printStackTrace();
							}
						} else {
							// An empty or null reply ends polling and reports a general error.
							tracecar = false;
							Message messagefx = new Message();
							messagefx.what = 3; // 其他错误
							callTaxiHandler.sendMessage(messagefx);
							break;
						}
					}
				} catch (Exception e) {
					tracecar = false;
					e.printStackTrace();
					Message message5 = new Message();
					message5.what = 3; // 其他错误
					callTaxiHandler.sendMessage(message5);
				}
			}
		}).start();
	}

	/**
	 * Marks the shared trade as confirmed, sends it with replyTaxi and posts the reply string as
	 * what=7; a throw posts what=3 instead.
	 */
	private void confirmOrder() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Message message1 = new Message();
					message1.what = 1; // 进度
					callTaxiHandler.sendMessage(message1);
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// The status is changed on the shared object itself, so later readers of
					// taxiTradeDomain see STATUS_CONFIRM as well.
					taxiTradeDomain.setStatus(TTaxiTradeDomain.STATUS_CONFIRM);

					String sresult = remote.replyTaxi(taxiTradeDomain);
					Message message5 = new Message();
					message5.what = 7; // 确认结果
					message5.obj = sresult;
					callTaxiHandler.sendMessage(message5);

				} catch (Exception e) {
					e.printStackTrace();
					Message message3 = new Message();
					message3.what = 3; // 其他错误
					callTaxiHandler.sendMessage(message3);
				}
			}
		}).start();
	}

	/**
	 * Marks the shared trade as cancelled, sends it with replyTaxi and posts the reply as what=5.
	 * tracecar is cleared whether or not the call throws.
	 */
	private void cancelOrder() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Message message1 = new Message();
					message1.what = 1; // 进度
					callTaxiHandler.sendMessage(message1);
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					taxiTradeDomain.setStatus(TTaxiTradeDomain.STATUS_CANCEL);
					String sresult = remote.replyTaxi(taxiTradeDomain);
					Message message5 = new Message();
					message5.what = 5; // 取消结果
					message5.obj = sresult;
					callTaxiHandler.sendMessage(message5);
					tracecar = false;
				} catch (Exception e) {
					tracecar = false;
					e.printStackTrace();
					Message message3 = new Message();
					message3.what = 3; // 其他错误
					callTaxiHandler.sendMessage(message3);
				}
			}
		}).start();
	}

	/**
	 * Builds a new trade from the copied origin, destination and phone and the current lat/lng,
	 * then sends it. Coordinates go as Double.toString text, so the default 120.472443 is sent as
	 * "120.472443".
	 */
	private void callTaxi(final String sex) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Message message1 = new Message();
					message1.what = 1; // 进度
					callTaxiHandler.sendMessage(message1);
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					TTaxiTradeDomain tradeDomain = new TTaxiTradeDomain();
					tradeDomain.setOrigin(fromaddr);
					tradeDomain.setDestination(toaddr);
					tradeDomain.setLng(lng.toString());
					tradeDomain.setLat(lat.toString());
					tradeDomain.setUserid(dpf.getUserId());
					String phone = "";
					// A null or empty phone falls back to dpf.getKeyId().
					if (phoneno == null || phoneno.equalsIgnoreCase("")) {
						phone = dpf.getKeyId();
					} else {
						phone = phoneno;
					}
					tradeDomain.setTel(phone);
					// tradeId must be assigned before what=2 is posted, because callTaxiHandler
					// reads it there.
					tradeId = remote.callTaxi(tradeDomain);
					Message message2 = new Message();
					message2.what = 2; // 下单结果
					callTaxiHandler.sendMessage(message2);
					tracecar = false;
				} catch (Exception e) {
					tracecar = false;
					e.printStackTrace();
					Message message5 = new Message();
					message5.what = 3; // 其他错误
					callTaxiHandler.sendMessage(message5);
				}
			}
		}).start();
	}

	/**
	 * flag=false ends every refresh loop and the order poller after its current wait. The interrupt
	 * wakes the current refresh thread so it sees flag at once.
	 */
	public void onDestroy() {
		flag = false;
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();

	}

	/**
	 * Result OK for request 1000 means the detail screen closed the trip, so the detail popup is
	 * closed and tracking stops. For every result, the location listener and option are then set
	 * again without starting location.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			popupWindowTaxiOrderDetail.dismiss();
			tracecar = false;
			carno = "";
		}

		locationService = ((CrashApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService
				.setLocationOption(locationService.getDefaultLocationClientOption());

	}

	/**
	 * Polls the taxis around lat/lng every 20 seconds and posts what=2 to stationhandler, which
	 * redraws them. The loop ends when flag is false, when it is interrupted (a newer refresh
	 * thread replaces it) or when a remote call throws, and a throw posts what=3.
	 */
	class ThreadTaxiRefresh implements Runnable {
		@Override
		public void run() {
			try {
				while (flag) {
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// A new request is built on each pass, so it picks up the lat, lng and carno
					// most recently written by other threads.
					TTaxiDomain taxiDomain = new TTaxiDomain();
					taxiDomain.setLat(lat);
					taxiDomain.setLng(lng);
					taxiDomain.setCarno(carno);
					// list is assigned before what=2 is posted, so the handler draws this reply.
					list = remote.getTaxiList(taxiDomain);
					Message message5 = new Message();
					message5.what = 2; // 获取到
					stationhandler.sendMessage(message5);
					try {
						Thread.sleep(20000); // 20秒刷新一次位置
					} catch (InterruptedException e) {
						// An interrupt means a newer refresh thread has taken over, so this loop
						// exits instead of polling again.
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message message6 = new Message();
				message6.what = 3; // 网络或服务器程序错误
				stationhandler.sendMessage(message6);
			}
		}

	}

	/**
	 * Looks up the address of the current lat/lng and posts 8 if it is non-empty; a null or empty
	 * result, or an exception, posts 9.
	 */
	class getbaiduaddress implements Runnable {

		@Override
		public void run() {
			try {
				fromaddr = BaiduLocationUtil.getaddress(lat.floatValue(),
						lng.floatValue());
				if (fromaddr != null && !fromaddr.equalsIgnoreCase("")) {
					Message message2 = new Message();
					message2.what = 8; // 当前位置成功
					callTaxiHandler.sendMessage(message2);

				} else {
					Message message2 = new Message();
					message2.what = 9; // 当前位置失败
					callTaxiHandler.sendMessage(message2);
				}
			} catch (Exception e) {
				Message message2 = new Message();
				message2.what = 9; // 当前位置失败
				callTaxiHandler.sendMessage(message2);
			}
		}
	}

	/**
	 * Listener and location are both dropped whenever the activity is hidden; onRestart registers
	 * the listener again.
	 */
	protected void onStop() {
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}

	/**
	 * Only the listener is registered again; no fixes arrive until locationService.start runs, as
	 * the nowPlace button does.
	 */
	protected void onRestart() {
		super.onRestart();
		locationService.registerListener(mListener);
	}

	/**
	 * When not tracking and the fix is not a server error, the fix becomes the pickup point: the
	 * map recentres at the current zoom, the origin text comes from the fix's address, and the
	 * refresh restarts around it.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// 非追踪车辆时，以定位结果移动地图
				if (!tracecar && location != null
						&& location.getLocType() != BDLocation.TypeServerError) {
					lat = location.getLatitude();
					lng = location.getLongitude();
					fromaddr = location.getAddrStr();
					LatLng p2 = new LatLng(lat, lng);
					tracecar = false;
					MapStatus mMapStatus = new MapStatus.Builder().target(p2)
							.zoom(zoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					Message message2 = new Message();
					message2.what = 8; // 当前地址
					callTaxiHandler.sendMessage(message2);
					if (thread != null) {
						thread.interrupt();
					}
					thread = new Thread(new ThreadTaxiRefresh());
					thread.start();
				}
				// Stopping after every callback makes each start a single fix, whether or not that
				// fix was used.
				locationService.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Passed to the detail popup. The clicked view's text is the number, and ACTION_CALL places
	 * the call at once, which needs the CALL_PHONE permission.
	 */
	View.OnClickListener phonecall = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TextView v = (TextView) view;
			String pn = (String) v.getText();
			// An empty or null number starts no call.
			if (pn != null && !pn.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ pn));
				startActivity(intent);
			}
		}
	};
}

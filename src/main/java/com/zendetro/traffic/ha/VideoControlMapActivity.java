/*
 * Shows traffic cameras as markers on a Baidu map and opens the player for the tapped camera.
 * initViews centres the map and builds one marker per camera from parallel name and coordinate
 * arrays, keeping the markers in order. The marker click listener maps a marker back to its
 * position and uses that position to pick the stream URL from a string-array resource. The right
 * title button opens the camera list screen.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控地图: 每个摄像头一个标注，点击标注播放该摄像头
 */
public class VideoControlMapActivity extends BaseActivity {
	private ImageView imgLeft, imgRight;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	// 与视频监控列表相同的摄像头，顺序与camera_urls一致
	private String[] cameraNames = { "海安西场收费站", "海安南（南屏）收费站", "海安西（仁桥）收费站",
			"海安曲塘收费站", "353公路G15收费站" };
	/**
	 * Coordinates are kept as strings and parsed when the markers are built. Position i in all
	 * three arrays describes the same camera.
	 */
	private String[] cameraLongtitude = { "120.5667", "120.524", "120.4064",
			"120.2897", "120.5427" };
	private String[] cameraLatitude = { "32.5259", "32.4709", "32.4716",
			"32.5054", "32.6014" };
	/**
	 * Markers are kept in creation order, so a marker's index equals its camera index.
	 */
	private List<Marker> markers = new ArrayList<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_map);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgLeft.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_video_control));

		mapView = (MapView) findViewById(R.id.video_map_view);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		// 海安县城为中心
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(new LatLng(32.5514, 120.4724)).zoom(11).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

		BitmapDescriptor cameraIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.camera_marker);
		for (int i = 0; i < cameraNames.length; i++) {
			// LatLng takes latitude first; for example, camera 0 is placed at latitude 32.5259,
			// longitude 120.5667.
			LatLng point = new LatLng(Double.parseDouble(cameraLatitude[i]),
					Double.parseDouble(cameraLongtitude[i]));
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
					.position(point).icon(cameraIcon));
			marker.setTitle(cameraNames[i]);
			markers.add(marker);
		}
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// indexOf compares with equals, so a marker not created here gives -1, and
				// returning false leaves that click unhandled.
				int index = markers.indexOf(marker);
				if (index < 0) {
					return false;
				}
				Intent intent = new Intent(mContext, VideoPlayControlActivity.class);
				// Index i selects the i-th entry of camera_urls, so that array needs at least as
				// many entries as cameraNames.
				intent.putExtra("url", getResources().getStringArray(R.array.camera_urls)[index]);
				startActivity(intent);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			startActivity(new Intent(mContext, VideoControlListActivity.class));
			break;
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
	protected void onDestroy() {
		// Releases the map view's resources before the activity itself is torn down.
		mapView.onDestroy();
		super.onDestroy();
	}
}

/*
 * Shows a fixed list of toll-station cameras with their longitude, latitude and facing direction,
 * built once from constant arrays. Tapping a row opens VideoPlayControlActivity with the stream
 * URL taken from the camera_urls resource array at the same position. Pull-to-refresh is switched
 * off because the list content never changes.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频监控列表
 */

public class VideoControlListActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "VideoControlListActivity";
	private PullToRefreshListView videoListView;

	private ImageView imgLeft, imgRight;
	private TextView emptyTV;
	/**
	 * The four arrays are parallel and read with the same index, so they must keep equal length
	 * and matching order; for example, index 1 is "海安南（南屏）收费站" at 120.524, 32.4709, facing "西".
	 */
	private String[] cameraNames = { "海安西场收费站", "海安南（南屏）收费站", "海安西（仁桥）收费站",
			"海安曲塘收费站", "353公路G15收费站" };
	private String[] cameraLongtitude = { "120.5667", "120.524", "120.4064",
			"120.2897", "120.5427" };
	private String[] cameraLatitude = { "32.5259", "32.4709", "32.4716",
			"32.5054", "32.6014" };
	private String[] cameraDirectionStrings = { "东", "西", "西", "北", "北" };
	private ArrayList<Map<String, Object>> mCameraInfos = new ArrayList<Map<String, Object>>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_control_list);
		initViews();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		videoListView = (PullToRefreshListView) findViewById(R.id.video_control_list);
		// DISABLED turns off pull gestures; nothing would reload the constant data anyway.
		videoListView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyTV = (TextView) findViewById(R.id.emptyTV);

		imgLeft.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.INVISIBLE);
		imgLeft.setOnClickListener(this);
		txtTitle.setText("视频监控");

		for (int i = 0; i < cameraNames.length; i++) {
			// These map keys must match the from-array given to SimpleAdapter below, including the
			// "longtitude" spelling, or that column stays blank.
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", cameraNames[i]);
			item.put("longtitude", cameraLongtitude[i]);
			item.put("latitude", cameraLatitude[i]);
			item.put("direction", cameraDirectionStrings[i]);
			mCameraInfos.add(item);
		}

		// SimpleAdapter pairs each key with the view id at the same index, so "latitude" fills
		// video_latitude in every row.
		SimpleAdapter adapter = new SimpleAdapter(this, mCameraInfos,
				R.layout.video_control_list_item, new String[] { "name",
						"longtitude", "latitude", "direction" }, new int[] {
						R.id.video_name, R.id.video_longitude,
						R.id.video_latitude, R.id.video_camera_direction });
		videoListView.setAdapter(adapter);
		videoListView.setOnItemClickListener(new MyItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		}
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext, VideoPlayControlActivity.class);
			// The clicked position indexes camera_urls, so that resource array must list URLs in
			// the same order as cameraNames.
			intent.putExtra("url", getResources().getStringArray(R.array.camera_urls)[position]);
			startActivity(intent);
		}
	}
}

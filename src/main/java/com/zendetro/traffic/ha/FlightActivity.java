/*
 * Train query screen reused with the flight layout, title and page address.
 */
package com.zendetro.traffic.ha;

/**
 * 航班班次查询: 在WebView中打开查询页面
 */
public class FlightActivity extends TrainActivity {

	public FlightActivity() {
		super(R.layout.flight, R.string.top_title_flight, R.string.url_flight);
	}
}

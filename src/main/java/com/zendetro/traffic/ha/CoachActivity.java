/*
 * Train query screen reused with the coach layout, title and page address.
 */
package com.zendetro.traffic.ha;

/**
 * 汽车班次查询: 在WebView中打开查询页面
 */
public class CoachActivity extends TrainActivity {

	public CoachActivity() {
		super(R.layout.coach, R.string.top_title_coach, R.string.url_coach);
	}
}

/*
 * Shows one news item's title, creation time and content, taken from the TNews that InfoActivity
 * puts in the launching intent under "infoDomain". The back image closes the screen.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.traffic.ha.util.TimeUtil;
import com.zendetro.xnyl.hessian.entity.TNews;

public class InfoDetailActivity extends BaseActivity {

	private ImageView imgLeft;
	private TextView titleTV;
	private TextView dateStrTV;
	private TextView contentTV;
	private TNews infoDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views are built because showDatas, called last in onCreate, uses
		// infoDomain; the intent must carry extras with this key.
		infoDomain = (TNews) getIntent().getExtras().getSerializable("infoDomain");
		setContentView(R.layout.info_detail);
		initViews();
		initEvents();
		showDatas();
	}

	/** 初始化组件 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		titleTV = (TextView) findViewById(R.id.titleTV);
		dateStrTV = (TextView) findViewById(R.id.dateStrTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_info_detail));
	}

	/** 初始化事件监听 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	/** 展示数据 */
	private void showDatas() {
		titleTV.setText(infoDomain.getNewsTitle());
		// The creation time is shown to the minute, without seconds.
		dateStrTV.setText(TimeUtil.getStringByDate(infoDomain.getCreatetime(), "yyyy-MM-dd HH:mm"));
		contentTV.setText(infoDomain.getNewsContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		default:
			break;
		}
	}

}

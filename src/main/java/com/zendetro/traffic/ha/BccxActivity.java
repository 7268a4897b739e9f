/*
 * Menu screen that opens the train, coach or flight query screens from three labels and closes
 * when the back image is tapped, all through the shared onClick.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 查询相关引导Activity
 * 
 * */
public class BccxActivity extends BaseActivity {
	private ImageView imgLeft;
	private TextView titleTV, contentTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and initViews must run before
		// initEvents, which uses imgLeft.
		setContentView(R.layout.bccx);
		initViews();
		initEvents();
	}

	private void initViews() {
		((TextView) findViewById(R.id.txtTitle)).setText("班次查询");
		titleTV = (TextView) findViewById(R.id.titleTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgLeft.setVisibility(View.VISIBLE);
	}

	private void initEvents() {
		findViewById(R.id.trainTV).setOnClickListener(this);
		findViewById(R.id.coachTV).setOnClickListener(this);
		findViewById(R.id.flightTV).setOnClickListener(this);
		imgLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each label starts a new activity while this one stays on the back stack; only imgLeft
		// finishes it.
		switch (v.getId()) {
		case R.id.trainTV:
			Intent trainIntent = new Intent(mContext, TrainActivity.class);
			startActivity(trainIntent);
			break;
		case R.id.coachTV:
			Intent coachIntent = new Intent(mContext, CoachActivity.class);
			startActivity(coachIntent);
			break;
		case R.id.flightTV:
			Intent flightIntent = new Intent(mContext, FlightActivity.class);
			startActivity(flightIntent);
			break;
		case R.id.imgLeft:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

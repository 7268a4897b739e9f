/*
 * Displays a fixed QR code image from the app's drawables under a back button; nothing is loaded
 * at run time.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 二维码: 显示应用下载二维码
 */
public class QRCodeActivity extends BaseActivity {
	private ImageView imgLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ImageView imgPic = (ImageView) findViewById(R.id.imgPic);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_qrcode));
		// The image is a bundled resource, so this screen needs no network access.
		imgPic.setImageResource(R.drawable.qrcode);
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	/**
	 * Only the back button is registered, so finishing is the only action here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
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
}

/*
 * Lists recommended apps and, on tap, opens an app store search for the tapped app's name. Both
 * entries share one click path, which reads the label text and fires an ACTION_VIEW intent with a
 * market: URI.
 */
package com.zendetro.traffic.ha;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 应用推荐: 点击后在应用市场中搜索该应用
 */
public class RecommendActivity extends BaseActivity {
	private ImageView imgLeft;
	private TextView txtBus, txtNantong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtBus = (TextView) findViewById(R.id.txtBus);
		txtNantong = (TextView) findViewById(R.id.txtNantong);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_recommend));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		txtBus.setOnClickListener(this);
		txtNantong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.txtBus:
		case R.id.txtNantong:
			// 以应用名称在应用市场中搜索
			String appName = ((TextView) v).getText().toString();
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=" + appName));
			// When no installed app handles market: URIs, startActivity throws
			// ActivityNotFoundException. Catching it turns that case into a toast instead of a
			// crash.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, "未安装应用市场", Toast.LENGTH_SHORT).show();
			}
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

/*
 * Shows the app name, a description and the installed version name on a static page.
 */
package com.zendetro.traffic.ha;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于: 应用名称、版本和简介
 */
public class aboutActivity extends BaseActivity {
	private ImageView imgLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		TextView nameTxt = (TextView) findViewById(R.id.aboutha);
		TextView versionTxt = (TextView) findViewById(R.id.version);
		TextView aboutTxt = (TextView) findViewById(R.id.aboutTxt1);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("关于");
		nameTxt.setText(getResources().getString(R.string.app_name));
		aboutTxt.setText(getResources().getString(R.string.about_description));
		try {
			// Looks up this app's own package. Flag 0 asks for no extra data, only the basic info,
			// which includes versionName.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTxt.setText("版本 " + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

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

/*
 * Shows a web query page inside a WebView. It also serves as the base for screens that differ only
 * in layout, title and page address. The three resource ids are fixed at construction and read in
 * onCreate.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 火车班次查询: 在WebView中打开查询页面; 汽车、航班查询换用各自的布局、标题和地址
 */
public class TrainActivity extends BaseActivity {
	private ImageView imgLeft;
	private WebView webView;
	private final int layoutId, titleId, urlId;

	public TrainActivity() {
		// The system creates activities through their public no-argument constructor, so this
		// constructor, and each subclass's, must supply the resource ids.
		this(R.layout.train, R.string.top_title_train, R.string.url_train);
	}

	protected TrainActivity(int layoutId, int titleId, int urlId) {
		this.layoutId = layoutId;
		this.titleId = titleId;
		this.urlId = urlId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		webView = (WebView) findViewById(R.id.webView);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(titleId));
		// The query pages rely on scripts, which the WebView keeps off unless enabled here.
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps navigation inside this WebView instead of handing links to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getResources().getString(urlId));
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

/*
 * A title-less dialog showing a loading message in its tipTextView, which can be changed while it
 * is open.
 */
package com.zendetro.traffic.ha.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zendetro.traffic.ha.R;

/** 加载中对话框 */
public class LoadingProgressDialog extends Dialog {
	private TextView tipTextView;

	public LoadingProgressDialog(Context context, String loadingText) {
		super(context);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog_view);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText(loadingText);
	}

	public void setLoadingText(String loadingText) {
		tipTextView.setText(loadingText);
	}
}

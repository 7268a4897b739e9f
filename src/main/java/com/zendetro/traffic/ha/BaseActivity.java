/*
 * Base screen for the app's activities: it keeps the context, the application object and the
 * preferences singleton for subclasses, hides the soft keyboard on entry and lazily builds a
 * shared loading dialog.
 */
package com.zendetro.traffic.ha;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.view.LoadingProgressDialog;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;
	protected DataPreferences dpf;
	protected CrashApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// This cast needs the manifest's application class to be CrashApplication, otherwise
		// onCreate throws ClassCastException.
		application = (CrashApplication) getApplication();
		dpf = DataPreferences.getInstance(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	private LoadingProgressDialog progressDialog;

	public LoadingProgressDialog getLoadingProgressDialog() {
		// The dialog is built once per activity and reused; the back key can dismiss it but a
		// touch outside cannot.
		if (progressDialog == null) {
			progressDialog = new LoadingProgressDialog(this, "加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
		}
		return progressDialog;
	}

	/**
	 * Empty so subclasses can register this as their click listener and override only the cases
	 * they handle.
	 */
	@Override
	public void onClick(View v) {

	}

}

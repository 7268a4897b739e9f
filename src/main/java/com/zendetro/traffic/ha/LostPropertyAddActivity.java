/*
 * Collects the fields of a found-item notice, checks the required ones and submits it to the
 * remote service. submit builds a TLostproperty from the trimmed inputs, stamps it with the
 * current time, validates it, then runs addTLostproperty on a background thread. The thread posts
 * what=1 with the server's reply string, or what=2 on any exception. The main-thread handler
 * dismisses the loading dialog and reports the outcome.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.util.Date;

/**
 * 发布失物招领: 物品名称、拾获地点和联系电话必填，发布时间为提交时间
 */
public class LostPropertyAddActivity extends BaseActivity {
	private ImageView imgLeft;
	private EditText lostname, lostAdress, lostGetadress, lostContacter, lostPhone;
	private Button sbmtBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_property_add);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		lostname = (EditText) findViewById(R.id.lostname);
		lostAdress = (EditText) findViewById(R.id.lostAdress);
		lostGetadress = (EditText) findViewById(R.id.lostGetadress);
		lostContacter = (EditText) findViewById(R.id.lostContacter);
		lostPhone = (EditText) findViewById(R.id.lostPhone);
		sbmtBtn = (Button) findViewById(R.id.sbmtBtn);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_lost_add));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		sbmtBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.sbmtBtn:
			submit();
			break;
		}
	}

	private void submit() {
		// The entity is filled before validation, so its date is the moment of the tap. The
		// contact name and the claim place may stay empty.
		final TLostproperty lostproperty = new TLostproperty();
		lostproperty.setLostName(lostname.getText().toString().trim());
		lostproperty.setLostAdress(lostAdress.getText().toString().trim());
		lostproperty.setLostGetadress(lostGetadress.getText().toString().trim());
		lostproperty.setLostContacter(lostContacter.getText().toString().trim());
		lostproperty.setLostPhone(lostPhone.getText().toString().trim());
		lostproperty.setLostDate(new Date());
		// Checks run in a fixed order (name, then pickup place, then phone) and stop at the first
		// missing field, so only one prompt shows at a time.
		if ("".equals(lostproperty.getLostName())) {
			Toast.makeText(mContext, "请输入物品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(lostproperty.getLostAdress())) {
			Toast.makeText(mContext, "请输入拾获地点", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(lostproperty.getLostPhone())) {
			Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		getLoadingProgressDialog().setLoadingText("发布中...");
		getLoadingProgressDialog().show();
		// The entity is declared final because the anonymous Runnable captures it and sends it
		// from the background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
					message.obj = remote.addTLostproperty(lostproperty);
					message.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getLoadingProgressDialog().dismiss();
			switch (msg.what) {
			case 1:// 发布结果
				// The reply is a plain string. Any text starting with "SUCCESS" counts as success
				// and closes the form; anything else is appended to the failure toast, e.g. a
				// reply "ERROR" shows "发布失败,ERROR".
				String result = (String) msg.obj;
				if (result.startsWith("SUCCESS")) {
					Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mContext, "发布失败," + result, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 服务器错误
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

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

/*
 * Offers three bus queries from one screen: searching a line by name, planning a trip between two
 * stops, and opening saved lines. A line search runs the remote call on a background thread. That
 * thread posts a Message to the handler: what=1 with the result list, or what=2 on any exception.
 * The handler runs on the main thread, closes the loading dialog, and either shows a toast or
 * starts the line list screen. The stop-to-stop and saved-line actions only check input and hand
 * off to other activities through Intent extras.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.ZsjtLineDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交查询: 线路查询、站到站换乘查询和我的收藏
 */
public class BusActivity extends BaseActivity {
	private ImageView imgLeft;
	private EditText editLine, editSta, editEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		editLine = (EditText) findViewById(R.id.editLine);
		editSta = (EditText) findViewById(R.id.EditSta);
		editEnd = (EditText) findViewById(R.id.EditEnd);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_bus));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		findViewById(R.id.btnsear).setOnClickListener(this);
		findViewById(R.id.submt).setOnClickListener(this);
		findViewById(R.id.collectTV).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Text is trimmed before the empty check, so input of only spaces counts as missing and
		// shows a prompt instead of starting a query.
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.btnsear:
			String lineName = editLine.getText().toString().trim();
			if ("".equals(lineName)) {
				Toast.makeText(mContext, "请输入线路", Toast.LENGTH_SHORT).show();
				break;
			}
			searchLine(lineName);
			break;
		case R.id.submt:
			String sta = editSta.getText().toString().trim();
			String end = editEnd.getText().toString().trim();
			if ("".equals(sta)) {
				Toast.makeText(mContext, "请输入起点", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(end)) {
				Toast.makeText(mContext, "请输入终点", Toast.LENGTH_SHORT).show();
				break;
			}
			// The stops travel as string extras under "_editSta" and "_editEnd". The start is
			// checked before the end, so when both are empty only the start prompt appears.
			Intent planIntent = new Intent(mContext, BusChangePlanList.class);
			planIntent.putExtra("_editSta", sta);
			planIntent.putExtra("_editEnd", end);
			startActivity(planIntent);
			break;
		case R.id.collectTV:
			startActivity(new Intent(mContext, BusCollectActivity.class));
			break;
		}
	}

	/** 按名称查询线路，每条线路的每个方向一行 */
	private void searchLine(final String lineName) {
		// The dialog is shown before the thread starts and is dismissed only in the handler, so
		// every outcome has to send a message to close it.
		getLoadingProgressDialog().setLoadingText("查询中...");
		getLoadingProgressDialog().show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception, from building the remote proxy or from the call itself, becomes
				// what=2, so network faults and server faults look the same to the user.
				Message message = new Message();
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
					message.obj = remote.getLinesByName(lineName);
					message.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor on the main thread, so handleMessage runs there and
	 * may touch views and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getLoadingProgressDialog().dismiss();
			switch (msg.what) {
			case 1:// 查询结果
				List<ZsjtLineDomain> lines = (List<ZsjtLineDomain>) msg.obj;
				if (lines.isEmpty()) {
					Toast.makeText(mContext, "未找到该线路", Toast.LENGTH_SHORT).show();
					break;
				}
				// Six parallel lists with one entry per ZsjtLineDomain, in the server's order.
				// Index i in every list describes the same line and direction; for example, two
				// results give six lists of length two.
				ArrayList<String> linexuhao_list = new ArrayList<String>();
				ArrayList<String> linename_list = new ArrayList<String>();
				ArrayList<String> sta_end_time_list = new ArrayList<String>();
				ArrayList<String> interal_list = new ArrayList<String>();
				ArrayList<String> mid_list = new ArrayList<String>();
				ArrayList<String> dir_list = new ArrayList<String>();
				for (ZsjtLineDomain line : lines) {
					linexuhao_list.add(line.getLinexuhao());
					linename_list.add(line.getLinename());
					sta_end_time_list.add(line.getStartEndTime());
					interal_list.add(line.getInteral());
					mid_list.add(line.getLineid());
					dir_list.add(line.getLinedir());
				}
				Intent intent = new Intent(mContext, BusLineListActivity.class);
				Bundle bundle = new Bundle();
				// The lists go out as Serializable ArrayLists under fixed keys, so the key strings
				// and the shared order form the hand-off to BusLineListActivity.
				bundle.putSerializable("linexuhao_list", linexuhao_list);
				bundle.putSerializable("linename_list", linename_list);
				bundle.putSerializable("sta_end_time_list", sta_end_time_list);
				bundle.putSerializable("interal_list", interal_list);
				bundle.putSerializable("mid_list", mid_list);
				bundle.putSerializable("dir_list", dir_list);
				intent.putExtras(bundle);
				startActivity(intent);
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
		// Reports the page to the analytics library; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

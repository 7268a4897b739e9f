/*
 * Lets the rider score and comment on a taxi trip and sends the confirmation to the server. The
 * trip arrives as a serialized TTaxiTradeDomain under "trade". submit writes the status, score and
 * comment into that same object and calls replyTaxi on a background thread. The main-thread
 * handler then reports the reply and returns RESULT_OK to the caller on success.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

/**
 * 行程评价: 评分和评论随确认行程一起提交
 */
public class RecommendTaxiActivity extends BaseActivity {
	private ImageView imgLeft;
	private RatingBar ratingBar;
	private EditText contentET;
	private Button sbmtBtn;
	private TTaxiTradeDomain taxiTradeDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendtaxi);
		// Read before initViews, which shows the car number, origin and destination from it; a
		// missing "trade" extra fails here.
		taxiTradeDomain = (TTaxiTradeDomain) getIntent().getExtras().getSerializable("trade");
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		contentET = (EditText) findViewById(R.id.contentET);
		sbmtBtn = (Button) findViewById(R.id.sbmtBtn);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("行程评价");
		((TextView) findViewById(R.id.carno)).setText("车牌号：" + taxiTradeDomain.getCarno());
		((TextView) findViewById(R.id.fromad)).setText("出发地：" + taxiTradeDomain.getOrigin());
		((TextView) findViewById(R.id.toad)).setText("目的地：" + taxiTradeDomain.getDestination());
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
		// The rating is truncated to a whole number before it is sent as a string, e.g. 3.5 stars
		// becomes "3" and 0 stars becomes "0". The comment may be empty.
		taxiTradeDomain.setStatus(TTaxiTradeDomain.STATUS_CONFIRM);
		taxiTradeDomain.setScore(String.valueOf((int) ratingBar.getRating()));
		taxiTradeDomain.setComment(contentET.getText().toString().trim());
		getLoadingProgressDialog().setLoadingText("提交中...");
		getLoadingProgressDialog().show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception becomes what=2, so network faults and server faults both show the
				// generic server error.
				Message message = new Message();
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
					message.obj = remote.replyTaxi(taxiTradeDomain);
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
			case 1:// 确认结果
				String sresult = (String) msg.obj;
				if (sresult.startsWith("SUCCESS")) {
					Toast.makeText(mContext, "感谢您的评价", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells an activity that started this one for a result that the trip
					// was confirmed.
					setResult(RESULT_OK);
					finish();
				} else {
					// A non-success reply is shown verbatim, in a long toast so the server's text
					// can be read.
					Toast.makeText(mContext, sresult, Toast.LENGTH_LONG).show();
				}
				break;
			case 2:// 服务器错误
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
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

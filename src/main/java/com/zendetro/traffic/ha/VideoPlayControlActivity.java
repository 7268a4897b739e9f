/*
 * Plays a live stream, whose address comes from the launching intent's "url" extra, on a custom
 * surface view. onCreate builds the views and a LiveControl, then starts playback on a worker
 * thread; the start button repeats that, and the stop button and onPause halt it. LiveControl
 * reports status codes through onMessageCallback, which posts them to a main-thread Handler so
 * ViewHandler can show toasts and hide the progress bar.
 */
package com.zendetro.traffic.ha;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.control.LiveControl;
import com.zendetro.traffic.ha.view.CustomSurfaceView;

/**
 * 视频播放
 */
public class VideoPlayControlActivity extends BaseActivity implements SurfaceHolder.Callback,
		LiveControl.LiveCallBack {

	// 参数列表信息
	private static String TAG = "VideoPlayControlActivity";
	private CustomSurfaceView mSurfaceView = null;

	/**
	 * Created in initDatas on the main thread, so messages sent to it from any thread are handled
	 * on the main thread by ViewHandler.
	 */
	private Handler mHandler = null;
	private LiveControl mLiveControl = null;

	private Button startBtn, stopBtn;
	private ProgressBar progressBar;// 进度条
	private ImageView imgLeft,imgRight;
	private String videoUrl=null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play_control);
		Bundle bunde=this.getIntent().getExtras();
		videoUrl=bunde.getString("url");
		Log.i(TAG, "12345"+videoUrl);
		// Order matters: startPlay uses the progress bar found in initViews, and its worker uses
		// the LiveControl built in initDatas, so both must run first.
		initViews();
		initDatas();
		startPlay();
	}
		private void initViews() {				
		 imgLeft =(ImageView)findViewById(R.id.imgLeft);  
		  imgRight =(ImageView)findViewById(R.id.imgRight);  
		  TextView txtTitle =(TextView)findViewById(R.id.txtTitle);  
		  //初始化控件  
		  imgLeft.setVisibility(View.VISIBLE);  
		  imgRight.setVisibility(View.INVISIBLE);  
		  imgLeft.setOnClickListener(this);  
		  txtTitle.setText("视频监控");  
         
		mSurfaceView = (CustomSurfaceView) findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);

		startBtn = (Button) findViewById(R.id.live_start);
		startBtn.setOnClickListener(this);
		stopBtn = (Button) findViewById(R.id.live_stop);
		stopBtn.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.live_progress_bar);

	}

	private void initDatas() {
		mHandler = new ViewHandler();

		mLiveControl = new LiveControl();
		mLiveControl.setLiveCallBack(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Shows the progress bar, then does the start work on a new thread so the main thread is not
	 * blocked; each call starts another thread.
	 */
	private void startPlay() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new VideoPlayRunable()).start();
	}

	private void stopPlay() {
		if (mLiveControl != null) {
			mLiveControl.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:			
			VideoPlayControlActivity.this.finish();
			break;
		case R.id.live_start:
			startPlay();
			break;
		case R.id.live_stop:
			stopPlay();
			break;

		default:
			break;
		}
	}

	@Override
	public void onMessageCallback(int message) {
		// The code is only posted to mHandler, not acted on here, so the view updates in
		// ViewHandler run on the main thread whichever thread calls this.
		sendMessageCase(message);
	}

	private void sendMessageCase(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the stream whenever the activity leaves the foreground; onResume does not restart
		// it, so play resumes only through the start button.
		stopPlay();
	}

	@SuppressLint("HandlerLeak")
	class ViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LiveControl.RTSP_FAIL:
				Toast.makeText(mContext, "RTSP链接失败", Toast.LENGTH_SHORT)
						.show();
				// A failed RTSP connection hides the spinner and also stops LiveControl; the other
				// failure code, PLAY_FAIL, only shows a toast.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (mLiveControl != null) {
					mLiveControl.stop();
				}
				break;
			case LiveControl.RTSP_SUCCESS:
				Toast.makeText(mContext, "启动取流成功", Toast.LENGTH_SHORT).show();
				break;
			case LiveControl.PLAY_SUCCESS:
				Toast.makeText(mContext, "播放成功", Toast.LENGTH_SHORT).show();
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			case LiveControl.PLAY_FAIL:
				Toast.makeText(mContext, "开启播放库失败", Toast.LENGTH_SHORT).show();
				break;
			case LiveControl.STOP_SUCCESS:
				Toast.makeText(mContext, "停止成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	class VideoPlayRunable implements Runnable {
		@Override
		public void run() {
			mLiveControl.setLiveParams(videoUrl, "", "");
			// startLive is called only if the state is LIVE_INIT after this check, so a stream in
			// any other state is left as it is.
			if (LiveControl.LIVE_PLAY == mLiveControl.getLiveState()) {
				mLiveControl.stop();
			}
			if (mLiveControl.getLiveState() == LiveControl.LIVE_INIT) {
				mLiveControl.startLive(mSurfaceView);
			}

			// View changes must run on the main thread; this hides the spinner once startLive
			// returns, whether or not playback succeeded.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

}

/*
 * Tracks a live stream session as a three-state machine (LIVE_INIT, LIVE_STREAM, LIVE_PLAY) and
 * reports each step as an integer code through the callback. Callers set the callback and the URL,
 * user and password first, then call startLive and later stop. Both methods are synchronized and
 * invoke the callback on the calling thread while holding the lock.
 */
package com.zendetro.traffic.ha.control;

import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.RtspClient;

/**
 * 实时预览控制：取流（RTSP）后在 SurfaceView 上播放，状态和结果通过 LiveCallBack 回调
 */
public class LiveControl {

	public static final int LIVE_INIT = 0;
	public static final int LIVE_STREAM = 1;
	public static final int LIVE_PLAY = 2;

	public static final int RTSP_FAIL = 1004;
	public static final int RTSP_SUCCESS = 1005;
	public static final int PLAY_SUCCESS = 1006;
	public static final int PLAY_FAIL = 1007;
	public static final int STOP_SUCCESS = 1008;

	public interface LiveCallBack {
		void onMessageCallback(int message);
	}

	private LiveCallBack mLiveCallBack;
	private RtspClient mRtspClient;
	private String mUrl;
	private String mUser;
	private String mPassword;
	/**
	 * Declared volatile so getLiveState can read it without taking the lock.
	 */
	private volatile int mLiveState = LIVE_INIT;

	public void setLiveCallBack(LiveCallBack liveCallBack) {
		mLiveCallBack = liveCallBack;
	}

	public void setLiveParams(String url, String user, String password) {
		mUrl = url;
		mUser = user;
		mPassword = password;
	}

	public int getLiveState() {
		return mLiveState;
	}

	/** 开始预览：只在空闲状态下进行 */
	public synchronized void startLive(SurfaceView surfaceView) {
		if (mLiveState != LIVE_INIT) {
			return;
		}
		// If open fails, the state stays LIVE_INIT and no client is kept, so startLive can simply
		// be called again.
		RtspClient rtspClient = new RtspClient();
		if (!rtspClient.open(mUrl, mUser, mPassword)) {
			sendMessage(RTSP_FAIL);
			return;
		}
		mRtspClient = rtspClient;
		mLiveState = LIVE_STREAM;
		sendMessage(RTSP_SUCCESS);

		// A null surface undoes the open: the client is closed and the state returns to LIVE_INIT.
		// Listeners therefore see RTSP_SUCCESS followed by PLAY_FAIL.
		if (surfaceView == null) {
			rtspClient.close();
			mRtspClient = null;
			mLiveState = LIVE_INIT;
			sendMessage(PLAY_FAIL);
			return;
		}
		mLiveState = LIVE_PLAY;
		sendMessage(PLAY_SUCCESS);
	}

	/** 停止预览：空闲时不做任何事 */
	public synchronized void stop() {
		if (mLiveState == LIVE_INIT) {
			return;
		}
		// Reached only from LIVE_STREAM or LIVE_PLAY, and in both states startLive has already
		// stored the client.
		mRtspClient.close();
		mRtspClient = null;
		mLiveState = LIVE_INIT;
		sendMessage(STOP_SUCCESS);
	}

	private void sendMessage(int message) {
		if (mLiveCallBack != null) {
			mLiveCallBack.onMessageCallback(message);
		}
	}
}

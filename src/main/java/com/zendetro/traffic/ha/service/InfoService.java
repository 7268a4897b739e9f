/*
 * A bound service that fetches the newest news item over Hessian and reports it to a caller's
 * Handler. onBind returns the one MyBinder, and each startDownload call starts its own thread, so
 * the remote call stays off the calling thread and the result arrives as a Message on the
 * handler's looper.
 */
package com.zendetro.traffic.ha.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新公告服务。绑定后 MyBinder.startDownload(handler) 在工作线程取最新一条资讯，
 * 向 handler 发一条消息：what=1 obj为该TNews；没有资讯或查询出错时 what=2。
 */
public class InfoService extends Service {
	private final MyBinder binder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MyBinder extends Binder {

		public void startDownload(final Handler handler) {
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					try {
						RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(InfoService.this);
						Map<String, String> conditionMap = new HashMap<String, String>();
						// Only items whose delflag is "0" are requested, asking for page 1 with a
						// page size of 1.
						conditionMap.put("delflag", "0");
						List<TNews> newsList = remote.getNewsByPage(1, 1, conditionMap);
						if (newsList != null && !newsList.isEmpty()) {
							message.what = 1;
							message.obj = newsList.get(0);
						} else {
							message.what = 2;
						}
					} catch (Exception e) {
						Log.e("InfoService", "获取公告出错", e);
						message.what = 2;
					}
					// Reached on every path, errors included, so each startDownload call sends the
					// handler exactly one message.
					handler.sendMessage(message);
				}
			}).start();
		}
	}
}

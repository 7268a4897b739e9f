/*
 * Wraps one Baidu LocationClient so pages can register and remove listeners, apply options and
 * start or stop updates on the same client. Null listeners and options are ignored rather than
 * passed on.
 */
package com.zendetro.traffic.ha.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：一个LocationClient供各页面共用
 */
public class LocationSer {

	private LocationClient client;
	private LocationClientOption defaultOption;

	public LocationSer(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public void setLocationOption(LocationClientOption option) {
		if (option != null) {
			client.setLocOption(option);
		}
	}

	/**
	 * 默认定位参数：需要地址
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so every caller gets the same instance and sees changes made by
		// others; it takes effect only once passed to setLocationOption.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setIsNeedAddress(true);
		}
		return defaultOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}

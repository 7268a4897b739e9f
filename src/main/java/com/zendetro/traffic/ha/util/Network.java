/*
 * Checks connectivity and keeps static fields that bus-query screens read and write to share
 * state.
 */
package com.zendetro.traffic.ha.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态及公交查询共用的站点选择 */
public class Network {
	/** 为false时实时公交刷新线程结束 */
	public static boolean handler = true;
	/** 换乘方案选中的候车站名 */
	public static String findStaionName = "";
	/** 换乘方案选中的候车站序号，-1为未选 */
	public static int findStaionNo = -1;

	/** 是否有可用网络连接 */
	public static boolean Check(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which reports false, as does a network that is not yet
		// connected.
		return info != null && info.isConnected();
	}
}

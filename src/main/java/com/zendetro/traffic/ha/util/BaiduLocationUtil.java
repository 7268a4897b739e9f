/*
 * Converts GPS points to Baidu coordinates in place, and looks up an address for a point by
 * blocking the calling worker thread until the Baidu reverse geocoder answers or ten seconds pass.
 */
package com.zendetro.traffic.ha.util;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 坐标转换与地址解析
 */
public class BaiduLocationUtil {

	/**
	 * GPS坐标转百度坐标，结果写入baidux、baiduy
	 */
	public static void GetBaiduLocation(BaiduLocation bl) {
		// LatLng takes latitude first, so gpsy goes before gpsx, and the result is split back into
		// longitude and latitude below.
		LatLng p = new CoordinateConverter().coord(new LatLng(bl.gpsy, bl.gpsx)).convert();
		bl.baidux = (float) p.longitude;
		bl.baiduy = (float) p.latitude;
	}

	/**
	 * 反地址解析：最近地点的地址加名称，没有结果时返回""。结果在主线程回调，须在工作线程调用
	 */
	public static String getaddress(float lat, float lng) throws InterruptedException {
		// The listener is called back on the main thread, so waiting on the latch from that thread
		// would block its own callback until the timeout.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("getaddress waits for the main thread");
		}
		// A one-element array lets the anonymous listener hand back a result, since locals it
		// captures must be final.
		final String[] address = { "" };
		final CountDownLatch done = new CountDownLatch(1);
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					PoiInfo poiInfo = result.getPoiList().get(0);
					address[0] = poiInfo.address + poiInfo.name;
				}
				done.countDown();
			}
		});
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
		// The boolean from await is ignored, so after a timeout the method returns whatever the
		// array holds, the same as for a lookup with no result.
		done.await(10, TimeUnit.SECONDS);
		return address[0];
	}
}

/*
 * Plain holder that BaiduLocationUtil.GetBaiduLocation reads and fills in place.
 */
package com.zendetro.traffic.ha.util;

/**
 * GPS坐标(gpsx经度, gpsy纬度)与转换后的百度坐标(baidux经度, baiduy纬度)
 */
public class BaiduLocation {
	public float gpsx;
	public float gpsy;
	public float baidux;
	public float baiduy;
}

/*
 * Runs once at application start. It creates a LocationSer and a vibrator handle, kept in public
 * fields for other components, and initializes the Baidu map SDK with the application context.
 */
package com.zendetro.traffic.ha;

import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;
import com.zendetro.traffic.ha.service.LocationSer;

public class LocationApplication extends Application {

	public LocationSer locationService;
	public Vibrator mVibrator;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化Location服务和震动
        locationService = new LocationSer(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        
        //初始化BaiduMapSDK信息
        SDKInitializer.initialize(getApplicationContext());
	}

}

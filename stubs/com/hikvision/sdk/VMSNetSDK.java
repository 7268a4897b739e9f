// Stand-in for the Hikvision VMS platform SDK: start-up only, logged; there is no platform to sign in to.
package com.hikvision.sdk;

import android.content.Context;

import com.hikvision.sdk.utils.CNetSDKLog;

public class VMSNetSDK {

	public static void init(Context context) {
		CNetSDKLog.info("VMSNetSDK init for " + context.getPackageName());
	}
}

// Stand-in for the Hikvision media SDK's start-up class: a device stand-in that records its start and log switch; nothing is decoded.
package com.hik.mcrsdk;

import android.util.Log;

public class MCRSDK {

	private static boolean sInitialized;
	private static boolean sPrint;

	public static void init() {
		sInitialized = true;
	}

	public static void setPrint(int print, String logPath) {
		sPrint = print != 0;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void log(String msg) {
		if (sPrint) {
			Log.i("MCRSDK", msg);
		}
	}
}

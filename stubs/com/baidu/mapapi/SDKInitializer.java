// Stand-in for the Baidu map SDK, written from its callers: keeps the application context the map parts load resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
		}
		return context;
	}
}

/*
 * Logs any uncaught exception with its thread name, then passes it to the default handler recorded
 * when getInstance last ran.
 */
package com.zendetro.traffic.ha.util;

import android.util.Log;

/** 未捕获异常处理：记录日志后交给原来的默认处理器 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	/** 取单例，并记下当前的默认处理器（不是自己时） */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself keeps previous from pointing at this handler, which would make
		// uncaughtException call itself endlessly.
		if (current != instance) {
			instance.previous = current;
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "线程 " + thread.getName() + " 异常退出", ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}

/*
 * Holds one HessianProxyFactory and builds RemoteHessianService proxies against a server base URL.
 * getRemote creates a new proxy on each call.
 */
package com.zendetro.traffic.ha.util;

import java.net.MalformedURLException;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;

public class HessianUtil {
	private static HessianUtil hessianUtil;
	private HessianProxyFactory factory;

	private HessianUtil() {
		factory = new HessianProxyFactory(RemoteHessianService.class.getClassLoader());
	}

	public static synchronized HessianUtil getHessianUtil() {
		if (hessianUtil == null) {
			hessianUtil = new HessianUtil();
		}
		return hessianUtil;
	}

	/** 服务器地址，以"/"结尾 */
	public static String getServerUrl() {
		// A JVM system property of this name overrides the built-in default.
		return System.getProperty("traffic.server.url", "http://203.0.113.10:8001/");
	}

	public RemoteHessianService getRemote(Context context) {
		try {
			// The service path is appended with no separator of its own, so the base must keep its
			// trailing slash; a malformed URL becomes an unchecked IllegalStateException.
			return (RemoteHessianService) factory.create(RemoteHessianService.class,
					getServerUrl() + "haianservice/remoteHessianService",
					RemoteHessianService.class.getClassLoader());
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
}

package com.zendetro.traffic.ha;

import com.zendetro.server.TrafficServer;

/** One server stand-in per class loader on a free 127.0.0.1 port; the app's server setting points at it. */
public class TestServer {
	private static TrafficServer server;

	public static synchronized TrafficServer start() throws Exception {
		if (server == null) {
			server = new TrafficServer(0);
			server.start();
		}
		System.setProperty("traffic.server.url", "http://127.0.0.1:" + server.getPort() + "/");
		return server;
	}
}

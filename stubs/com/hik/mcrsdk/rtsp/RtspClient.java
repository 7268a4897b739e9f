// Stand-in for the Hikvision RTSP client: a device stand-in whose stream "opens" for a well-formed rtsp:// address and fails otherwise; no media is received or decoded.
package com.hik.mcrsdk.rtsp;

import java.net.URI;
import java.net.URISyntaxException;

import com.hik.mcrsdk.MCRSDK;

public class RtspClient {

	private static boolean sLibReady;

	private String mUrl;

	/** The RTSP library rests on the media SDK: it is ready only after MCRSDK.init(). */
	public static boolean initLib() {
		sLibReady = MCRSDK.isInitialized();
		return sLibReady;
	}

	/** Opens the stream at url; false when the library is not ready or the address is not a well-formed rtsp:// address. */
	public boolean open(String url, String user, String password) {
		if (!sLibReady || !isRtspAddress(url)) {
			MCRSDK.log("rtsp open failed: " + url);
			return false;
		}
		mUrl = url;
		MCRSDK.log("rtsp opened: " + url + (user == null || user.isEmpty() ? "" : " as " + user));
		return true;
	}

	public void close() {
		if (mUrl != null) {
			MCRSDK.log("rtsp closed: " + mUrl);
			mUrl = null;
		}
	}

	private static boolean isRtspAddress(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url.trim());
			return "rtsp".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null;
		} catch (URISyntaxException e) {
			return false;
		}
	}
}

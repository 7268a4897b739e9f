/*
 * Sends a byte array as a raw octet-stream POST body and reads the whole reply as UTF-8 text.
 */
package com.zendetro.traffic.ha.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片上传 */
public class TT {

	/** POST上传字节，返回服务器应答内容；非2xx应答抛出IOException */
	public static String uploadimg(byte[] data, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Declaring the exact length streams the body without buffering it all and sends a
			// Content-Length header.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Reading the reply completes the request; the 10 s connect and 20 s read timeouts
			// above bound each wait.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs on success and failure alike, releasing the connection.
			conn.disconnect();
		}
	}
}

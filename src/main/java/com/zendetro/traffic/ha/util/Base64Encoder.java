/*
 * Encodes bytes as Base64 text on one line, since NO_WRAP inserts no line breaks.
 */
package com.zendetro.traffic.ha.util;

import android.util.Base64;

/** 图片字节转Base64文本 */
public class Base64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

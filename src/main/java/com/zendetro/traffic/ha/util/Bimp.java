/*
 * Keeps selected bitmaps in one static list shared process-wide.
 */
package com.zendetro.traffic.ha.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** 已选图片 */
public class Bimp {
	public static List<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}

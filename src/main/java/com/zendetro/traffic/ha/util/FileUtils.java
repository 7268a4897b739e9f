/*
 * Writes a bitmap as a JPEG file under a haian folder on external storage, logging instead of
 * throwing when the write fails.
 */
package com.zendetro.traffic.ha.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 图片保存到存储卡 */
public class FileUtils {

	/** 以JPEG保存到 存储卡/haian/fileName.JPEG；图片为空时不保存 */
	public static void saveBitmap(Bitmap bm, String fileName) {
		if (bm == null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "haian");
		dir.mkdirs();
		File f = new File(dir, fileName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Quality 90 of 100; a file of the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e("FileUtils", "saveBitmap " + f, e);
		}
	}
}

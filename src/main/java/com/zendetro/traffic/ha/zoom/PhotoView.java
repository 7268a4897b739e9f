/*
 * A plain ImageView subclass with code and XML constructors, adding no behaviour.
 */
package com.zendetro.traffic.ha.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 大图浏览页中显示图片的 ImageView */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A plain SurfaceView with the two constructors needed to create it in code or inflate it from
 * layout XML.
 */
package com.zendetro.traffic.ha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 视频播放的显示区域
 */
public class CustomSurfaceView extends SurfaceView {

	public CustomSurfaceView(Context context) {
		super(context);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

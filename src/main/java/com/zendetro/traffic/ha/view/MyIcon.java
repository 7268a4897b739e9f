/*
 * Draws a pin whose tip sits on the centre of the view with id bmapView in the same window,
 * falling back to its own centre when that view is absent or not yet laid out.
 */
package com.zendetro.traffic.ha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendetro.traffic.ha.R;

/** 叫车起点图钉：画在地图（bmapView）中心，针尖指向中心点；不处理触摸，地图照常拖动 */
public class MyIcon extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyIcon(Context context) {
		super(context);
	}

	public MyIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		View map = getRootView().findViewById(R.id.bmapView);
		if (map != null && map.getWidth() > 0) {
			int[] mapPos = new int[2];
			int[] myPos = new int[2];
			map.getLocationInWindow(mapPos);
			getLocationInWindow(myPos);
			// Both positions are in window coordinates, so their difference moves the map centre
			// into this view's space; with the map at (0,100), 400x600 in size, and this view at
			// (0,0), the tip lands at (200,400).
			cx = mapPos[0] - myPos[0] + map.getWidth() / 2f;
			cy = mapPos[1] - myPos[1] + map.getHeight() / 2f;
		}
		// Radius is 10 dp, so 30 px at density 3; the stem rises 2r to the head's centre and the
		// white dot has radius r/3.
		float r = 10 * getResources().getDisplayMetrics().density;
		paint.setColor(0xffd32f2f);
		paint.setStrokeWidth(r / 3);
		canvas.drawLine(cx, cy, cx, cy - 2 * r, paint);
		canvas.drawCircle(cx, cy - 2 * r, r, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(cx, cy - 2 * r, r / 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves each touch to the views below.
		return false;
	}
}

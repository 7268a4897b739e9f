/*
 * A focusable, outside-touchable popup for a failed taxi call; the close button goes to the
 * caller's listener, while an outside tap or back dismisses it without that listener.
 */
package com.zendetro.traffic.ha.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendetro.traffic.ha.R;

/** 叫车失败提示框：关闭按钮交给调用方 */
public class PopupWindowTaxiOrderFail extends PopupWindow {

	public PopupWindowTaxiOrderFail(Activity context, View parent, View.OnClickListener closeOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindowstaxifail, null);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(closeOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Without focus the back key would not reach this popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

/*
 * A full-width popup shown while a taxi call is pending; its cancel button, the one control,
 * reports to the caller's listener.
 */
package com.zendetro.traffic.ha.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendetro.traffic.ha.R;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

/** 呼叫中提示框：取消按钮交给调用方；只由调用方关闭 */
public class PopupWindowTaxiCalling extends PopupWindow {

	public PopupWindowTaxiCalling(Activity context, View parent, View.OnClickListener cancelOnClick, TTaxiTradeDomain trade) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindowtaxicalling, null);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(cancelOnClick);
		// Focusable and outside-touchable keep their false defaults here, unlike the other taxi
		// popups, so neither back nor an outside tap closes it and the caller must dismiss it.
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

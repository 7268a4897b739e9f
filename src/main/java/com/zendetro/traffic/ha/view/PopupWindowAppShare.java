/*
 * Shows a focusable popup with two share rows that both report to one caller listener, which tells
 * them apart by the clicked view's id. It wraps a PopupWindow, and the caller closes it through
 * dismiss.
 */
package com.zendetro.traffic.ha.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendetro.traffic.ha.R;

/**
 * 分享弹出框：微信好友、微信朋友圈，点击交给调用方的监听。
 * 内含一个 PopupWindow；showAtLocation 只收 View，调用方可直接传 findViewById 的结果。
 */
public class PopupWindowAppShare {
	private final PopupWindow popupWindow;

	public PopupWindowAppShare(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
		view.findViewById(R.id.lineLayWeixinFriend).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.lineLayWeixinFriends).setOnClickListener(itemsOnClick);
		// Focusable plus outside-touchable means a tap outside or the back key closes it without
		// the listener running.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}

/*
 * Builds a focusable popup showing a trade's car number and driver phone, passing clicks on the
 * phone and the confirm button to caller listeners and setting the dismiss listener up front. The
 * trade must be non-null, since its getters run at once.
 */
package com.zendetro.traffic.ha.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.traffic.ha.R;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

/** 叫车成功提示框：车牌号、司机电话（点击拨打）、确认行程按钮 */
public class PopupWindowTaxiOrderDetail extends PopupWindow {

	public PopupWindowTaxiOrderDetail(Activity context, View parent, View.OnClickListener confirmOnClick,
			TTaxiTradeDomain trade, View.OnClickListener phoneOnClick, PopupWindow.OnDismissListener dismissListener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindoworderdetail, null);
		((TextView) view.findViewById(R.id.carno)).setText(trade.getCarno());
		// The view with id drivername shows the driver's phone number, not a name, and is the tap
		// target for phoneOnClick.
		TextView driverTel = (TextView) view.findViewById(R.id.drivername);
		driverTel.setText(trade.getDrivertel());
		driverTel.setOnClickListener(phoneOnClick);
		view.findViewById(R.id.item_popupwindows_confirm).setOnClickListener(confirmOnClick);
		setOnDismissListener(dismissListener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the back key dismiss it, which fires dismissListener just as an explicit
		// dismiss does.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

/*
 * Extends PopupWindow with one row per entry of typeList, highlighting the row equal to current. A
 * row click sends its text to PersonCenterActivity.updateView and then dismisses, while cancel
 * only dismisses. choiceRow builds each row and is shared with PicSelectPopupWindow in the same
 * package.
 */
package com.zendetro.traffic.ha.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.traffic.ha.PersonCenterActivity;
import com.zendetro.traffic.ha.R;

import java.util.List;

/** 性别选择弹出框：每项一行，当前性别高亮；选中后回调 PersonCenterActivity.updateView 并关闭 */
public class SexPopupWindow extends PopupWindow {

	public SexPopupWindow(final Context context, List<String> typeList, String current) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindows_user_head, null);
		LinearLayout llPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
		for (final String type : typeList) {
			TextView item = choiceRow(context, type, type.equals(current));
			// The context must be a PersonCenterActivity or a click throws ClassCastException;
			// updateView runs before dismiss.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PersonCenterActivity) context).updateView(type);
					dismiss();
				}
			});
			llPopup.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and the background together let back or an outside tap close it
		// without calling updateView.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** 选择弹出框的一行：居中大字，当前项蓝色高亮 */
	static TextView choiceRow(Context context, String type, boolean current) {
		// 14 dp converted to pixels for this screen, for example 42 px at density 3, so spacing
		// looks alike across screens.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		TextView item = new TextView(context);
		item.setText(type);
		// One-argument setTextSize takes scaled pixels, so 18 sp follows the user's font size
		// setting.
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setPadding(pad, pad, pad, pad);
		// Marks the current row in the view's selected state as well as by colour.
		item.setSelected(current);
		item.setTextColor(current ? 0xff1976d2 : 0xff333333);
		return item;
	}
}

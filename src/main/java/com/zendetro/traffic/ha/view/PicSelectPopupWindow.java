/*
 * Builds a focusable popup listing image-source choices, one row per entry of typeList, with the
 * row equal to current highlighted by SexPopupWindow.choiceRow. A row click passes its text to
 * ComplaintAddActivity.updateView, and the cancel button dismisses. The class wraps a PopupWindow
 * instead of extending it. createHeadTempFile gives the fixed path used for a camera capture.
 */
package com.zendetro.traffic.ha.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.traffic.ha.ComplaintAddActivity;
import com.zendetro.traffic.ha.R;

import java.io.File;
import java.util.List;

/**
 * 图片来源选择弹出框：每项一行（当前项高亮），选中后回调 ComplaintAddActivity.updateView，由界面关闭弹出框。
 * 内含一个 PopupWindow；showAtLocation 只收 View，调用方可直接传 findViewById 的结果。
 */
public class PicSelectPopupWindow {
	private final PopupWindow popupWindow;

	public PicSelectPopupWindow(final Context context, List<String> typeList, String current) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_pic_layout, null);
		LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		// Each listener captures its own final type, so a click reports that row's text; current
		// may be null, since equals is called on type.
		for (final String type : typeList) {
			TextView item = SexPopupWindow.choiceRow(context, type, type.equals(current));
			// The cast needs the given context to be a ComplaintAddActivity, otherwise a click
			// throws ClassCastException.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ComplaintAddActivity) context).updateView(type);
				}
			});
			dialogLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The final true makes the popup focusable, so it receives key events such as back.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable lets an outside tap dismiss the popup on older Android releases,
		// and here also tints the area with translucent black.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/** 拍照临时文件，每次返回同一个文件：存储卡/haian/head_temp.jpg */
	public static File createHeadTempFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "haian");
		// mkdirs just returns false when the folder exists, so repeated calls are harmless; the
		// file itself is not created here.
		dir.mkdirs();
		return new File(dir, "head_temp.jpg");
	}
}

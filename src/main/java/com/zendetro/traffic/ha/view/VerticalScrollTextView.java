/*
 * Cycles a TextView through the texts of a Sentence list on a timer. nextLine reposts itself every
 * INTERVAL, and setList, updateUI and detaching each remove it first, so at most one cycle is
 * pending. setList only swaps the list and stops the cycle; updateUI must run to show text again.
 */
package com.zendetro.traffic.ha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动公告：updateUI 显示第一行，之后每 INTERVAL 毫秒由本控件的 handler 换到下一行，
 * 最后一行之后回到第一行；只有一行时不换行。
 */
public class VerticalScrollTextView extends TextView {
	public static final long INTERVAL = 3000;
	private List<Sentence> list = new ArrayList<Sentence>();
	private int index;

	private final Runnable nextLine = new Runnable() {
		@Override
		public void run() {
			// Modulo wraps the index: with three lines, 2 advances to (2+1)%3 = 0.
			index = (index + 1) % list.size();
			setText(list.get(index).getName());
			postDelayed(this, INTERVAL);
		}
	};

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<Sentence> list) {
		removeCallbacks(nextLine);
		// A null list becomes empty, so size and isEmpty never meet null.
		this.list = list == null ? new ArrayList<Sentence>() : list;
		index = 0;
	}

	/** 从第一行开始显示并启动换行 */
	public void updateUI() {
		removeCallbacks(nextLine);
		index = 0;
		if (list.isEmpty()) {
			setText("");
			return;
		}
		setText(list.get(0).getName());
		if (list.size() > 1) {
			postDelayed(nextLine, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextLine);
		super.onDetachedFromWindow();
	}
}

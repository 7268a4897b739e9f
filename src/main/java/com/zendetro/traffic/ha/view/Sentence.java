/*
 * Immutable pair of a position and text; VerticalScrollTextView reads only the text.
 */
package com.zendetro.traffic.ha.view;

/** 滚动公告中的一行：序号与文字 */
public class Sentence {
	private int index;
	private String name;

	public Sentence(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

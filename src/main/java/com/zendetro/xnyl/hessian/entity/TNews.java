/*
 * Serializable news item that exposes its title, content, creation time and delete flag through
 * getters only.
 */
package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;
import java.util.Date;

public class TNews implements Serializable {
	private String id;
	private String newsTitle;
	private String newsContent;
	private Date createtime;
	private String delflag;

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public String getDelflag() {
		return delflag;
	}
}

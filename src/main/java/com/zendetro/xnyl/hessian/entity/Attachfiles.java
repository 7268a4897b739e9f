/*
 * Serializable bean with a single string, attachname, read and written through one get/set pair.
 */
package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

public class Attachfiles implements Serializable {
	private String attachname;

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}
}

/*
 * Serializable bean that carries a complaint's content, phone and image info as strings. All three
 * can be set, but only the content has a getter.
 */
package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

public class TComplaint implements Serializable {
	private String complaintContent;
	private String complaintPhone;
	private String imageinfo;

	public String getComplaintContent() {
		return complaintContent;
	}

	public void setComplaintContent(String complaintContent) {
		this.complaintContent = complaintContent;
	}

	public void setComplaintPhone(String complaintPhone) {
		this.complaintPhone = complaintPhone;
	}

	public void setImageinfo(String imageinfo) {
		this.imageinfo = imageinfo;
	}
}

/*
 * Serializable bean of five strings that describes an image entry. Each field is read and written
 * through a get/set pair with no checks, so each one starts as null.
 */
package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

public class BeautyImg implements Serializable {
	private String id;
	/**
	 * The value is stored exactly as given, and nothing checks that it is a well-formed URL.
	 */
	private String imageUrl;
	private String detail;
	private String imgType;
	private String sizeType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getSizeType() {
		return sizeType;
	}

	public void setSizeType(String sizeType) {
		this.sizeType = sizeType;
	}
}

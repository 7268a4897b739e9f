/*
 * Serializable record of a lost item: a name, a Date, addresses, phone, contact person and a list
 * of attachments. Access goes through plain setters and getters, with no checks, copies or
 * defaults, so every field starts as null.
 */
package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TLostproperty implements Serializable {
	private String id;
	private String lostName;
	/**
	 * The getter and setter share one Date instance with the caller, so changes made to it outside
	 * this class show up here.
	 */
	private Date lostDate;
	private String lostAdress;
	private String lostPhone;
	private String lostGetadress;
	private String lostContacter;
	/**
	 * The list is raw, with no element type, so the compiler checks nothing put into it. Readers
	 * must cast each element to whatever the writer stored.
	 */
	private List listAttachfiles;

	public void setId(String id) {
		this.id = id;
	}

	public String getLostName() {
		return lostName;
	}

	public void setLostName(String lostName) {
		this.lostName = lostName;
	}

	public Date getLostDate() {
		return lostDate;
	}

	public void setLostDate(Date lostDate) {
		this.lostDate = lostDate;
	}

	public String getLostAdress() {
		return lostAdress;
	}

	public void setLostAdress(String lostAdress) {
		this.lostAdress = lostAdress;
	}

	public String getLostPhone() {
		return lostPhone;
	}

	public void setLostPhone(String lostPhone) {
		this.lostPhone = lostPhone;
	}

	public String getLostGetadress() {
		return lostGetadress;
	}

	public void setLostGetadress(String lostGetadress) {
		this.lostGetadress = lostGetadress;
	}

	public String getLostContacter() {
		return lostContacter;
	}

	public void setLostContacter(String lostContacter) {
		this.lostContacter = lostContacter;
	}

	public List getListAttachfiles() {
		return listAttachfiles;
	}

	public void setListAttachfiles(List listAttachfiles) {
		this.listAttachfiles = listAttachfiles;
	}
}

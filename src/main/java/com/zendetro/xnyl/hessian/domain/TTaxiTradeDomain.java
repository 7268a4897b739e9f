/*
 * Serializable record of one taxi trade, held as plain strings plus a creation Date and reached
 * only through get/set pairs. Nothing here checks, converts or defaults a value, so every field
 * stays null until its setter runs and keeps whatever text the caller supplied.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.Date;

public class TTaxiTradeDomain implements Serializable {
	/**
	 * Both status values are strings, like the status field, so compare them with equals and not
	 * ==.
	 */
	public static final String STATUS_CANCEL = "5";
	public static final String STATUS_CONFIRM = "6";

	private String tradeid;
	private String userid;
	private String tel;
	private String origin;
	private String destination;
	/**
	 * Latitude and longitude are kept as text, and nothing here checks their format or range, so
	 * any caller that needs numbers must parse them.
	 */
	private String lat;
	private String lng;
	private String status;
	private String carno;
	private String drivertel;
	private String score;
	private String comment;
	/**
	 * This is the only field that is not a String. Its getter and setter pass the same Date
	 * instance through, so changing that object through either side changes it here too.
	 */
	private Date createtime;

	public String getTradeid() {
		return tradeid;
	}

	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getDrivertel() {
		return drivertel;
	}

	public void setDrivertel(String drivertel) {
		this.drivertel = drivertel;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}

/*
 * Carries one record of twelve text values between callers, with a plain getter and setter for
 * each field and no other logic. Values are stored and returned as given, with no parsing,
 * trimming or checks, so any numeric or time values stay strings and converting them is up to the
 * caller.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

/**
 * Instances can go through Java serialization because every field is a String, and String is
 * itself serializable.
 */
public class VCarStationDomain implements Serializable {
	/**
	 * Every field starts null and stays null until its setter runs, so any getter may return null.
	 */
	private String id;
	private String staname;
	private String busid;
	private String buslicname;
	private String busdir;
	private String gpstime;
	private String buslng;
	private String buslat;
	private String lineid;
	private String inout;
	private String statype;
	private String prenearsno;

	public String getId() {
		return id;
	}

	/**
	 * Stores the reference as given, null or empty included; every other setter here follows the
	 * same rule.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getStaname() {
		return staname;
	}

	public void setStaname(String staname) {
		this.staname = staname;
	}

	public String getBusid() {
		return busid;
	}

	public void setBusid(String busid) {
		this.busid = busid;
	}

	public String getBuslicname() {
		return buslicname;
	}

	public void setBuslicname(String buslicname) {
		this.buslicname = buslicname;
	}

	public String getBusdir() {
		return busdir;
	}

	public void setBusdir(String busdir) {
		this.busdir = busdir;
	}

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}

	public String getBuslng() {
		return buslng;
	}

	public void setBuslng(String buslng) {
		this.buslng = buslng;
	}

	public String getBuslat() {
		return buslat;
	}

	public void setBuslat(String buslat) {
		this.buslat = buslat;
	}

	public String getLineid() {
		return lineid;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getInout() {
		return inout;
	}

	public void setInout(String inout) {
		this.inout = inout;
	}

	public String getStatype() {
		return statype;
	}

	public void setStatype(String statype) {
		this.statype = statype;
	}

	public String getPrenearsno() {
		return prenearsno;
	}

	public void setPrenearsno(String prenearsno) {
		this.prenearsno = prenearsno;
	}

}

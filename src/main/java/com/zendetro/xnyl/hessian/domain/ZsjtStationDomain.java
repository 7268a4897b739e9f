/*
 * Serializable record of one station on a line, made of eight strings with get/set pairs. The
 * numbers and coordinates stay as text, and nothing here checks them, so callers must parse them
 * and cope with null.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

public class ZsjtStationDomain implements Serializable {
	/**
	 * This field has the same name as ZsjtLineDomain.lineid, so the two can be matched by
	 * comparing the strings.
	 */
	private String lineid;
	private String dir;
	private String stano;
	private String staname;
	/**
	 * The coordinates are separate strings, so a map caller must parse both and handle either one
	 * being null.
	 */
	private String staLat;
	private String staLng;
	private String frontbusdistance;
	private String status;

	public String getLineid() {
		return lineid;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getStano() {
		return stano;
	}

	public void setStano(String stano) {
		this.stano = stano;
	}

	public String getStaname() {
		return staname;
	}

	public void setStaname(String staname) {
		this.staname = staname;
	}

	public String getStaLat() {
		return staLat;
	}

	public void setStaLat(String staLat) {
		this.staLat = staLat;
	}

	public String getStaLng() {
		return staLng;
	}

	public void setStaLng(String staLng) {
		this.staLng = staLng;
	}

	public String getFrontbusdistance() {
		return frontbusdistance;
	}

	public void setFrontbusdistance(String frontbusdistance) {
		this.frontbusdistance = frontbusdistance;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

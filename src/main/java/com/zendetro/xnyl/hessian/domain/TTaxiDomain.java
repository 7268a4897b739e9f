/*
 * Serializable taxi record sent to and returned from getTaxiList, carrying car number, driver
 * phone, position, direction and status.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

public class TTaxiDomain implements Serializable {
	private String carno;
	private String drivertel;
	/**
	 * Boxed Double lets latitude and longitude stay null when no position is set, unlike the int
	 * direction, which defaults to 0.
	 */
	private Double lat;
	private Double lng;
	private int direction;
	private String status;

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getDrivertel() {
		return drivertel;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public int getDirection() {
		return direction;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Serializable transfer-plan record sent over Hessian, holding a transfer type, two line name
 * fields and the stations along the way.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

public class Solution implements Serializable {
	private String transferType;
	private String lineName1;
	private String lineName2;
	private ZsjtStationDomain[] stations;

	public String getTransferType() {
		return transferType;
	}

	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

	public String getLineName1() {
		return lineName1;
	}

	public void setLineName1(String lineName1) {
		this.lineName1 = lineName1;
	}

	public String getLineName2() {
		return lineName2;
	}

	public void setLineName2(String lineName2) {
		this.lineName2 = lineName2;
	}

	public ZsjtStationDomain[] getStations() {
		return stations;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getStations.
	 */
	public void setStations(ZsjtStationDomain[] stations) {
		this.stations = stations;
	}
}

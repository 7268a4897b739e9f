/*
 * Serializable reply that pairs an error string with a list of VCarStationDomain. BusTest reads
 * the list returned by getNearBusInfoByLineId and takes the prenearsno of its last entry.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

public class VCarStationListDomain implements Serializable {
	private String resultError;
	private List<VCarStationDomain> resultList;

	public String getResultError() {
		return resultError;
	}

	public void setResultError(String resultError) {
		this.resultError = resultError;
	}

	public List<VCarStationDomain> getResultList() {
		return resultList;
	}

	public void setResultList(List<VCarStationDomain> resultList) {
		this.resultList = resultList;
	}
}

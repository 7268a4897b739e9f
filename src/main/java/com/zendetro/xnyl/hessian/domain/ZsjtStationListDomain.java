/*
 * Serializable holder for a list of ZsjtStationDomain. The list is null until setResultList runs,
 * and it is handed back by reference.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

public class ZsjtStationListDomain implements Serializable {
	private List<ZsjtStationDomain> resultList;

	public List<ZsjtStationDomain> getResultList() {
		return resultList;
	}

	public void setResultList(List<ZsjtStationDomain> resultList) {
		this.resultList = resultList;
	}
}

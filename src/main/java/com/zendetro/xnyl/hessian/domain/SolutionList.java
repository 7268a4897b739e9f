/*
 * Serializable wrapper carrying a list of Solution objects as one Hessian result from
 * getChangeLnByPoi.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;
import java.util.List;

public class SolutionList implements Serializable {
	private List<Solution> resultList;

	public List<Solution> getResultList() {
		return resultList;
	}

	public void setResultList(List<Solution> resultList) {
		this.resultList = resultList;
	}
}

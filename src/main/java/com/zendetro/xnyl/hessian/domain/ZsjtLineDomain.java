/*
 * Serializable description of one line, made of six strings with get/set pairs. Nothing is parsed
 * or validated here, so ids and times keep whatever text the sender put in.
 */
package com.zendetro.xnyl.hessian.domain;

import java.io.Serializable;

public class ZsjtLineDomain implements Serializable {
	/**
	 * ZsjtStationDomain has a field with the same name, so the two records can be matched by
	 * comparing these strings.
	 */
	private String lineid;
	private String linexuhao;
	private String linename;
	private String linedir;
	private String startEndTime;
	private String interal;

	public String getLineid() {
		return lineid;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getLinexuhao() {
		return linexuhao;
	}

	public void setLinexuhao(String linexuhao) {
		this.linexuhao = linexuhao;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getLinedir() {
		return linedir;
	}

	public void setLinedir(String linedir) {
		this.linedir = linedir;
	}

	public String getStartEndTime() {
		return startEndTime;
	}

	public void setStartEndTime(String startEndTime) {
		this.startEndTime = startEndTime;
	}

	public String getInteral() {
		return interal;
	}

	public void setInteral(String interal) {
		this.interal = interal;
	}
}

// Stand-in for the Baidu map SDK (location part), written from its callers: how the location client reports.
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}

// Stand-in for the Baidu map SDK (location part), written from its callers: receives location reports on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

/*
 * Logs each HTTP text response and records an error code and description that callers read through
 * the getters once a request has finished.
 */
package com.hikvision.sdk.net.asynchttp;

import com.hikvision.sdk.utils.CNetSDKLog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class NetCallBack extends TextHttpResponseHandler{
	
	/**
	 * Set to 124 by any connection failure and to 123 by a timeout marker in a successful body;
	 * nothing here clears it between requests.
	 */
	protected int mLastError;
	protected String mLastErrorDescribe;
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		CNetSDKLog.error("net connection failure status:"+statusCode+" msg:"+responseString);
		mLastError=124;
		mLastErrorDescribe="net connection failure status:"+statusCode+" msg:"+responseString;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		CNetSDKLog.info("net connection success status:"+statusCode+" msg:"+responseString);
		// <Status>206</Status> 登入超时
		if(responseString.contains("<Status>206</Status>"))
		{
			mLastError=123;
			mLastErrorDescribe = "User login is timeout";
		}
	}
	public int getLastError() {
		return mLastError;
	}

	public String getLastErrorDescribe() {
		return mLastErrorDescribe;
	}
	
}

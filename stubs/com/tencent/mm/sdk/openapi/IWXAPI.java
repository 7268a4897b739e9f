// Stand-in for the WeChat open SDK's API handle: registers the app id, tells whether WeChat is installed and hands share requests to it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}

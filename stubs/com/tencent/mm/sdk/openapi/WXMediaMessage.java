// Stand-in for the WeChat open SDK's shared message: title, description, thumbnail and the web page it links.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;
}

// Stand-in for the WeChat open SDK's factory: its API asks the PackageManager for the WeChat app and hands each request to it by an intent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are ignored in this stub, unlike the WeChat SDK, which, when
	 * checkSignature is true, verifies the signature of the installed WeChat app.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;
		private String registeredAppId;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.isEmpty()) {
				return false;
			}
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (registeredAppId == null || req == null || req.message == null || !isWXAppInstalled()) {
				return false;
			}
			WXMediaMessage message = req.message;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WECHAT_PACKAGE);
			intent.setType("text/plain");
			intent.putExtra("appId", registeredAppId);
			intent.putExtra("title", message.title);
			intent.putExtra("description", message.description);
			intent.putExtra("url", message.mediaObject == null ? null : message.mediaObject.webpageUrl);
			intent.putExtra("scene", req.scene);
			intent.putExtra("transaction", req.transaction);
			intent.putExtra("thumbSize", message.thumbData == null ? 0 : message.thumbData.length);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}
}

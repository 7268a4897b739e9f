// Stand-in for the Hikvision VMS SDK's login data: the platform fields a sign-in returns.
package com.hikvision.sdk.net.bean;

public class LoginData {

	private String appCapability;
	private String appNetID;
	private String appServerAddr;
	private String appVersion;
	private String isInternet;
	private String isTokenVerify;
	private String lifeTime;
	private String magServer;
	private String model;
	private String platformId;
	private String pushServer;
	private String sessionID;
	private String userAuthority;
	private String userID;
	private String version;
	private String webApp;

	public String getAppCapability() {
		return appCapability;
	}

	public void setAppCapability(String appCapability) {
		this.appCapability = appCapability;
	}

	public String getAppNetID() {
		return appNetID;
	}

	public void setAppNetID(String appNetID) {
		this.appNetID = appNetID;
	}

	public String getAppServerAddr() {
		return appServerAddr;
	}

	public void setAppServerAddr(String appServerAddr) {
		this.appServerAddr = appServerAddr;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getIsInternet() {
		return isInternet;
	}

	public void setIsInternet(String isInternet) {
		this.isInternet = isInternet;
	}

	public String getIsTokenVerify() {
		return isTokenVerify;
	}

	public void setIsTokenVerify(String isTokenVerify) {
		this.isTokenVerify = isTokenVerify;
	}

	public String getLifeTime() {
		return lifeTime;
	}

	public void setLifeTime(String lifeTime) {
		this.lifeTime = lifeTime;
	}

	public String getMAGServer() {
		return magServer;
	}

	public void setMAGServer(String magServer) {
		this.magServer = magServer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getPushServer() {
		return pushServer;
	}

	public void setPushServer(String pushServer) {
		this.pushServer = pushServer;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserAuthority() {
		return userAuthority;
	}

	public void setUserAuthority(String userAuthority) {
		this.userAuthority = userAuthority;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWebApp() {
		return webApp;
	}

	public void setWebApp(String webApp) {
		this.webApp = webApp;
	}
}

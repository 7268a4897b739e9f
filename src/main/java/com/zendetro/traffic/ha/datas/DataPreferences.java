/*
 * Stores the signed-in user's profile fields and the chosen waiting stop for each line direction
 * in one private SharedPreferences file. One cached instance, built from the application context,
 * serves all callers. Each setter writes its key and commits synchronously, and each getter reads
 * the key back with a fixed default.
 */
package com.zendetro.traffic.ha.datas;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录用户信息及各线路候车站。未设置的字符串返回""，时间为14位 yyyyMMddHHmmss 字符串。
 */
public class DataPreferences {
	private static final String PREFS_NAME = "traffic_ha_user";
	private static DataPreferences instance;

	private final Context appContext;
	private final SharedPreferences sp;

	private DataPreferences(Context appContext) {
		this.appContext = appContext;
		sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 每个应用一个实例 */
	public static synchronized DataPreferences getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The instance is keyed to the application context, never to an activity, so it holds no
		// screen. A different application context replaces the cached instance.
		if (instance == null || instance.appContext != app) {
			instance = new DataPreferences(app);
		}
		return instance;
	}

	private String getString(String key) {
		return sp.getString(key, "");
	}

	private void putString(String key, String value) {
		// commit writes synchronously on the calling thread. A null value is stored as "", so a
		// getter cannot tell a cleared value from one that was never set.
		sp.edit().putString(key, value == null ? "" : value).commit();
	}

	public String getUserId() {
		return getString("userId");
	}

	public void setUserId(String userId) {
		putString("userId", userId);
	}

	/** 登录用户名 */
	public String getUserName() {
		return getString("userName");
	}

	public void setUserName(String userName) {
		putString("userName", userName);
	}

	/** MD5后的密码 */
	public String getPassword() {
		return getString("password");
	}

	public void setPassword(String password) {
		putString("password", password);
	}

	/** 昵称 */
	public String getName() {
		return getString("name");
	}

	public void setName(String name) {
		putString("name", name);
	}

	/** 性别："1"男，"0"女，""未设置 */
	public String getUserSex() {
		return getString("userSex");
	}

	public void setUserSex(String userSex) {
		putString("userSex", userSex);
	}

	/** 手机号 */
	public String getKeyId() {
		return getString("keyId");
	}

	public void setKeyId(String keyId) {
		putString("keyId", keyId);
	}

	public String getCreatetime() {
		return getString("createtime");
	}

	public void setCreatetime(String createtime) {
		putString("createtime", createtime);
	}

	public String getCreateuserid() {
		return getString("createuserid");
	}

	public void setCreateuserid(String createuserid) {
		putString("createuserid", createuserid);
	}

	public String getUpdatetime() {
		return getString("updatetime");
	}

	public void setUpdatetime(String updatetime) {
		putString("updatetime", updatetime);
	}

	public String getUpdateuserid() {
		return getString("updateuserid");
	}

	public void setUpdateuserid(String updateuserid) {
		putString("updateuserid", updateuserid);
	}

	/** 删除标记，未设置为"0" */
	public String getDelFlag() {
		// Reads the key directly instead of through getString because its default differs.
		// setDelFlag(null) still stores "", not "0".
		return sp.getString("delFlag", "0");
	}

	public void setDelFlag(String delFlag) {
		putString("delFlag", delFlag);
	}

	/**
	 * Convenience overload; for example, setDelFlag(1) stores "1".
	 */
	public void setDelFlag(int delFlag) {
		setDelFlag(String.valueOf(delFlag));
	}

	/** 线路某方向上选定的候车站序号，未选为-1 */
	public int getWaitStationNo(String lineid, int dir) {
		// The key combines line and direction; for example, line "12" in direction 1 uses
		// "waitStation_12|1", so each direction keeps its own stop.
		return sp.getInt("waitStation_" + lineid + "|" + dir, -1);
	}

	public void setWaitStationNo(String lineid, int dir, int no) {
		sp.edit().putInt("waitStation_" + lineid + "|" + dir, no).commit();
	}
}

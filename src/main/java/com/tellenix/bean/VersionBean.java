/*
 * Carries an update offer and answers three questions about it: whether its version code beats the
 * installed one, which of four update types it declares, and whether the user chose to ignore this
 * code. The ignore choice lives in preferences under one key, which saveIgnoreVersion writes and
 * checkVersionIgnore reads, so both must keep the same key string.
 */
package com.tellenix.bean;

import com.tellenix.util.AccountUtil;
import com.tellenix.util.PrefsUtil;

public class VersionBean extends God {

	public static final int VERSION_UPDATE_ALERT = 1;
	//强制升级
	public static final int VERSION_UPDATE_FORCE = 2;
	public static final int VERSION_UPDATE_PROGRESS = 3;
	public static final int VERSION_UPDATE_BACKGROUND = 4;// 后台更新

	private String apkVersion; // apk版本号
	private int apkVersionCode; // apk版本号
	private int apkVersionType; // apk升级类型
	private String apkVersionDesc; // 升级描述
	private String apkName; // apk名称
	private boolean showInMain;// 首页显示

	/**
	 * True means not ignored: with 12 saved and an offer of 12 it returns false, while an offer of
	 * 13 returns true.
	 */
	public boolean checkVersionIgnore() {
		return PrefsUtil.getInt("new_ignore_version", 0) != getApkVersionCode();
	}

	public String getApkName() {
		return apkName;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public int getApkVersionCode() {
		return apkVersionCode;
	}

	public String getApkVersionDesc() {
		return apkVersionDesc;
	}

	public int getApkVersionType() {
		return apkVersionType;
	}

	/**
	 * The comparison is strict, so an offer equal to the installed code counts as no update.
	 */
	public boolean hasNewVersion() {
		return getApkVersionCode() > AccountUtil.getVersionCode();
	}

	public boolean isShowInMain() {
		return showInMain;
	}

	public void saveIgnoreVersion() {
		PrefsUtil.putInt("new_ignore_version", getApkVersionCode());
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public void setApkVersionCode(int apkVersionCode) {
		this.apkVersionCode = apkVersionCode;
	}

	public void setApkVersionDesc(String apkVersionDesc) {
		this.apkVersionDesc = apkVersionDesc;
	}

	public void setApkVersionType(int apkVersionType) {
		this.apkVersionType = apkVersionType;
	}

	public void setShowInMain(boolean showInMain) {
		this.showInMain = showInMain;
	}

	/**
	 * A type outside 1 to 4 makes all four of these checks return false.
	 */
	public boolean updateTypeAlert() {
		return getApkVersionType() == VERSION_UPDATE_ALERT;
	}

	public boolean updateTypeBackground() {
		return getApkVersionType() == VERSION_UPDATE_BACKGROUND;
	}

	public boolean updateTypeForce() {
		return getApkVersionType() == VERSION_UPDATE_FORCE;
	}

	public boolean updateTypeProgress() {
		return getApkVersionType() == VERSION_UPDATE_PROGRESS;
	}
}

/*
 * Holds the result of an app version check as a plain mutable bean: an update type, the new
 * version and its download URL, app name, change log, size, a notify text and an extra string.
 * Each value is stored and returned unchanged through its getter and setter pair.
 */
package com.quadelix.inner.base;

/**
 * 检查安装包升级回调用信息数据
 *
 */

public class AppVersionInfo {
	/**
	 * Values meant for updateType; setUpdateType stores any int without checking it against these
	 * three.
	 */
	public static final int UPDATE_NONE = 0;
	public static final int UPDATE_OPTIONAL = 1;
	public static final int UPDATE_FORCED = 2;

	private int updateType;
	private String newVersion;
	private String newVersionUrl;
	private String appName;
	private String updateLog;
	/**
	 * Starts at -1, so getSoftSize returns -1 until setSoftSize is called.
	 */
	private int softSize = -1;
	private String notify;
	private String extraInfo;
	
	
	public String getAppName() {
		return appName;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public String getNewVersionUrl() {
		return newVersionUrl;
	}
	public String getNotify() {
		return notify;
	}
	public int getSoftSize() {
		return softSize;
	}
	public String getUpdateLog() {
		return updateLog;
	}
	public int getUpdateType() {
		return updateType;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public void setNewVersionUrl(String newVersionUrl) {
		this.newVersionUrl = newVersionUrl;
	}
	public void setNotify(String notify) {
		this.notify = notify;
	}
	public void setSoftSize(int aSize) {
		this.softSize = aSize;
	}
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	@Override
	public String toString() {
		// The extra string is printed under the label k.
		return "NewAppVersionInfo [updateType=" + updateType + ", newVersion="
				+ newVersion + ", newVersionUrl=" + newVersionUrl + ", appName="
				+ appName + ", updateLog=" + updateLog + ", softSize="
				+ softSize + ", notify=" + notify + ", k=" + extraInfo + "]";
	}
	
	
}

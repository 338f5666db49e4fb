// Stand-in for the Baidu location SDK's LocationClientOption (the location device is not available here).
package com.baidu.location;

/**
 * 定位参数。这里只有扫描间隔起作用，其余的值只是保存下来。
 */
public class LocationClientOption {
	int scanSpan;
	boolean openGps;
	String addrType;
	String coorType;
	boolean cacheDisabled;
	int poiNumber;
	float poiDistance;
	boolean poiExtraInfo;
	int priority;
	int timeOut;

	/** 两次定位之间的间隔（毫秒），小于 1000 表示只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}

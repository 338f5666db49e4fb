// Stand-in for the Baidu location SDK's BDLocation (the location device is not available here).
package com.baidu.location;

/**
 * 一次定位结果：经纬度（度）、定位类型和地址。
 */
public class BDLocation {
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	private double longitude;
	private double latitude;
	private int locType;
	private String addrStr;

	public BDLocation(double longitude, double latitude, int locType, String addrStr) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

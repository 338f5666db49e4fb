// Stand-in for the Baidu map SDK's GeoPoint (the map renderer is not available here).
package com.baidu.platform.comapi.basestruct;

/**
 * 地理坐标，单位为微度（度 × 1e6）。
 */
public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}

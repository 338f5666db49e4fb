// Stand-in for the Baidu map SDK's LocationData (the map renderer is not available here).
package com.baidu.mapapi.map;

/**
 * 我的位置数据（度）。
 */
public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
}

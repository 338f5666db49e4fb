// Stand-in for the Baidu map SDK's MyLocationOverlay (the map renderer is not available here).
package com.baidu.mapapi.map;

/**
 * 显示我的位置的覆盖物。
 */
public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getData() {
		return data;
	}
}

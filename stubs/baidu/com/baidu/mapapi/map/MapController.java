// Stand-in for the Baidu map SDK's MapController (the map renderer is not available here).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 控制地图的中心和缩放级别，值保存在 MapView 中。
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
	}

	/** 没有动画，直接移到该点 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}

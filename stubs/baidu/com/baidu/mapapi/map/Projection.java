// Stand-in for the Baidu map SDK's Projection (the map renderer is not available here).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 屏幕像素与地理坐标的换算：视图中心就是地图中心，
 * 每像素的度数为 360 / (256 × 2^缩放级别)。
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		double degreesPerPixel = 360d / (256d * Math.pow(2, mapView.zoom));
		double lng = mapView.center.getLongitudeE6() / 1e6 + (x - mapView.getWidth() / 2) * degreesPerPixel;
		double lat = mapView.center.getLatitudeE6() / 1e6 - (y - mapView.getHeight() / 2) * degreesPerPixel;
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
	}
}

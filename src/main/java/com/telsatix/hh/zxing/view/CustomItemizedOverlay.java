/*
 * A Baidu map ItemizedOverlay of OverlayItem markers that only passes the marker drawable and map
 * view to the base class.
 */
package com.telsatix.hh.zxing.view;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * 地图上的市场标记，所有市场用同一个标记图片；addItem 来自 ItemizedOverlay
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	public CustomItemizedOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}
}

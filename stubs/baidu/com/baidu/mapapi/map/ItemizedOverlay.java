// Stand-in for the Baidu map SDK's ItemizedOverlay (the map renderer is not available here).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用同一个标记图片显示多个位置的覆盖物。
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private Drawable marker;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public List<T> getItems() {
		return items;
	}
}

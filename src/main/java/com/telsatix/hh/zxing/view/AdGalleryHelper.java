/*
 * Wraps a new AdGallery in a RelativeLayout that fills its parent. Callers add getLayout() to a
 * container and reach the gallery through getAdGallery().
 */
package com.telsatix.hh.zxing.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 创建首页广告栏，getLayout() 得到放进广告容器的布局，getAdGallery() 得到其中的广告栏。
 */
public class AdGalleryHelper {

	private RelativeLayout layout;
	private AdGallery adGallery;

	/**
	 * @param ads        要滚动显示的广告
	 * @param switchTime 自动切换间隔（毫秒）
	 * @param auto       是否自动切换
	 */
	public AdGalleryHelper(Context context, Advertisement[] ads,
			int switchTime, boolean auto) {
		adGallery = new AdGallery(context, ads, switchTime, auto);
		layout = new RelativeLayout(context);
		// The layout carries its own match-parent params, so adding it without params makes it
		// fill the container.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(adGallery, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public RelativeLayout getLayout() {
		return layout;
	}

	public AdGallery getAdGallery() {
		return adGallery;
	}
}

/*
 * A ViewPager subclass with only the two constructors, so it behaves as the support-library
 * ViewPager does.
 */
package com.telsatix.hh.zxing.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 超市页的 ViewPager，布局中使用。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Shows one ad image at a time, with one ImageView child per ad in array order, so a child's index
 * equals its ad's position. showAd hides every child but one and records that one in mCurrent.
 * When auto is set and there is more than one ad, a task on the main looper advances every
 * mSwitchTime milliseconds while the view is attached. Taps report mCurrent to the listener.
 */
package com.telsatix.hh.zxing.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页广告栏：每条广告一张图片，同一时间只显示一张；auto 为 true 时每隔 switchTime
 * 毫秒换到下一张，离开窗口时停止。点击当前图片回调 setItemClick(当前广告的位置)。
 */
public class AdGallery extends FrameLayout {

	private Advertisement[] mAds;
	private int mSwitchTime;
	private boolean mAuto;
	/** 当前显示的广告位置 */
	private int mCurrent;
	private OnAdItemClickListener mListener;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 换到下一张，再排下一次 */
	private Runnable mSwitchTask = new Runnable() {
		@Override
		public void run() {
			// Wraps round: with 3 ads, the ad after position 2 is (2+1)%3=0.
			showAd((mCurrent + 1) % mAds.length);
			// Re-posting itself keeps the cycle going until onDetachedFromWindow removes it.
			mHandler.postDelayed(this, mSwitchTime);
		}
	};

	/** The gallery itself and every image answer a tap with the ad shown now. */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.setItemClick(mCurrent);
			}
		}
	};

	public AdGallery(Context context, Advertisement[] ads, int switchTime,
			boolean auto) {
		super(context);
		mAds = ads;
		mSwitchTime = switchTime;
		mAuto = auto;
		FinalBitmap finalBitmap = FinalBitmap.create(context);
		for (int i = 0; i < ads.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setContentDescription(ads[i].getName());
			imageView.setOnClickListener(mClickListener);
			// FinalBitmap loads the image from the photo URL into the view.
			finalBitmap.display(imageView, ads[i].getPhotoUrl());
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		setOnClickListener(mClickListener);
		showAd(0);
	}

	/** 只显示 position 处的图片 */
	private void showAd(int position) {
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
	}

	public void setAdOnItemClickListener(OnAdItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 只有一张广告时无需切换
		if (mAuto && mAds.length > 1) {
			// Clearing first keeps a second attach from starting a second cycle.
			mHandler.removeCallbacks(mSwitchTask);
			mHandler.postDelayed(mSwitchTask, mSwitchTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mSwitchTask);
		super.onDetachedFromWindow();
	}

	/** 广告点击回调，position 为被点的广告在数组中的位置 */
	public interface OnAdItemClickListener {
		public void setItemClick(int position);
	}
}

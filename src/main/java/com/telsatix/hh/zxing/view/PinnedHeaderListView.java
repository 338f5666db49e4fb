/*
 * Draws the header of the section holding the first visible row over the top of the list. onScroll
 * asks the SectionedBaseAdapter for that section's header view, measures and lays it out, and
 * works out how far the next section's header pushes it up. dispatchDraw then paints it over the
 * children. The pinned view is passed back to the adapter as convertView, so one view is rebound
 * rather than a new one made on each scroll.
 */
package com.telsatix.hh.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsatix.hh.adapter.SectionedBaseAdapter;

/**
 * 分组列表：滚动时把第一可见行所在组的组头固定画在列表顶部，
 * 下一组的组头顶上来时把它推出去。适配器须为 SectionedBaseAdapter。
 */
public class PinnedHeaderListView extends ListView implements OnScrollListener {

	/** 固定在顶部的组头，组头视图由适配器重新绑定后复用 */
	private View mCurrentHeader;
	/** 组头向上推出的距离（≤0） */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Calling super registers this view as its own scroll listener, which is what drives the
		// pinned header.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		SectionedBaseAdapter adapter = getSectionedAdapter();
		// Header views added with addHeaderView come before the adapter's rows.
		int position = firstVisibleItem - getHeaderViewsCount();
		// Outside the adapter's rows, whether over an addHeaderView row or past the end, nothing
		// is pinned.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			mCurrentHeader = null;
			invalidate();
			return;
		}
		int section = adapter.getSectionForPosition(position);
		View header = adapter.getSectionHeaderView(section, mCurrentHeader, this);
		// Rows inflated without a parent have no layout params; the pinned copy is bound again
		// later, which needs them.
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Width is exactly the list's inner width, and height is left free so the header takes its
		// natural size.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth()
				- getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(),
				header.getMeasuredHeight());
		mCurrentHeader = header;

		// 下一组的组头接近顶部时，把当前组头往上推
		mHeaderOffset = 0;
		if (visibleItemCount > 1 && adapter.isSectionHeader(position + 1)) {
			// Child 1 is the row just below the first visible one, the row that position + 1
			// names.
			View next = getChildAt(1);
			if (next != null && next.getTop() < header.getMeasuredHeight()) {
				// For a 40-pixel header with the next header's top at 25, the offset is 25-40=-15,
				// which draws the pinned header 15 pixels higher.
				mHeaderOffset = next.getTop() - header.getMeasuredHeight();
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader != null) {
			int saveCount = canvas.save();
			// Drawn after the children so it covers them, and the clip keeps it to its own
			// measured size.
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			canvas.clipRect(0, 0, mCurrentHeader.getMeasuredWidth(),
					mCurrentHeader.getMeasuredHeight());
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	/** addHeaderView 之后 getAdapter 返回的是包装过的适配器 */
	private SectionedBaseAdapter getSectionedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionedBaseAdapter) {
			return (SectionedBaseAdapter) adapter;
		}
		return null;
	}
}

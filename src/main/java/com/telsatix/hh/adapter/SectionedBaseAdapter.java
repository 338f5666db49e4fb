/*
 * Flattens grouped data into one list for a ListView, with each section becoming a header row
 * followed by its item rows. Subclasses supply the counts, items and views for each section. The
 * overridden BaseAdapter methods map a flat position to a (section, row) pair by walking the
 * sections from the start. They also pick one of two view types, so headers and items are recycled
 * separately. PinnedHeaderListView uses the same lookups to find the header to pin.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsatix.hh.bean.GoodsDetailsBean;

import java.util.HashMap;

/**
 * 分组列表的基类：把各组摊平成一列，每组先是一行组头，再是组内各行。
 * 子类通过 getSectionCount / getCountForSection 等方法给出分组数据，
 * PinnedHeaderListView 用 isSectionHeader / getSectionForPosition 找出当前组头。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * Returned by getItemViewType; both values must stay below getViewTypeCount(), which is 2.
	 */
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	/**
	 * The sections are read back through the abstract methods, so the map only has to be kept by
	 * the subclass.
	 */
	public SectionedBaseAdapter(Context context,
			HashMap<Integer, HashMap<Integer, GoodsDetailsBean>> hashMap) {
		super();
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position,
			View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	@Override
	public int getCount() {
		// With sections of 2 and 3 rows the count is (2+1)+(3+1)=7.
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// 每组一行组头加上组内的行数
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position),
				getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position)) {
			return 0;
		}
		return getItemId(getSectionForPosition(position),
				getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles by view type, so convertView is always of the kind asked for here.
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position),
					convertView, parent);
		}
		return getItemView(getSectionForPosition(position),
				getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	/** 该位置是否为某组的组头 */
	public boolean isSectionHeader(int position) {
		// start is the flat position of each section's header, so with sections of 2 and 3 rows
		// the headers sit at 0 and 3. A position past every section gives false.
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == start) {
				return true;
			} else if (position < start) {
				return false;
			}
			start += getCountForSection(i) + 1;
		}
		return false;
	}

	/** 该位置（组头或组内行）属于第几组 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// end is one past the section's last row, so the header and its rows all map to i. A
			// position beyond the last section falls through to 0.
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		return 0;
	}

	/** 该位置在组内是第几行；组头返回 -1 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// This subtracts the header row. With sections of 2 and 3 rows, position 4 lies in
				// section 1 (start 3) and gives 4-3-1=0, while the header itself gives -1.
				return position - start - 1;
			}
			start = end;
		}
		return 0;
	}
}

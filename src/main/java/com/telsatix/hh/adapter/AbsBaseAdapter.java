package com.telsatix.hh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，并按键缓存已生成的行视图。
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mListData;
	private HashMap<String, View> mConvertViews = new HashMap<String, View>();

	public AbsBaseAdapter(Context mContext) {
		this(mContext, new ArrayList<T>());
	}

	public AbsBaseAdapter(Context mContext, List<T> mListData) {
		this.mContext = mContext;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The caller's list instance is kept, so changes the caller makes to it show after
	 * notifyDataSetChanged. Cached rows belong to the old data and are dropped.
	 */
	public void setList(List<T> list) {
		mListData = list;
		mConvertViews.clear();
	}

	public List<T> getList() {
		return mListData;
	}

	public void delData(int position) {
		mListData.remove(position);
		mConvertViews.clear();
		notifyDataSetChanged();
	}

	/** 取出按键缓存的行视图，没有时返回null */
	protected View queConvertView(String key) {
		return mConvertViews.get(key);
	}

	protected void addConvertView(String key, View view) {
		mConvertViews.put(key, view);
	}
}

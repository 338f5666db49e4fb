/*
 * Adapts a list of MKPoiInfo search results to rows that show each result's address in the
 * msorttext view of the popup_ancaiwindow layout. It keeps its own reference to the list, and its
 * count, item and view methods all read that reference, which setData can swap.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.telsatix.hh.activity.R;

import java.util.List;

public class SugguestLvAdapt extends ArrayAdapter {
	private List<MKPoiInfo> mkSuggestionInfos = null;
	private LayoutInflater mInflater = null;

	public SugguestLvAdapt(Context context, int resource,
			List<MKPoiInfo> objects) {
		super(context, resource, objects);
		mkSuggestionInfos = objects;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return mkSuggestionInfos == null ? 0 : mkSuggestionInfos.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the address text rather than the MKPoiInfo object itself.
		return mkSuggestionInfos.get(position).address;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<MKPoiInfo> data) {
		// Only swaps the reference read by getCount, getItem and getView; nothing here asks the
		// list to redraw.
		this.mkSuggestionInfos = data;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder Holder;
		if (convertView == null) {
			// Reuses the popup_ancaiwindow row layout and fills only its msorttext view.
			convertView = mInflater
					.inflate(R.layout.popup_ancaiwindow, null);
			Holder = new viewHolder();
			Holder.tv_key = (TextView) convertView
					.findViewById(R.id.msorttext);

			convertView.setTag(Holder);
		} else {
			Holder = (viewHolder) convertView.getTag();
		}

		Holder.tv_key.setText(mkSuggestionInfos.get(position).address);
		return convertView;
	}

	static class viewHolder {
		public TextView tv_key;
	}

}

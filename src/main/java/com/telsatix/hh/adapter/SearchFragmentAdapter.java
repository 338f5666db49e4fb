/*
 * Renders a ranked list of strings, numbering each row from 1 and drawing the first three rank
 * numbers in red. The last row gets a bottom background and every other row a center background,
 * both set on each bind through the tagged holder.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatix.hh.activity.R;

public class SearchFragmentAdapter extends AbsBaseAdapter<String> {

	public SearchFragmentAdapter(Context mContext) {
		super(mContext);

	}

	private static class ViewHoder {
		public TextView num;
		public TextView name;
		public RelativeLayout listviewbg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder moHoder = null;
		if (convertView == null) {
			moHoder = new ViewHoder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.search_fragment_ranking_item, null);
			moHoder.listviewbg = (RelativeLayout) convertView
					.findViewById(R.id.listview_bg);
			moHoder.num = (TextView) convertView.findViewById(R.id.rankingnum);
			moHoder.name = (TextView) convertView
					.findViewById(R.id.rankingname);
			convertView.setTag(moHoder);
		} else {
			moHoder = (ViewHoder) convertView.getTag();
		}
		String name = (String) getItem(position);

		// 最后一项使用底部背景
		if (position == getCount() - 1) {
			// Both branches set a background because a recycled row may previously have been the
			// last one.
			moHoder.listviewbg
					.setBackgroundResource(R.drawable.search_list_bottom_bg);
		} else {
			moHoder.listviewbg
					.setBackgroundResource(R.drawable.search_list_center_bg);
		}

		// Positions 0, 1 and 2 are ranks 1 to 3; the black branch resets recycled rows that were
		// red.
		if (position >= 0 && position <= 2)
			moHoder.num.setTextColor(Color.RED);
		else
			moHoder.num.setTextColor(Color.BLACK);

		// Concatenating with an empty string turns the 1-based rank into text, e.g. position 0
		// shows "1".
		moHoder.num.setText((position + 1) + "");
		moHoder.name.setText(name);
		return convertView;
	}

}

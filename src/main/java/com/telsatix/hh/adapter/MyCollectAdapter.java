/*
 * Builds rows for saved shops from the list given through setList, which starts out empty. getView
 * reuses a recycled row through its ViewHolder tag and writes the name, the opening hours and the
 * distance text.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.MarketBean;

/**
 * 我的收藏：每行一个收藏的超市，显示名称、营业时间和距离。
 * 数据由 setList 传入。
 */
public class MyCollectAdapter extends AbsBaseAdapter<MarketBean> {

	public MyCollectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.my_collect_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.my_collect_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.my_collect_item_time);
			holder.distance = (TextView) convertView
					.findViewById(R.id.my_collect_item_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MarketBean bean = (MarketBean) getItem(position);
		holder.name.setText(bean.marketname);
		// The hours join starttime and endtime with a dash; for example, 8:00 and 22:00 give
		// 营业时间:8:00-22:00.
		holder.time.setText("营业时间:" + bean.starttime + "-" + bean.endtime);
		// marketdis is shown as given, followed by the kilometre unit; for example, 1.2 gives
		// 距离:1.2公里.
		holder.distance.setText("距离:" + bean.marketdis + "公里");
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView distance;
	}
}

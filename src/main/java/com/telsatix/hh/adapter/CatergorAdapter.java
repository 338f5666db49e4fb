/*
 * Builds category rows from a list given at construction. getView inflates category_list_item only
 * when no recycled row is passed in, keeps its two views in a ViewHolder stored in the tag, and
 * fills in the name and an image loaded by FinalBitmap.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.CatergorBean;
import com.telsatix.hh.common.InterfaceAddress;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 全部分类列表：每行一个分类，显示分类缩略图和名称。
 */
public class CatergorAdapter extends AbsBaseAdapter<CatergorBean> {

	/**
	 * Created once per adapter from the constructor's context and reused for the image of every
	 * row.
	 */
	private FinalBitmap finalBitmap;

	public CatergorAdapter(Context context, List<CatergorBean> list) {
		super(context, list);
		finalBitmap = FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.category_list_item, null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.category_item_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.category_item_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so its views are reused and
			// only their contents change.
			holder = (ViewHolder) convertView.getTag();
		}
		CatergorBean bean = (CatergorBean) getItem(position);
		holder.name.setText(bean.bname);
		// 缩略图地址为分类图片目录加上 logo 文件名
		finalBitmap.display(holder.logo, InterfaceAddress.CatImageBaseAddress
				+ bean.logo);
		return convertView;
	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}

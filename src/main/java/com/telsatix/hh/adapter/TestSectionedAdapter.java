/*
 * Shows goods grouped into sections, one section per market, where the header map gives each
 * section's market and the nested map gives that section's goods by row index. The section count
 * comes from the header map, while the row counts and items come from the goods map, so both maps
 * must use the same section keys 0..n-1. Rows and headers reuse their views through holder tags
 * and rebind their text, image and click listeners on every call. A header tap opens the market
 * screen, a row tap opens the goods details, and the add button records the goods through the
 * application object.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsatix.hh.activity.GoodsDetailsActivity;
import com.telsatix.hh.activity.MarketActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.bean.SelectHeader;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class TestSectionedAdapter extends SectionedBaseAdapter {
	
	private FinalBitmap finalBitmap;
	private Context context;
	/**
	 * Outer key is the section index and inner key the row index, so for example
	 * {0:{0:a,1:b},1:{0:c}} gives two sections holding two rows and one row.
	 */
	private HashMap<Integer,HashMap<Integer, GoodsDetailsBean>> hashMap;
	private HashMap<Integer, SelectHeader> map;
	public TestSectionedAdapter(Context context,
			HashMap<Integer,HashMap<Integer, GoodsDetailsBean>> hashMap,
			HashMap<Integer, SelectHeader> map) {
		super(context, hashMap);
		this.context = context;
		this.hashMap = hashMap;
		this.map = map;
		finalBitmap = FinalBitmap.create(context);//初始化FinalBitmap模块  
	}
	
	@Override
	public GoodsDetailsBean getItem(int section, int position) {
		// Throws NullPointerException if the section or row key is absent, because get on a
		// missing key yields null.
		return hashMap.get(section).get(position);
	}
	
	public SelectHeader getSelectHeaderItem(int section){
		return map.get(section);
	}
	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// For a header map with keys {0,1}, this gives two sections, and getCountForSection must
		// then find goods for both 0 and 1.
		return map.size();
	}

	@Override
	public int getCountForSection(int section) {
		return hashMap.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewFooterHolder holder;
		if(convertView == null){
			holder = new ViewFooterHolder();
			LayoutInflater inflater = (LayoutInflater)parent
	                .getContext().getSystemService(
	                        Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.test_list_item_layout, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.select_goods_item);
			holder.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
			holder.name = (TextView) convertView.findViewById(R.id.text);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.num = (TextView) convertView.findViewById(R.id.goods_num);
			holder.add = (ImageView) convertView.findViewById(R.id.add_shopping);
			convertView.setTag(holder);
		}else{
			holder = (ViewFooterHolder) convertView.getTag();
		}
		// Declared final so the listeners below capture this row's goods; since they are
		// reassigned on every bind, a recycled view never acts on the goods it showed before.
		final GoodsDetailsBean bean = getItem(section, position);
		holder.name.setText(bean.goods_name);
		holder.price.setText("￥" + bean.market_price);
		// The picture URL is the fixed image prefix followed by the goods' BigURL, and FinalBitmap
		// loads it into the image view.
		finalBitmap.display(holder.goods_imageview, InterfaceAddress.SelectImageAddress + bean.BigURL);
		/**goods_item点击*/
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,GoodsDetailsActivity.class);
				intent.putExtra("goodsid", bean.goodsid);
				context.startActivity(intent);
			}
		});
		
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The market id is written only while it is still null, so the first goods added
				// fixes the market; if goods from market 5 are added first, later goods from
				// market 7 leave it at 5.
				Integer marketid = MyApplication.getInstance().marketid;
				if(marketid == null){
					MyApplication.getInstance().marketid = bean.marketid;
				}
				// The goods are saved on every tap, whether or not the market id above was just
				// set.
				MyApplication.getInstance().saveBeans(bean, context);
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewHeaderHolder holder;
		if(convertView == null){
			holder = new ViewHeaderHolder();
			LayoutInflater inflater = (LayoutInflater)parent
	                .getContext().getSystemService(
	                        Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.header, null);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.select_header_item);
			holder.textView1 = (TextView) convertView.findViewById(R.id.text1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.text2);
			holder.inmarket = (ImageView) convertView.findViewById(R.id.inmarkeview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHeaderHolder) convertView.getTag();
		}
		// Like the row listener, the header listener captures the current header, so tapping opens
		// the market this section shows now.
		final SelectHeader header = getSelectHeaderItem(section);
		holder.textView1.setText(header.marketname);
		holder.textView2.setText(header.marketdistance);
		holder.headerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,MarketActivity.class);
				intent.putExtra("marketname", header.marketname);
				// Passes both the name and the id, so the market screen gets its title and its key
				// without another lookup.
				intent.putExtra("marketid", header.market_ID);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById calls.
	 */
	private static class ViewFooterHolder{
		LinearLayout layout;
		ImageView goods_imageview;
		TextView name;
		TextView price;
		TextView num;
		ImageView add;
	}
	private static class ViewHeaderHolder{
		LinearLayout headerLayout;
		TextView textView1;
		TextView textView2;
		ImageView inmarket;
	}
}

/*
 * Builds one order-entry row by inflating the ever_single_view layout into itself and exposing its
 * child widgets through getters, so callers can fill in the total price, time, name, goods list
 * and stock-in button area. All constructors chain down to the three-argument one, which does the
 * inflation and every lookup; each getter only returns a reference captured there.
 */
package com.telsatix.hh.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatix.hh.activity.R;

/**
 * 订单管理单个选项卡里的一个条目
 * 
 */
public class EverSingleView extends LinearLayout {

	private TextView allprice;// 总价
	private TextView time;// 时间
	private TextView name,in;// 名字
	private ImageView in_view;// 进货按钮
	private ListView goodslist;// 商品列表
	/**
	 * Wraps the stock-in button, so callers can show, hide or click the whole area through
	 * getInLayout.
	 */
	private RelativeLayout ever_inmarket;// 进货按钮布局

	/**
	 * Returns the time view; the getter name differs from the field name.
	 */
	public TextView getTimer() {
		return time;
	}

	public TextView getAllprice() {
		return allprice;
	}

	public EverSingleView(Context context) {
		this(context, null);
	}

	public EverSingleView(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
	 * which is why the findViewById calls below can find them; those lookups must come after the
	 * inflate call.
	 */
	public EverSingleView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		LayoutInflater.from( context ).inflate(
				R.layout.ever_single_view, this, true );
		allprice = (TextView) findViewById( R.id.allprice );
		time = (TextView) findViewById( R.id.ever_single_view_time );
		name = (TextView) findViewById( R.id.ever_single_view_name );
		in = (TextView) findViewById( R.id.ever_single_view_in );
		in_view = (ImageView) findViewById( R.id.ever_single_view_button );
		goodslist = (ListView) findViewById( R.id.ever_listview );
		ever_inmarket = (RelativeLayout) findViewById( R.id.ever_inmarket_layout );
	}
	
	
	public RelativeLayout getInLayout()
	{
		return ever_inmarket;
	}

	/**
	 * 获取名字控件
	 * 
	 * @return
	 */
	public TextView getTextViewName() {
		return name;
	}

	/**
	 * Returns the view found under ever_single_view_in, declared on the same line as the name
	 * field.
	 */
	public TextView getTextViewIn() {
		return in;
	}

	/**
	 * 获取listView对象
	 * 
	 * @return
	 */
	public ListView getGoodsList() {
		return goodslist;
	}
}

/*
 * Shows the shopping cart held by MyApplication: onCreateView binds the views and starts with the
 * empty-cart icon. onResume calls Refresh, which reloads the item list, chooses between the cart
 * panels and the empty icon, and sums market_price × (num + 1) per item. The same formula is
 * recomputed when the adapter reports a quantity change and when submit is tapped, where the total
 * goes to SubmitOrderCallBack as a two-decimal string. SubmitSuccess and the return button switch
 * between the success panel and the empty-cart view. setListViewHeightBasedOnChildren gives the
 * list a fixed height that fits all of its rows.
 */
package com.telsatix.hh.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.adapter.ShoppingAdapter;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.common.MyApplication;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class ShoppingFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout shopping_market_infor;// 购物车title
	private LinearLayout shoppping_nodata_icon;// 购物车空icon
	private RelativeLayout submitsuccesslayout;// 提交订单成功
	private LinearLayout noshopping_layout;// 清空时icon
	private Button return_shopping;// 提交订单成功返回购物icon
	private TextView shoppingtext;// 购物车主标题
	private TextView allprice;// 总钱数
	private TextView marketname;// 商店名
	private ListView shoppinglistview;
	private List<GoodsDetailsBean> beans;
	private ShoppingAdapter adapter;
	private View view;
	private Button submit_button;// 提交订单
	/**
	 * Optional; set by setSubmitOrderCallBack and null-checked on submit.
	 */
	private SubmitOrderCallBack back;
	private RelativeLayout submit_layout;
	/**
	 * Total from the last Refresh. Quantity edits and submit compute their own sums instead of
	 * updating this field.
	 */
	private double totalPrice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shopping_fragment, container, false);
		initview();
		return view;
	}

	public void Refresh() {
		beans = MyApplication.getInstance().getBeans();
		// A non-empty cart shows the list, header and submit bar and hides the empty and success
		// panels; an empty cart reverses that.
		if (beans.size() > 0) {
			submitsuccesslayout.setVisibility(View.GONE);
			noshopping_layout.setVisibility(View.VISIBLE);
			shoppping_nodata_icon.setVisibility(View.GONE);
			shopping_market_infor.setVisibility(View.VISIBLE);
			submit_layout.setVisibility(View.VISIBLE);
		} else {
			noshopping_layout.setVisibility(View.GONE);
			shoppping_nodata_icon.setVisibility(View.VISIBLE);
			submitsuccesslayout.setVisibility(View.GONE);
			shopping_market_infor.setVisibility(View.GONE);
			submit_layout.setVisibility(View.GONE);
		}
		marketname.setText("28速达超市购物清单");
		adapter.setList(beans);
		adapter.notifyDataSetChanged();
		// Reset before summing because Refresh runs on every resume. For example, items at 2.5
		// with num 2 and 4.0 with num 0 give 2.5 × 3 + 4.0 × 1 = 11.5.
		totalPrice = 0;
		for (int i = 0; i < beans.size(); i++) {
			GoodsDetailsBean bean = beans.get(i);
			totalPrice = totalPrice + bean.market_price * (bean.num + 1);
		}
		// Always two decimals with at least one integer digit, so 11.5 shows as 11.50 and 0.5 as
		// 0.50.
		DecimalFormat df = new DecimalFormat("######0.00");
		allprice.setText("总价:￥" + df.format(totalPrice));
		// A new listener is set on each Refresh. It reads beans at call time, so it sums the list
		// from the latest Refresh.
		adapter.setonNumberTextViewChangedListener(new ShoppingAdapter.onNumberTextViewChangedListener() {
			@Override
			public void ontextchanged(int num, Integer goods_id) {
				double all = 0;
				for (int i = 0; i < beans.size(); i++) {
					GoodsDetailsBean bean = beans.get(i);
					all = all + bean.market_price * (bean.num + 1);
				}
				allprice.setText("总价:￥" + df.format(all));
			}
		});
		// Measured again after the adapter's data changes, so the list height follows the new row
		// count.
		setListViewHeightBasedOnChildren(shoppinglistview);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after the views exist and reloads the cart each time the fragment returns to the
		// foreground.
		Refresh();
	}

	public void SubmitSuccess() {
		submitsuccesslayout.setVisibility(View.VISIBLE);
		noshopping_layout.setVisibility(View.GONE);
		shoppping_nodata_icon.setVisibility(View.GONE);
	}

	private void initview() {
		submit_button = (Button) view.findViewById(R.id.submit_button);
		return_shopping = (Button) view.findViewById(R.id.submit_return_shopping);
		return_shopping.setOnClickListener(this);
		shopping_market_infor = (RelativeLayout) view.findViewById(R.id.shopping_marketinfor_title);
		shoppping_nodata_icon = (LinearLayout) view.findViewById(R.id.shopping_nodata_layout);
		noshopping_layout = (LinearLayout) view.findViewById(R.id.noshopping_layout);
		submitsuccesslayout = (RelativeLayout) view.findViewById(R.id.submit_success_layout);
		// Starting state until Refresh decides: only the empty-cart icon is visible.
		shoppping_nodata_icon.setVisibility(View.VISIBLE);
		submitsuccesslayout.setVisibility(View.GONE);
		noshopping_layout.setVisibility(View.GONE);
		submit_layout = (RelativeLayout) view.findViewById(R.id.submit_layout);
		submit_button.setOnClickListener(this);
		shoppingtext = (TextView) view.findViewById(R.id.shopping_text);
		allprice = (TextView) view.findViewById(R.id.allprice);
		marketname = (TextView) view.findViewById(R.id.shopping_marketname);
		shoppingtext.setText("购物车");
		shoppinglistview = (ListView) view.findViewById(R.id.shopping_listview);
		// Loaded here too, so beans is set before the first Refresh.
		beans = MyApplication.getInstance().getBeans();
		adapter = new ShoppingAdapter(getActivity(),this);
		shoppinglistview.setAdapter(adapter);
		setListViewHeightBasedOnChildren(shoppinglistview);

	}

	/*
	 * 按所有子项的高度设置ListView的完整高度
	 */
	void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ShoppingAdapter listAdapter = (ShoppingAdapter) listView.getAdapter();
		// Returns when no adapter is set. Because of the cast above, an adapter of any other class
		// throws ClassCastException before this check.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh, with no recycled view, only so it can be measured.
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 gives MeasureSpec.UNSPECIFIED for width and height, so each row reports
			// its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// Example: three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count - 1 dividers between rows, and none for an empty list.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/*
	 * Fragment 与 Activity通讯方法
	 */
	public interface SubmitOrderCallBack {
		public void CallBack(String allprice);
	}

	public void setSubmitOrderCallBack(SubmitOrderCallBack back) {
		this.back = back;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			// Sums the current beans again instead of using totalPrice, so quantity edits made
			// since Refresh are included; with no callback set, nothing happens.
			if (back != null) {
				double submitprice = 0;
				for (int i = 0; i < beans.size(); i++) {
					GoodsDetailsBean bean = beans.get(i);
					submitprice = submitprice + bean.market_price * (bean.num + 1);
				}
				// Sent rounded to 2 decimals like the displayed total, so 27.999999999999996 goes
				// out as "28.00".
				back.CallBack(String.format(Locale.US, "%.2f", submitprice));
			}
			break;
		case R.id.submit_return_shopping: // 从提交订单成功页面跳转到购物车中
			// Leaves the success panel for the empty-cart icon; the submit bar and the header keep
			// their current visibility.
			submitsuccesslayout.setVisibility(View.GONE);
			noshopping_layout.setVisibility(View.GONE);
			shoppping_nodata_icon.setVisibility(View.VISIBLE);
			break;
		}
	}

}

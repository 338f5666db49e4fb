/*
 * Shows one shop's goods for a chosen category. getCatItemClickID starts a BaseRunnable request
 * whose reply is posted to the handler. The handler stamps each bean with the shop name, stores
 * the list in goodsBeans and calls FillData. FillData draws only when both the list view and a
 * result exist, so it is called from both the handler and onCreateView, and whichever comes second
 * shows the data. Tapping a row opens GoodsDetailsActivity with that goods id.
 */
package com.telsatix.hh.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.GoodsDetailsActivity;
import com.telsatix.hh.activity.MoreGoodsActivity.MoreGoodsAdapter;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.List;

/**
 * 商铺详情页：按分类列出此商铺的商品。
 * MarketActivity may call getCatItemClickID before the pager has created this fragment's view;
 * the result is then kept in goodsBeans and shown by onCreateView.
 */
@SuppressLint("HandlerLeak")
public class MarketDetailsFragment extends Fragment {

	private View view;
	private ListView goodslistview;
	private TextView nodatatext;
	/**
	 * Built in onCreateView, so it exists whenever goodslistview is non-null, which FillData
	 * relies on.
	 */
	private MoreGoodsAdapter adapter;
	private MyLoadingDialogView pb;

	/** 最近一次请求返回的商品，视图尚未创建时先保存在这里 */
	private List<GoodsDetailsBean> goodsBeans;
	/**
	 * Set by getCatItemClickID and copied into every bean when the reply arrives.
	 */
	private String marketname;

	/**
	 * Created with the fragment on the main thread, so replies from the BaseRunnable thread are
	 * handled there. 1: goods loaded (list in obj), -1: network error.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				goodsBeans = (List<GoodsDetailsBean>) msg.obj;
				for (GoodsDetailsBean bean : goodsBeans) {
					bean.marketname = marketname;
				}
				FillData();
				break;
			case -1:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接失败，请检查网络后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Runs after either outcome, so the dialog shown by getCatItemClickID is closed on
			// success and on error.
			if (pb != null) {
				pb.dismiss();
				pb = null;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.market_details_fragment, container, false);
		goodslistview = (ListView) view.findViewById(R.id.mdetails_listview);
		nodatatext = (TextView) view.findViewById(R.id.mdetails_nodata);
		adapter = new MoreGoodsAdapter(getActivity(), false);
		goodslistview.setAdapter(adapter);
		goodslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rows are the GoodsDetailsBean entries FillData gave the adapter, and the detail
				// screen receives only the goods id.
				GoodsDetailsBean bean = (GoodsDetailsBean) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
				intent.putExtra("goodsid", bean.goodsid);
				startActivity(intent);
			}
		});
		// A reply that came before the view existed is shown now.
		FillData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With these null, a reply that arrives after the view is gone is only stored, and the
		// next onCreateView shows it.
		goodslistview = null;
		nodatatext = null;
	}

	/**
	 * 选择分类后加载此商铺在该分类下的商品
	 */
	public void getCatItemClickID(int catid, int marketid, String marketname) {
		this.marketname = marketname;
		// Before the fragment is attached there is no context for the dialog.
		if (getActivity() != null && pb == null) {
			pb = new MyLoadingDialogView(getActivity());
			pb.setMessage("正在加载");
			pb.show();
		}
		// For example, marketid 12 and catid 3 give MarketGoodsList?brandId=12&cid=3.
		String url = InterfaceAddress.MarketGoodsList + "?brandId=" + marketid + "&cid=" + catid;
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String json) {
				// Runs on the request thread; the parsed list travels in msg.obj, so views are
				// touched only by the handler.
				Message msg = handler.obtainMessage(1, JSONManager.getGoodsListData(json));
				handler.sendMessage(msg);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}

	/**
	 * 把保存的商品填入列表；视图还没有创建或还没有结果时不做任何事
	 */
	private void FillData() {
		// Either check failing means a later call fills the list: onCreateView when the view is
		// missing, or the handler when no reply has come yet.
		if (goodslistview == null || goodsBeans == null) {
			return;
		}
		adapter.setList(goodsBeans);
		adapter.notifyDataSetChanged();
		// An empty result hides the list and shows the no-data text; any other size does the
		// reverse.
		if (goodsBeans.size() == 0) {
			goodslistview.setVisibility(View.GONE);
			nodatatext.setVisibility(View.VISIBLE);
		} else {
			nodatatext.setVisibility(View.GONE);
			goodslistview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog may still be open if the fragment goes away before the reply arrives.
		if (pb != null) {
			pb.dismiss();
			pb = null;
		}
	}
}

/*
 * Lists goods grouped by shop in a pinned-header list. The "from" extra picks one of three
 * queries: 2 for a keyword search, 3 for a barcode search, and any other value for a category id.
 * Each query sends the stored coordinates. Its callback replaces goodsBeans and posts to handler,
 * which calls FillData to rebuild the section maps. It then either installs a TestSectionedAdapter
 * or shows the no-data layout, and closes the loading dialog. Alongside this, a background thread
 * records the search term in the local search history.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.adapter.TestSectionedAdapter;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.SelectGoodsBean;
import com.telsatix.hh.bean.SelectHeader;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.BaseRunnable.OnNetReturnsListener;
import com.telsatix.hh.httpservice.BaseRunnable.OnTelnetError;
import com.telsatix.hh.httpservice.DBManager;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;
import com.telsatix.hh.zxing.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectListActivity extends Activity implements OnClickListener{
	private PinnedHeaderListView listView;
	private String searchname;
	private ImageView selectlistback;
	private TextView selectlistname;
	private HashMap<Integer, SelectHeader> map;
	private int ids;
	private HashMap<Integer, HashMap<Integer, GoodsDetailsBean>> hashMap;
	private List<SelectGoodsBean> goodsBeans;
	private MyLoadingDialogView pb;
	/**
	 * Copied once from MyApplication in onCreate; later changes there do not reach requests
	 * started by this screen.
	 */
	private String x,y ;
	private LinearLayout search_nodata;
	private int from;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectlist_layout);
		InitView();
		x = MyApplication.getInstance().x;
		y = MyApplication.getInstance().y;
		searchname = (String) this.getIntent().getExtras().get("searchname");
		from = this.getIntent().getExtras().getInt("from");
		goodsBeans = new ArrayList<SelectGoodsBean>();
		pb = new MyLoadingDialogView(this);
		pb.setMessage("正在加载");
		pb.show();
		// The arguments go in (y, x) order, so field y fills the parameter named x and field x
		// fills the one named y. Each method then writes its parameters into the query in that
		// order.
		if(from == 2){
			getSearchResult(searchname,y,x);
		}else if(from == 3){
			getCodeSearchResult(searchname,y,x);
		}
		else {
			// The category id is read only on this path; the search paths never use ids.
			ids = this.getIntent().getExtras().getInt("ids");
			getData(y,x,ids);
		}
		// Save a searched keyword or code to the local history if it is not there yet (browsing a
		// category is no search)
		new Thread(){
			public void run() {
				DBManager dbManager = MyApplication.getInstance().getDBManager();
				List<String> list = dbManager.getLocalAllSearchdData();
				boolean b = false;
				for(int i=0;i<list.size();i++){
					String s = list.get(i);
					if(s.equals(searchname)){
						b = true;
					}
				}
				if(!b && (from == 2 || from == 3)){
					dbManager.addLocalSearchdData(searchname);
				}
			}
		}.start();		
	};
	private void InitView(){
		search_nodata = (LinearLayout) this.findViewById(R.id.search_layout);
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		selectlistback = (ImageView) this.findViewById(R.id.selectlist_back);
		selectlistname = (TextView) this.findViewById(R.id.selectlist_name);
		selectlistback.setOnClickListener(this);
		// 设置ListView的头view
		LinearLayout headerView = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_item, null);
		// The header is added before any adapter is set, which older ListView versions require for
		// addHeaderView.
		listView.addHeaderView(headerView);
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}
	private void getSearchResult(String str,String x,String y){
		NUser user = MyApplication.getInstance().getCurrentUser();
		// Only the keyword is URL-encoded; the coordinates and user id go in as they are.
		String url = InterfaceAddress.SearchAddress+"?keyword="+Uri.encode(str)+"&x="+x+"&y="+y+"&userid="+user.user_id;
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String data) {
				goodsBeans = JSONManager.getSelectListData(data);
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}
	
	private void getCodeSearchResult(String str,String x,String y){
		// The barcode query sends no user id, unlike the keyword search.
		String url = InterfaceAddress.SearchBarcodeAddress+"?code="+Uri.encode(str)+"&x="+x+"&y="+y;
		System.out.println("Adasdasadasd:"+url);
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String data) {
				goodsBeans = JSONManager.getSelectListData(data);
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}
	
	private void getData(String x,String y,int id) {
		String url = InterfaceAddress.SelectList+"?cid="+id+"&x="+x+"&y="+y;
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String data) {
				goodsBeans = JSONManager.getSelectListData(data);
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FillData();
				System.out.println("Asdasdasdasda:"+goodsBeans.size());
				// Both maps are filled in the same loop and so have equal sizes. They are empty
				// exactly when the response held no shops.
				if(hashMap.size()>0&&map.size()>0){
					search_nodata.setVisibility(View.GONE);
					selectlistname.setText(searchname);
					TestSectionedAdapter sectionedAdapter = new TestSectionedAdapter(
							SelectListActivity.this, hashMap, map);
					listView.setAdapter(sectionedAdapter);
				}else {
					listView.setVisibility(View.GONE);
					search_nodata.setVisibility(View.VISIBLE);
					// The "no goods" title is set only when from is 1; every other value,
					// including category browsing with from 0, gets the search-results title.
					if(from == 1){
						selectlistname.setText("暂无商品");
					}else {
						selectlistname.setText("搜索结果");
					}
				}
				break;
			// A failed request leaves the list and maps untouched and only shows a toast. FillData
			// is not run here.
			case -1:
				System.out.println("aaaaaaaaaa:null...............");
				Toast.makeText(SelectListActivity.this, "网络连接失败，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if(pb!=null)
			pb.dismiss();
		}
	};
	// Builds per-shop goods sections and their headers for the pinned list
	private void FillData(){
		 // Fresh maps on every call keep one response's sections from mixing with an earlier one.
		 map = new HashMap<Integer, SelectHeader>();
		 hashMap = new HashMap<Integer, HashMap<Integer, GoodsDetailsBean>>();
		// The section index is the shop's position in goodsBeans. For example, shops with 3 and 1
		// goods give hashMap {0:{0,1,2}, 1:{0}} and map {0:header0, 1:header1}.
		for(int i=0;i<goodsBeans.size();i++){
			 HashMap<Integer, GoodsDetailsBean> hmap1 = new HashMap<Integer, GoodsDetailsBean>();
			 List<GoodsDetailsBean> bean1 = goodsBeans.get(i).beans;
			 for(int j=0;j<bean1.size();j++){
				 hmap1.put(j, bean1.get(j));
			 }
			 hashMap.put(i, hmap1);
			 SelectHeader key1 = new SelectHeader();
			 key1.marketname = goodsBeans.get(i).brand_name;
			 // The label wraps market_dis in a distance prefix and a kilometre suffix, with no
			 // unit conversion or rounding.
			 key1.marketdistance = "距离:"+ goodsBeans.get(i).market_dis+"公里";
			 key1.market_ID = goodsBeans.get(i).brand_id;
			 map.put(i, key1);
		 }
		 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectlist_back:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the event, so the default back handling never runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

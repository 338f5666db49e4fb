/*
 * Lists the current user's orders: onCreate binds the views, shows a loading dialog and requests
 * the order list, and the network callback stores the parsed list and posts message 1 to handler.
 * The handler fills the list through initData only on 1, and each message closes the dialog, so
 * parse errors (-1) and connection failures (0) end the loading and leave the previous content.
 * Tapping a row opens MyOrderDetailActivity with that order's id under MY_ORDER_ID, and the
 * refresh icon repeats the load.
 */
package com.telsatix.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatix.hh.adapter.MyOrdersAdapter;
import com.telsatix.hh.bean.MyOrder;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.List;

/**
 * 我的订单
 * 
 */
public class MyOrdersActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra key that MyOrderDetailActivity reads the order id from.
	 */
	public static final String MY_ORDER_ID = "myOrderId";
	private MyLoadingDialogView pb;
	/**
	 * Replaced whole by each successful load; the adapter, the no-data switch and onItemClick all
	 * read it.
	 */
	private List<MyOrder> listMyOrder;
	private MyOrdersAdapter adapter;
	private LinearLayout llNone;
	private RelativeLayout nodatalayout;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initData();
				break;
			}
			// This runs for every message, including -1 and 0, which have no case, so a failure
			// just ends the spinner.
			if(pb!=null){
				pb.dismiss();
				pb=null;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_orders);
		initLayout();
		startProgress();
		startLoadData();
	}
	
	private void initLayout() {
		tvTitle = (TextView) findViewById(R.id.title_txt);
		btnReturn = (Button) findViewById(R.id.title_btn_left);
		imgRefresh = (ImageView) findViewById(R.id.title_img_right);
		lvOrders = (ListView) findViewById(R.id.my_orders_lv_listview);
		nodatalayout = (RelativeLayout)findViewById(R.id.myorder_nodata_layout);
		
		tvTitle.setText("我的订单");
		imgRefresh.setVisibility(View.VISIBLE);
		
		btnReturn.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);
	}


	private void initData() {
		// A null list and an empty list both show the no-data layout instead of the list.
		if(listMyOrder!=null && listMyOrder.size() > 0){
			setNoneLayout(false);
		} else {
			setNoneLayout(true);
		}
		// The adapter and the item listener are created once; later loads hand the new list to the
		// same adapter and notify it.
		if(adapter==null){
			adapter = new MyOrdersAdapter(this, listMyOrder);
			lvOrders.setAdapter(adapter);
			lvOrders.setOnItemClickListener(this);
		} else {
			adapter.setList(listMyOrder);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void startProgress() {
		pb = new MyLoadingDialogView(this);
		pb.setMessage("正在加载");
		pb.setCancelable(false);
		pb.show();
	}
	
	private void setNoneLayout(boolean b) {
		if(b){
			nodatalayout.setVisibility(View.VISIBLE);
			lvOrders.setVisibility(View.GONE);
		} else {
			nodatalayout.setVisibility(View.GONE);
			lvOrders.setVisibility(View.VISIBLE);
		}
	}
	
	private void startLoadData() {
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		// getCurrentUser() must return a user here, because user_id is read from it without a null
		// check.
		String url = InterfaceAddress.MyOrder + "&userid=" + nUser.user_id;
		System.out.println("asdasdasd:"+url);
		BaseRunnable run = new BaseRunnable(url);
		run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String message) {
				int result = BaseRunnable.PARSE_SUCCESS;
				try {  
					// listMyOrder is assigned before message 1 is posted, so initData sees the new
					// list.
					listMyOrder = JSONManager.parseMyOrderList(message);
					handler.sendEmptyMessage(1);
				} catch(Exception e) {
					handler.sendEmptyMessage(-1);
					result = BaseRunnable.PARSE_ERROR;
				}
				return result;
			}
		});
		run.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(0);
			}
		});
		run.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_img_right:
			startProgress();
			startLoadData();
			break;
		}
	}
	
	TextView tvTitle; 
	Button btnReturn;
	ImageView imgRefresh;
	ListView lvOrders;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is checked against the current list, so a tap that falls outside it after a
		// reload does nothing.
		if(listMyOrder!=null&&listMyOrder.size()>position){
			Intent intent = new Intent(this,MyOrderDetailActivity.class);
			intent.putExtra(MY_ORDER_ID, listMyOrder.get(position).id);
			startActivity(intent);
		}
	}
}

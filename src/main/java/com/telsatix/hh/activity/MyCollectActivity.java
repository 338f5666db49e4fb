/*
 * Shows the current user's saved markets in a list, and tapping a row opens MarketActivity for
 * that market. Each onResume shows the loading dialog and calls getMyCollectData, which builds the
 * request from the user id and the application's x/y coordinates. Its callbacks post message 1
 * (list parsed) or 0 (network error) to the handler. The handler updates the list or shows the
 * empty-state layout, then dismisses the dialog.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.adapter.MyCollectAdapter;
import com.telsatix.hh.bean.MarketBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.BaseRunnable.OnNetReturnsListener;
import com.telsatix.hh.httpservice.BaseRunnable.OnTelnetError;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.List;

/**
 * 我的收藏
 * */
public class MyCollectActivity extends Activity implements
		OnClickListener {
	
	private ListView mycollectlistview;
	
	private TextView titletxt;
	private Button titlebtnleft;
	
	private MyCollectAdapter adapter;
	
	/**
	 * Latest parsed collection, assigned by the request callback and also handed to the adapter,
	 * so a tapped row position indexes the same list the adapter shows.
	 */
	private List<MarketBean> beans;
	
	/**
	 * Created once in onResume and reused for every reload; dismissed by the handler after each
	 * reply and again in onDestroy.
	 */
	private MyLoadingDialogView pb;
	
	private LinearLayout mycollect_layout;
	
	/**
	 * Created on the main thread, so its messages run there and may touch views even though the
	 * request callbacks only send a message code. The dialog is dismissed after every message,
	 * unknown codes included.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1://异常
				System.out.println("adcasdsadas");
				break;
			case 0://网络未连接
				System.out.println("sssssss:rfgsertfwetwet");
				// Shown only on network failure; a later successful load hides it again.
				mycollect_layout.setVisibility(View.VISIBLE);
				break;

			case 1://获取数据
				// An empty result still flows through the update below, so the adapter gets the
				// empty list and a toast says no market is saved.
				if(beans.size()==0){
					Toast.makeText(MyCollectActivity.this, "未收藏超市", Toast.LENGTH_SHORT).show();
				}
				mycollect_layout.setVisibility(View.GONE);
				adapter.setList(beans);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			if(null != pb){
				pb.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collect);
		initview();
	}

	/**
	 * 初始化
	 * */
	private void initview() {
		mycollectlistview = (ListView) findViewById(R.id.my_collect_listview);
		mycollect_layout = (LinearLayout) findViewById(R.id.mycollect_layout);
		titletxt = (TextView) findViewById(R.id.title_txt);
		titletxt.setText("收藏的超市");
		titlebtnleft = (Button) findViewById(R.id.title_btn_left);
		titlebtnleft.setOnClickListener(this);
		adapter = new MyCollectAdapter(this);
		mycollectlistview.setAdapter(adapter);
		mycollectlistview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(MyCollectActivity.this,MarketActivity.class);
				// arg2 is the row position; the market's brand_id is passed under the key
				// marketid.
				MarketBean bean = beans.get(arg2);
				i.putExtra("marketname", bean.marketname);
				i.putExtra("marketid", bean.brand_id);
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A request is made on every resume, so the list refreshes whenever the user returns to
		// this screen; the one loading dialog is shown again for it.
		if (pb == null)
			pb = new MyLoadingDialogView(this);
		pb.setMessage("正在加载");
		pb.show();
		getMyCollectData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != pb){
			pb.dismiss();
		}
	}

	/**
	 * 获取我的收藏数据
	 * */
	private void getMyCollectData(){
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		String x = MyApplication.getInstance().x;
		String y = MyApplication.getInstance().y;
		// x is sent as lng and y as lat.
		String url = InterfaceAddress.MyFollow + "?userid="+nUser.user_id + 
				"&lng="+x+"&lat="+y;
		BaseRunnable run = new BaseRunnable(url);
		run.setOnNetReturnsListener(new OnNetReturnsListener() {
			public int onNetReturnsListener(String result) {
				beans = JSONManager.getMyCollectData(result);
				// Only the code is sent; the handler reads the parsed list from the beans field.
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		
		run.setOnTelnetError(new OnTelnetError() {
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

		default:
			break;
		}
	}
}

/*
 * Lists the current user's coupons under three tabs: unused, used and expired. onCreate starts one
 * request, and its reply posts message 1 (or -1 on network error) to the handler. The handler
 * sorts couponBeans into the three lists with getClassifyData, then shows the unused list or the
 * empty-state layout. onClick switches tabs by recoloring the indicator views and texts and giving
 * the adapter the matching list. When the screen is opened with from=1, tapping a coupon returns
 * its id and prices to the caller and closes the screen.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatix.hh.adapter.MyUsefulCouponAdapter;
import com.telsatix.hh.bean.CouponBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.BaseRunnable.OnNetReturnsListener;
import com.telsatix.hh.httpservice.BaseRunnable.OnTelnetError;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的优惠券
 * from=1 时点击优惠券后返回所选优惠券
 * */
public class MyCouponActivity extends Activity implements
		OnClickListener {
	
	private RelativeLayout nouse;
	private RelativeLayout use;
	private RelativeLayout past;
	private TextView nousetext,usetext,pasttext;
	
	private View left,right,center;
	
	private ListView couponlist;
	private List<CouponBean> couponBeans;
	private MyUsefulCouponAdapter adapter;
	
	/**
	 * Filled by getClassifyData, which puts each bean into exactly one of these three lists.
	 */
	private List<CouponBean> usedata;
	private List<CouponBean> nousedata;
	private List<CouponBean> pastdata;
	
	private RelativeLayout nodatalayout;
	
	private Button back;
	
	private Date date;
	
	private MyLoadingDialogView pb;
	/**
	 * A value of 1 means the screen was opened to pick a coupon; any other value (default 0) makes
	 * row taps do nothing.
	 */
	private int from ;
	
	/**
	 * Messages are handled only after onCreate returns, so adapter and couponlist, assigned after
	 * getData is called, are already set when either case runs.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getClassifyData();
				System.out.println("AsdasdadA:"+nousedata.size());
				if(nousedata.size() == 0){
					nodatalayout.setVisibility(View.VISIBLE);
					couponlist.setVisibility(View.GONE);
				}else{
					nodatalayout.setVisibility(View.GONE);
					couponlist.setVisibility(View.VISIBLE);
					adapter.setList(nousedata);
					adapter.notifyDataSetChanged();
				}
				break;
			// Sent on network error; couponBeans then holds whatever was last assigned, which is
			// the empty list from onCreate if no reply arrived, so classification adds nothing.
			case -1:
				getClassifyData();
				if(usedata.size() == 0){
					nodatalayout.setVisibility(View.VISIBLE);
					couponlist.setVisibility(View.GONE);
				}else{
					nodatalayout.setVisibility(View.GONE);
					couponlist.setVisibility(View.VISIBLE);
					adapter.setList(nousedata);
					adapter.notifyDataSetChanged();
				}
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
		setContentView(R.layout.coupon_activity_layout);
		InitView();
		couponBeans = new ArrayList<CouponBean>();
		nousedata = new ArrayList<CouponBean>();
		usedata = new ArrayList<CouponBean>();
		pastdata = new ArrayList<CouponBean>();
		// getExtras() returns null for an intent with no extras, so the starting intent must carry
		// at least one extra.
		from = getIntent().getExtras().getInt("from",0);
		pb = new MyLoadingDialogView(this);
		pb.setMessage("正在加载");
		pb.show();
		getData();
		adapter = new MyUsefulCouponAdapter(this);
		couponlist = (ListView) findViewById(R.id.coupon_listview);
		back = (Button) findViewById(R.id.title_btn_left);
		back.setOnClickListener(this);
		couponlist.setAdapter(adapter);
		couponlist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads from the adapter rather than a field, so the bean comes from whichever
				// tab's list is currently shown.
				CouponBean bean = (CouponBean) adapter.getItem(arg2);
				if(from==1){
					// The launching intent is reused as the result data; the caller receives
					// result code 9999 with the couponid, couponminprice and couponprice extras.
					Intent intent = getIntent();
					intent.putExtra("couponid",bean.Couponid);
					intent.putExtra("couponminprice", bean.minprice);
					intent.putExtra("couponprice",bean.Couponprice);
					setResult(9999,intent);
					finish();
				}
			}
		});
	}

	/**
	 * 初始化
	 * */
	private void InitView(){
		nouse = (RelativeLayout) findViewById(R.id.mycoupon_nouse);
		use = (RelativeLayout) findViewById(R.id.mycoupon_use);
		past = (RelativeLayout) findViewById(R.id.mycoupon_past);
		nodatalayout = (RelativeLayout) findViewById(R.id.coupon_nodata_layout);
		
		nousetext = (TextView) findViewById(R.id.nouse_text);
		usetext = (TextView) findViewById(R.id.use_text);
		pasttext = (TextView) findViewById(R.id.past_text);
		
		left = findViewById(R.id.left_view);
		right = findViewById(R.id.right_view);
		center = findViewById(R.id.center_view);
		
		nouse.setOnClickListener(this);
		use.setOnClickListener(this);
		past.setOnClickListener(this);
	}
	
	/**
	 * 获取数据
	 * */
	private void getData(){
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		String url = InterfaceAddress.MyCouponAddress + "?user_id="+nUser.user_id;
		System.out.println("Asdasdasda:"+url);
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new OnNetReturnsListener() {
			public int onNetReturnsListener(String result) {
				couponBeans = JSONManager.getMyCouponData(result);
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new OnTelnetError() {
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}
	
	/**
	 * 分类是否使用
	 * */
	private void getClassifyData(){
		// A coupon counts as used when usetime is nonzero. Otherwise it is expired only when time
		// is strictly greater than enddate. For example, time 200 with enddate 150 goes to
		// pastdata, while time 150 with enddate 150 stays in nousedata.
		if(couponBeans.size() != 0){
			for (int i = 0; i < couponBeans.size(); i++) {
				CouponBean bean = couponBeans.get(i);
				if(bean.usetime != 0){//已使用
					usedata.add(bean);
					System.out.println("Asdasd"+bean.usetime);
				}else{
					int time = bean.time;//当前时间
					int endtime = bean.enddate;//结束时间
					if(time > endtime){
						pastdata.add(bean);
					}else{
						nousedata.add(bean);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left://返回
			finish();
			break;
		case R.id.mycoupon_nouse://未使用
			// Each tab colors its own indicator with mycouponcolor and the other two with
			// mycouponcolor2; left marks unused, center used and right expired.
			left.setBackgroundColor(getResources().getColor(R.color.mycouponcolor));
			right.setBackgroundColor(getResources().getColor(R.color.mycouponcolor2));
			center.setBackgroundColor(getResources().getColor(R.color.mycouponcolor2));
			nousetext.setTextColor(Color.WHITE);
			usetext.setTextColor(getResources().getColor(R.color.gray5));
			pasttext.setTextColor(getResources().getColor(R.color.gray5));
			// An empty list hides the ListView and shows the no-data layout; otherwise the adapter
			// gets this tab's list and is refreshed. The other two tabs repeat this pattern.
			if(nousedata.size() == 0){
				nodatalayout.setVisibility(View.VISIBLE);
				couponlist.setVisibility(View.GONE);
			}else{
				nodatalayout.setVisibility(View.GONE);
				couponlist.setVisibility(View.VISIBLE);
				adapter.setList(nousedata);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.mycoupon_use://已使用
			left.setBackgroundColor(getResources().getColor(R.color.mycouponcolor2));
			center.setBackgroundColor(getResources().getColor(R.color.mycouponcolor));
			right.setBackgroundColor(getResources().getColor(R.color.mycouponcolor2));
			nousetext.setTextColor(getResources().getColor(R.color.gray5));
			usetext.setTextColor(Color.WHITE);
			pasttext.setTextColor(getResources().getColor(R.color.gray5));
			if(usedata.size() == 0){
				nodatalayout.setVisibility(View.VISIBLE);
				couponlist.setVisibility(View.GONE);
			}else{
				nodatalayout.setVisibility(View.GONE);
				couponlist.setVisibility(View.VISIBLE);
				adapter.setList(usedata);
				adapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.mycoupon_past://过期的
			center.setBackgroundColor(getResources().getColor(R.color.mycouponcolor2));
			left.setBackgroundColor(getResources().getColor(R.color.mycouponcolor2));
			right.setBackgroundColor(getResources().getColor(R.color.mycouponcolor));
			nousetext.setTextColor(getResources().getColor(R.color.gray5));
			pasttext.setTextColor(Color.WHITE);
			usetext.setTextColor(getResources().getColor(R.color.gray5));
			if(pastdata.size() == 0){
				nodatalayout.setVisibility(View.VISIBLE);
				couponlist.setVisibility(View.GONE);
			}else{
				nodatalayout.setVisibility(View.GONE);
				couponlist.setVisibility(View.VISIBLE);
				adapter.setList(pastdata);
				adapter.notifyDataSetChanged();
			}
			
			break;

		default:
			break;
		}
	}
}

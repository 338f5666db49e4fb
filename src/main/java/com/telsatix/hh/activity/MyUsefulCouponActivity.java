/*
 * Shows the current user's still-usable coupons and, when opened with from equal to 1, hands the
 * tapped coupon back to the caller. onCreate shows a loading dialog, wires the list and starts
 * getData. The network callback replaces couponBeans and posts a message to handler. handler runs
 * getClassifyData to fill nousedata, switches between the list and the empty-state layout, then
 * closes the dialog. Success and network failure both end in the same display path.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import java.util.List;

public class MyUsefulCouponActivity extends Activity implements OnClickListener {
	private ImageView back;
	private ListView mycouponlv;
	private MyLoadingDialogView pb;
	private List<CouponBean> couponBeans;
	private List<CouponBean> nousedata;
	private MyUsefulCouponAdapter adapter;
	private RelativeLayout nodatalayout;
	/**
	 * Comes from the launching intent and defaults to 0; only the value 1 makes a tap return a
	 * coupon.
	 */
	private int from;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_coupon);
		pb = new MyLoadingDialogView(this);
		pb.setMessage("正在加载");
		pb.show();
		// getExtras() is null when the intent carries no extras, so every caller must send a
		// Bundle even if it has no "from" key.
		from = this.getIntent().getExtras().getInt("from",0);
		couponBeans = new ArrayList<CouponBean>();
		nousedata = new ArrayList<CouponBean>();
		adapter = new MyUsefulCouponAdapter(this);
		nodatalayout = (RelativeLayout) this.findViewById(R.id.mycoupon_nodata_layout);
		back = (ImageView) this.findViewById(R.id.title_btn_left);
		back.setOnClickListener(this);
		mycouponlv = (ListView) this.findViewById(R.id.my_coupon_lv);
		mycouponlv.setAdapter(adapter);
		mycouponlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CouponBean bean = (CouponBean) adapter.getItem(arg2);
				// from == 1: opened to pick a coupon, hand it back to the caller
				if(from == 1){
					Intent intent = getIntent();
					intent.putExtra("couponid", bean.Couponid);
					intent.putExtra("couponminprice", bean.minprice);
					intent.putExtra("couponprice", bean.Couponprice);
					// The caller must match result code 9999 in onActivityResult and read the
					// three extras set above.
					setResult(9999,intent);
					finish();
				}
				
			}
		});
		getData();
	}
	
	private void getData(){
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		// Needs a logged-in user, since user_id is read straight off the current user object, and
		// the id is appended without encoding.
		String url = InterfaceAddress.MyCouponAddress+"?user_id="+nUser.user_id;
		System.out.println("Asdasdasda:"+url);
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String data) {
				// The parsed list is stored before the message is posted, so handler always sees
				// the list from this response.
				couponBeans = JSONManager.getMyCouponData(data);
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
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getClassifyData();
				if(nousedata.size()==0){
					nodatalayout.setVisibility(View.VISIBLE);
					mycouponlv.setVisibility(View.GONE);
				}else {
					nodatalayout.setVisibility(View.GONE);
					mycouponlv.setVisibility(View.VISIBLE);
					adapter.setList(nousedata);
					adapter.notifyDataSetChanged();
				}
				break;
			// On failure couponBeans is not replaced, so on the first load it is still the empty
			// list from onCreate, and this branch shows the empty layout.
			case -1:
				getClassifyData();
				if(nousedata.size()==0){
					nodatalayout.setVisibility(View.VISIBLE);
					mycouponlv.setVisibility(View.GONE);
				}else {
					nodatalayout.setVisibility(View.GONE);
					mycouponlv.setVisibility(View.VISIBLE);
					adapter.setList(nousedata);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// The dialog is closed after either result, including unknown message codes.
			if(pb!=null)
			pb.dismiss();
		}
	};
	// Keeps only coupons that are unused and not past their end date
	private void getClassifyData(){
		if(couponBeans.size()!=0){
			for(int i=0;i<couponBeans.size();i++){
				CouponBean bean = couponBeans.get(i);
				// A nonzero usetime marks a used coupon, which is skipped. For an unused one, time
				// 100 with enddate 120 is kept, time 120 with enddate 120 is kept, and time 130 is
				// dropped.
				if(bean.usetime!=0){
					System.out.println("Asdasd"+bean.usetime);
				}else {
					int time = bean.time;
					int endtime = bean.enddate;
					if(time<=endtime){
						nousedata.add(bean);
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
}

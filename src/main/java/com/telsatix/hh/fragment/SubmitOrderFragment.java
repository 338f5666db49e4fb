/*
 * Shows the order form for the goods held in MyApplication, works out the final price from the
 * goods total, a 5.00 charge below 28 and an optional coupon, and posts the order. The host passes
 * the total in through setAllPrice. The name, address and phone come from preferences saved at the
 * last confirmed submit, or from the address picker. Submitting runs checkEditText, then
 * CouponEnable, then a confirmation dialog, then startSubmit, which sends the form on a
 * BaseRunnable thread. The result reaches the handler, which resets the coupon or reports failure
 * and tells the host through SubmitCallBack.
 */
package com.telsatix.hh.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.MyAddressActivity;
import com.telsatix.hh.activity.MyUsefulCouponActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.OrderSuccess;
import com.telsatix.hh.bean.UserAddress;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.utils.FormatUtil;
import com.telsatix.hh.utils.SharePreferenceUtil;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SubmitOrderFragment extends Fragment implements View.OnClickListener{
	private View view;
	private ImageView btnleft;
	private TextView titletxt;
	private TextView allpriceshow;
	private TextView pricerightshow;
	private TextView otherpriceshow;
	private TextView lastprice_show;
	private Button checkinfor;
	private Button giftinfor;
	private Button submitbutton;
	private String allprice;
	private EditText nameedittext;
	private EditText phoneedittext;
	private EditText noteedittext;
	private EditText addresssedittext;
	private EditText giftedittext;
	private EditText integraltext;
	private String phone;
	private String name;
	private String address;
	private UserAddress userAddress;
	private RadioButton radiouse;
	private RadioButton radionouse;
	/**
	 * Minimum goods total the selected coupon needs, as returned by the coupon picker; compared
	 * against the total in CouponEnable and RefreshGiftShow.
	 */
	private int couponminprice;
	/**
	 * Preference keys: initview reads them to prefill the form, and the dialog's submit button
	 * writes them from userAddress.
	 */
	private final String Luseraddress="USERADDRESS";
	private final String Luserphone="USERPHONE";
	private final String Lusername="USERNAME";
	/**
	 * Zero means no coupon is selected; RefreshGiftShow clears the coupon text in that case, and
	 * the handler resets it to zero after a successful order.
	 */
	private int couponid;
	private int couponprice;
	/**
	 * Host listener; each call on it is guarded by a null check, so the fragment still works if
	 * none was set.
	 */
	private SubmitCallBack back;
	/**
	 * Loading dialog created when the user confirms the dialog, and dismissed by the handler once
	 * any result message arrives.
	 */
	private MyLoadingDialogView pb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_submitorder_layout,null);
		// Reset the coupon state every time the view is rebuilt, so an old selection cannot carry
		// over to a new form.
		couponminprice=0;
		couponid=0;
		initview();
		return view;
	}
	/**
	 * May be called before or after the view exists; the allpriceshow check skips the UI update
	 * until initview has run, and initview then shows the stored total itself.
	 */
	public void setAllPrice(String allprice){
		this.allprice=allprice;
		if(allpriceshow!=null){
			ShowPriceInfor();
			if(radionouse.isChecked()){
				pricerightshow.setVisibility(View.INVISIBLE);
			}else {
				pricerightshow.setVisibility(View.VISIBLE);
				RefreshGiftShow();
			}
		}
	}
	private void initview() {
		btnleft=(ImageView)view.findViewById(R.id.title_btn_left);
		titletxt=(TextView)view.findViewById(R.id.title_txt);
		allpriceshow=(TextView)view.findViewById(R.id.submit_allprice_show);
		pricerightshow=(TextView)view.findViewById(R.id.submit_allprice_right_show);
		otherpriceshow=(TextView)view.findViewById(R.id.submit_otherprice_show);
		lastprice_show=(TextView)view.findViewById(R.id.submit_lastprice_show);
		giftedittext=(EditText)view.findViewById(R.id.gift_edittext);
		// Covers the case where setAllPrice ran before the view was inflated.
		if(allprice!=null){
			ShowPriceInfor();
		}
		nameedittext=(EditText)view.findViewById(R.id.name_edittext);
		addresssedittext=(EditText)view.findViewById(R.id.addresss_edittext);
		phoneedittext=(EditText)view.findViewById(R.id.phone_edittext);
		noteedittext=(EditText)view.findViewById(R.id.note_edittext);
		// Prefill from the values stored on the last confirmed submit; empty values leave the
		// fields as they are.
		SharePreferenceUtil preferenceUtil=new SharePreferenceUtil();
		String lname=preferenceUtil.getContent(Lusername);
		String laddress=preferenceUtil.getContent(Luseraddress);
		String lphone=preferenceUtil.getContent(Luserphone);
		if(!FormatUtil.isEmpty(lname)){
			nameedittext.setText(lname);
		}
		if(!FormatUtil.isEmpty(laddress)){
			addresssedittext.setText(laddress);
		}
		if(!FormatUtil.isEmpty(lphone)){
			phoneedittext.setText(lphone);
		}
		checkinfor=(Button)view.findViewById(R.id.checkinfor);
		checkinfor.setOnClickListener(this);
		giftinfor=(Button)view.findViewById(R.id.gift_infor);
		giftinfor.setOnClickListener(this);
		radiouse=(RadioButton)view.findViewById(R.id.submit_radio_use);
		radiouse.setOnClickListener(this);
		radionouse=(RadioButton)view.findViewById(R.id.submit_radio_nouse);
		radionouse.setOnClickListener(this);
		
		// The form always starts with no coupon, so the coupon button, coupon text and discount
		// line are hidden until "use" is chosen.
		radionouse.setChecked(true);
		pricerightshow.setVisibility(View.INVISIBLE);
		giftinfor.setVisibility(View.INVISIBLE);
		giftedittext.setVisibility(View.INVISIBLE);
		submitbutton=(Button)view.findViewById(R.id.submit_button);
		submitbutton.setOnClickListener(this);
		titletxt.setText("订单提交");
		btnleft.setOnClickListener(this);
	}
	
	/**
	 * Shows the goods total and the extra charge that startSubmit sends: 5.00 below 28, none from
	 * 28 on. For example, a total of 23.4 shows ￥23.40 and a final price of ￥28.40.
	 */
	private void ShowPriceInfor() {
		DecimalFormat df=new DecimalFormat("######0.00"); 
		double p1=Double.valueOf(allprice);
		String p1str=df.format(p1);
		allpriceshow.setText("￥"+p1str);
		double p2=Double.valueOf(allprice)+(p1>=28?0:5.00);
		String p2str=df.format(p2);
		otherpriceshow.setText(p1>=28?"￥0.00":"￥5.00");
		lastprice_show.setText("￥"+p2str);
	}
	
	private boolean IsFilled() {
		boolean isfilled=true;
		if(TextUtils.isEmpty(nameedittext.getText().toString())){
			isfilled=false;
			Toast.makeText(getActivity(), "收货人不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(addresssedittext.getText())){
			isfilled=false;
			Toast.makeText(getActivity(), "收货地址不能为空", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(phoneedittext.getText())){
			isfilled=false;
			Toast.makeText(getActivity(), "收货电话不能为空", Toast.LENGTH_SHORT).show();
		}
		return isfilled;
	}
	private void startSubmit() {
		NUser nUser=MyApplication.getInstance().getCurrentUser();
		List<GoodsDetailsBean> beans=MyApplication.getInstance().getBeans();
		String url=InterfaceAddress.SubmitOrderAddress;
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("action", "shikepai"));
		// Market id is taken from the first goods entry only, so the list must not be empty here.
		list.add(new BasicNameValuePair("A", "B|"+beans.get(0).marketid));
		list.add(new BasicNameValuePair("B", addresssedittext.getText().toString()));
		list.add(new BasicNameValuePair("C", nameedittext.getText().toString()));
		list.add(new BasicNameValuePair("D", phoneedittext.getText().toString()));
		list.add(new BasicNameValuePair("M", "0"));
		// The coupon id is sent only when the "use" radio is checked; otherwise 0 is sent even if
		// a coupon was picked earlier.
		if(radiouse.isChecked()){
			list.add(new BasicNameValuePair("N", couponid+""));
		}else {
			list.add(new BasicNameValuePair("N", "0"));
		}
		// Same threshold as ShowPriceInfor: the 5 charge is sent when the total is below 28.
		if(Double.valueOf(allprice)>=28){
			list.add(new BasicNameValuePair("P", "0"));
		}else {
			list.add(new BasicNameValuePair("P", "5"));
		}
		list.add(new BasicNameValuePair("E", noteedittext.getText().toString()));
		list.add(new BasicNameValuePair("H", "1"));
		list.add(new BasicNameValuePair("userid", nUser.user_id+""));
		// Builds the goods JSON by hand as {"1":{goodsid:{A:name,B:qty,C:amount},...}};
		// JSONObject.quote escapes the name so quotes in it stay valid.
		StringBuilder sb=new StringBuilder();
		sb.append("{\"1\":{");
		for(GoodsDetailsBean entity:beans){
			sb.append("\"").append(entity.goodsid).append("\":{");
			sb.append("\"A\":").append(JSONObject.quote(entity.goods_name)).append(",");
			// The stored num is one less than the quantity sent: num 2 sends B:3, and C is
			// market_price times 3, for example 4.5 gives "13.50".
			sb.append("\"B\":").append(entity.num+1).append(",");
			sb.append("\"C\":\"").append(String.format("%.2f", entity.market_price*(entity.num+1))).append("\"");
			sb.append("},");
		}
		// Removes the comma after the last goods entry before closing both braces.
		sb.deleteCharAt(sb.length()-1);
		sb.append("}}");
		list.add(new BasicNameValuePair("F", sb.toString()));
		list.add(new BasicNameValuePair("Y", "11"));
		BaseRunnable run=new BaseRunnable(url, list);
		// Runs on the request's thread. Results are passed to the handler as what=1 (accepted
		// order) or what=-1 (refused order, A:0, or parse failure), so UI work stays on the
		// handler's thread. The return value is 1 on success and 0 on failure.
		run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String json) {
				int i = BaseRunnable.PARSE_SUCCESS;
				try {
					OrderSuccess entity=JSONManager.parseSubmitOrderReturns(json);
					Message msg=new Message();
					msg.obj=entity;
					msg.what=entity.errorInfo==null?1:-1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					i = BaseRunnable.PARSE_ERROR;
				}
				return i;

			}
		});
		run.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		// Starts the request thread; the listeners above report back only through the handler.
		run.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			if(back!=null)
				back.Back();
			break;
		case R.id.submit_button:
			// Field checks come first, then the coupon check; the confirmation dialog opens only
			// if both pass.
			if(checkEditText()){
				if(CouponEnable())
					ShowDialog();
			}
			break;
		case R.id.checkinfor:
			Intent intent=new Intent(getActivity(), MyAddressActivity.class);
			intent.putExtra("from", 2);
			startActivityForResult(intent, 1);
			break;
		// Switching back to no coupon hides the coupon views and recomputes the price without a
		// discount.
		case R.id.submit_radio_nouse:
			giftinfor.setVisibility(View.INVISIBLE);
			giftedittext.setVisibility(View.INVISIBLE);
			pricerightshow.setVisibility(View.INVISIBLE);
			RefreshLastPrice();
			break;
		// Shows the coupon views; RefreshGiftShow either applies the selected coupon or clears the
		// coupon text if none is chosen.
		case R.id.submit_radio_use:
			giftinfor.setVisibility(View.VISIBLE);
			giftedittext.setVisibility(View.VISIBLE);
			pricerightshow.setVisibility(View.VISIBLE);
			RefreshGiftShow();
			break;
		// The picked coupon comes back in onActivityResult under request 999 and result 9999.
		case R.id.gift_infor:
			Intent checkintent=new Intent(getActivity(), MyUsefulCouponActivity.class);
			checkintent.putExtra("from", 1);
			startActivityForResult(checkintent, 999);
			break;
		default:
			break;
		}
	}
	/**
	 * Final price without a coupon is the total plus 5.00 below 28, the total from 28 on.
	 */
	private void RefreshLastPrice() {
		DecimalFormat df=new DecimalFormat("######0.00"); 
		// Example: 30 shows ￥30.00 and 27.99 shows ￥32.99.
		double p1=Double.valueOf(allprice)+(Double.valueOf(allprice)>=28?0:5.00);
		String string=df.format(p1);
		lastprice_show.setText("￥"+string);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// After an accepted order the form goes back to the no-coupon state, so a used
				// coupon cannot be sent again.
				couponid=0;
				radionouse.setChecked(true);
				giftinfor.setVisibility(View.INVISIBLE);
				giftedittext.setVisibility(View.INVISIBLE);
				pricerightshow.setVisibility(View.INVISIBLE);
				Toast.makeText(MyApplication.getInstance(), "订单提交成功", Toast.LENGTH_SHORT).show();
				// Clearing the shared goods list and market id empties the cart for every screen
				// that reads them.
				MyApplication.getInstance().marketid=null;
				MyApplication.getInstance().getBeans().clear();
				// getActivity is checked because the reply can arrive after the fragment has been
				// detached.
				if(back!=null&&getActivity()!=null){
					back.Submit(true);
					back.EverRefresh(false);
				}
				break;
			case -1:
				Toast.makeText(MyApplication.getInstance(), "订单提交失败", Toast.LENGTH_SHORT).show();
				if(back!=null&&getActivity()!=null){
					back.Submit(false);
					back.EverRefresh(true);
				}
				break;
			default:
				break;
			}
			// Runs for every message, so the loading dialog closes on both success and failure.
			if(pb!=null&&getActivity()!=null)
				pb.dismiss();
		}
	};
	/**
	 * 判断优惠券是否可用
	 */
	private boolean CouponEnable() {
		boolean ok=true;
		// Nothing is checked when "no coupon" is selected. With "use" selected and no coupon
		// picked, a toast is shown but ok stays true, so the order goes ahead with N set to 0.
		if(!radionouse.isChecked()){
			if(couponid==0){
				Toast.makeText(getActivity(), "您没有选择优惠券", Toast.LENGTH_SHORT).show();
			}else {
				double p=Double.valueOf(allprice);
				// Returns false only when a coupon is picked and the total is below its minimum,
				// for example 18 against a minimum of 20.
				if(p<couponminprice){
					Toast.makeText(getActivity(), "优惠券没有达到使用要求", Toast.LENGTH_SHORT).show();
					ok=false;
				}
			}
		}
		return ok;
	}
	/**
	 * On confirm, the dialog shows the loading view, saves the checked contact details for the
	 * next form, and starts the request.
	 */
	public void ShowDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setMessage("28分速达营业时间为晚22:00-凌晨2:00，您可以提前预约本订单，我们会在营业时间内处理。请您耐心等待。");
		builder.setTitle("提示信息");
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				pb=new MyLoadingDialogView(getActivity());
				pb.setMessage("正在加载");
				pb.show();
				// userAddress is set by checkEditText, which always runs before this dialog opens.
				if(userAddress!=null){
					SharePreferenceUtil pUtil=new SharePreferenceUtil();
					pUtil.setContent(Luseraddress, userAddress.address);
					pUtil.setContent(Lusername,userAddress.name);
					pUtil.setContent(Luserphone, userAddress.phone);
				}
				startSubmit();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address picker returns result 1 for request 1; its values replace whatever was
		// typed.
		if(requestCode==1&&resultCode==1){
			name=data.getStringExtra("name");
			phone=data.getStringExtra("phone");
			address=data.getStringExtra("address");
			nameedittext.setText(name);
			phoneedittext.setText(phone);
			addresssedittext.setText(address);
		}else if(requestCode==999&&resultCode==9999){
			// A returned coupon id of 0 leaves the old minimum and amount in place and does not
			// refresh the display.
			couponid=data.getExtras().getInt("couponid");
			if(couponid!=0){
				couponminprice=data.getExtras().getInt("couponminprice");
				couponprice=data.getExtras().getInt("couponprice");
				giftedittext.setText("满"+couponminprice+"减"+couponprice+"元");
				RefreshGiftShow();
			}
		}
	}
	/**
	 * 输入的信息检查
	 */
	private boolean checkEditText() {
		boolean isenable=false;
		// Unlike IsFilled, this check also requires the phone to pass FormatUtil.isMobile.
		String name=FormatUtil.getViewText(nameedittext);
		String address=FormatUtil.getViewText(addresssedittext);
		String phone=FormatUtil.getViewText(phoneedittext);
		if(FormatUtil.isEmpty(name)){
			Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(FormatUtil.isEmpty(address)){
			Toast.makeText(getActivity(), "地址不能为空", Toast.LENGTH_SHORT).show();
		}else if(FormatUtil.isEmpty(phone)){
			Toast.makeText(getActivity(), "电话不能为空", Toast.LENGTH_SHORT).show();
		}else if(!FormatUtil.isMobile(phone)){
			Toast.makeText(getActivity(), "请输入合法手机号码", Toast.LENGTH_SHORT).show();
		}else {
			isenable=true;
			// Saves the checked values for ShowDialog to persist on confirm.
			userAddress=new UserAddress();
			userAddress.name=name;
			userAddress.address=address;
			userAddress.phone=phone;
		}
		return isenable;
	}
	private void RefreshGiftShow() {
		DecimalFormat df=new DecimalFormat("######0.00"); 
		double p1=Double.valueOf(allprice);
		String p1str=df.format(p1);
		// Rounds the total to two decimals before the shortfall is worked out, so the difference
		// is formatted from a two-place value.
		double pp1=Double.valueOf(p1str);
		// Shortfall to the coupon minimum, for example a minimum of 20 with a total of 15.5 gives
		// 4.50.
		String pp1str=df.format(couponminprice-pp1);
		if(couponid!=0){
			// When the coupon applies, the final price is total minus coupon plus the extra charge.
			// For example, 20 with a 5 coupon shows ￥20.00 and 40 with a 10 coupon ￥30.00.
			if(p1>=couponminprice){
				pricerightshow.setText("减去￥"+couponprice+"(优惠券)");
				double price=Double.valueOf(allprice)-couponprice+(p1>=28?0:5.00);
				String s=df.format(price);
				pricerightshow.setTextColor(getResources().getColor(R.color.gray5));
				lastprice_show.setText("￥"+s);
			}else {
				// Made visible here because this branch colours and fills the line red even if it
				// was hidden.
				pricerightshow.setVisibility(View.VISIBLE);
				pricerightshow.setTextColor(getResources().getColor(R.color.red));
				pricerightshow.setText("使用优惠券，还差"+pp1str+"元");
			}
		}else {
			// No coupon is chosen, so the discount line and coupon description are cleared and the
			// final price is left unchanged.
			pricerightshow.setText("");
			giftedittext.setText("");
		}
	}
	/**
	 * Host-side hooks: Back for the title button, Submit with the order outcome, and EverRefresh
	 * with false after success and true after failure.
	 */
	public interface SubmitCallBack{
		void Back();
		void Submit(boolean flag);
		void EverRefresh(boolean flag);
	}
	/**
	 * Must be set before the user can go back or submit for the host to be told of either.
	 */
	public void setSubmitCallBack(SubmitCallBack back){
		this.back=back;
	}
}

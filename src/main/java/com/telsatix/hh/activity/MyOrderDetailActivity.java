/*
 * Shows one order's details: onCreate reads the order id from the launching intent, binds the
 * views, then shows a loading dialog and requests the order from the server. The network callbacks
 * only store results and post a code to handler. The handler fills the screen on 1 through
 * initData and addInfoView, applies a follow or cancel result on 2 through initView, shows a toast
 * on the error codes and closes the dialog after each message. The title refresh icon repeats the
 * dialog-plus-load sequence, and the confirm dialog sends the cancel action "B" through
 * startFollow. myOrderDetail is the shared state: the load callback writes it and every later step
 * reads it.
 */
package com.telsatix.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.bean.MyOrderDetail;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.OrderCaiInfo;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.utils.BitmapUtils;
import com.telsatix.hh.utils.FormatUtil;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 我的订单详情
 * 
 */
public class MyOrderDetailActivity extends Activity implements View.OnClickListener {
	// FinalBitmap对象,显示网络图片
	private FinalBitmap finalBitmap;
//	订单ID
	private String id;
//	网络获取的返回值内容
	private MyOrderDetail myOrderDetail;
	private String num;
	/**
	 * Loading dialog created by startProgress and dismissed and cleared by the handler, so it is
	 * null once a result has been handled.
	 */
	private MyLoadingDialogView pb;
	private Bitmap[] bmIcon = new Bitmap[7];
	private Bitmap[] bmBg = new Bitmap[3];
//	浮点型的保留小数点后面两位得方法
	private DecimalFormat df=null;
	/**
	 * Running sum of the rounded per-dish subtotals, rebuilt from zero by addInfoView on each
	 * load; initData adds the fixed 5.0 on top of it for the displayed total.
	 */
	private double goodsallprice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order_detail);

		// The pattern keeps at least one integer digit and exactly two decimals, so 0.5 formats as
		// "0.50" and 33 as "33.00"; DecimalFormat rounds half-even by default.
		df = new DecimalFormat("######0.00");  

//		准备工作，设置订单总金额为0；
		goodsallprice=0;
		finalBitmap = FinalBitmap.create(this);
//		获取从我的订单列表穿过来的ID
		id = getIntent().getStringExtra(MyOrdersActivity.MY_ORDER_ID);
//		初始化所有的图片
		initBitmap();
//		初始化布局
		initLayout();
//		如果订单ID为空，提示重试.否则开启加载动画，加载数据；
		if (FormatUtil.isEmpty(id)) {
			Toast.makeText(this, "订单获取失败，请重试", Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate, so it is the else branch that keeps the load
			// from starting without an id.
			finish();
		} else {
			startProgress();
			startLoadData();
		}
	}

	private void startProgress() {
		pb = new MyLoadingDialogView(this);
		pb.setMessage("正在加载");
		pb.setCancelable(false);
		pb.show();
	}

	private void startLoadData() {
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		// The order id travels as parameter A and the user id comes from the application's current
		// user, which must be non-null here.
		String url = InterfaceAddress.MyOrderDetails + "&A=" + id + "&userid="
				+ nUser.user_id;
		System.out.println("Adasdasd:"+url);
		BaseRunnable run = new BaseRunnable(url);
		run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String message) {
				int result = BaseRunnable.PARSE_SUCCESS;
				try {
//					网络获取成功，解析返回的数据内容
					myOrderDetail = JSONManager.parseMyOrderDetail(message);
//					设置解析出来结果的ID为调用此解析方法的方法中传进来的Id
					myOrderDetail.id = id;
					// Message 1 is posted only after myOrderDetail is assigned, so initData on the
					// handler side reads the freshly parsed order.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					// A parse failure sends -1: the dialog closes with a toast, and the screen keeps
					// its earlier content.
					handler.sendEmptyMessage(-1);
					result = BaseRunnable.PARSE_ERROR;
				}
				return result;
			}
		});
		run.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				// A connection failure posts 0, which only shows a toast and closes the dialog.
				handler.sendEmptyMessage(0);
			}
		});
		run.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
//			得到网络返回的数据
			case 1:
				initData();
				break;
//			操作成功
			case 2:
				// msg.obj carries the action code that startFollow was called with.
				initView((String) msg.obj);
				break;
//			操作失败
			case -2:
				Toast.makeText(MyOrderDetailActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
				break;
//			订单解析失败
			case -1:
				Toast.makeText(MyOrderDetailActivity.this, "订单获取失败，请重试",
						Toast.LENGTH_SHORT).show();
				break;
//			网络连接失败
			case 0:
				Toast.makeText(MyOrderDetailActivity.this, "网络连接失败，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Every message closes the loading dialog; nulling pb makes a second dismiss a no-op.
			if (pb != null) {
				pb.dismiss();
				pb = null;
			}
		}
	};

	private void initView(String what) {
		// B is the cancel action and leaves the screen, C marks the shop as followed, and any
		// other action code is treated as an unfollow that clears isCollect.
		if ("B".equals(what)) {
			Toast.makeText(this, "取消订单成功",Toast.LENGTH_SHORT).show();
			finish();
		} else if ("C".equals(what)) {
			Toast.makeText(this, "关注店铺成功", Toast.LENGTH_SHORT).show();
			myOrderDetail.isCollect = true;
		} else {
			Toast.makeText(this, "关注取消成功", Toast.LENGTH_SHORT).show();
			myOrderDetail.isCollect = false;
		}
	}

	/**
	 * Runs on message 1 after myOrderDetail is set; addInfoView must run before the total is
	 * formatted because it recomputes goodsallprice.
	 */
	private void initData() {
		setIcon(myOrderDetail.status);
//		订单的状态为6或者7时显示并设置错误文本
		if (!FormatUtil.isEmpty(String.valueOf(myOrderDetail.status))
				&& (myOrderDetail.status == 6 || myOrderDetail.status == 7)) {
			tvError.setVisibility(View.VISIBLE);
			tvError.setText(myOrderDetail.error);
		}
//		添加订单的菜品列表
		addInfoView(myOrderDetail.listCaiInfo);
//		设置订单菜品金额加上5元的总价格
		String allprice =df.format(goodsallprice+5.0);
		// For dishes 12.5 x 2 and 8 x 1, goodsallprice is 33.0 and this shows "38.00元"; an empty
		// list gives "5.00元".
		tvAllPrice.setText(allprice+"元");
//		设置地址，电话，联系人；
		tvAddress.setText("地址：" + myOrderDetail.address);
		tvTel.setText("电话：" + myOrderDetail.phone);
		tvPeople.setText("联系人：" + myOrderDetail.name);
	}

	private void setIcon(int status) {
		switch (status) {
		case 0:
			;
			break;
		case 1:
			;
			break;
		case 2:
			;
			break;
		case 3:
			;
			break;
		case 4:
			;
			break;
		case 5:
		case 6:
		case 7:
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			// Releases the images FinalBitmap cached for this screen.
			finalBitmap.clearCache();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity directly, and the key event is still passed on to the
			// superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds the dish rows from scratch: clearing the container and zeroing goodsallprice first
	 * keeps a refresh from duplicating rows or double-counting the money.
	 */
	private void addInfoView(List<OrderCaiInfo> list) {
		llOrderInfo.removeAllViews();
		goodsallprice = 0;
		if (list != null && list.size() > 0) {
//			逐个添加菜品条目
			for (OrderCaiInfo entity : list) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Each row is inflated with no parent, so it is attached only by addView below;
				// the holder is local and is not kept with the row.
				View convertView = vi.inflate(
						R.layout.adapter_my_order_detail_list_item, null);
				ViewHoder hoder = new ViewHoder();
				hoder.rl = (RelativeLayout) convertView.findViewById(R.id.modli_rl);
				hoder.Name = (TextView) convertView.findViewById(R.id.modli_tv_name);
				hoder.Number = (TextView) convertView.findViewById(R.id.modli_tv_num);
				hoder.Price = (TextView) convertView.findViewById(R.id.modli_tv_price);
				hoder.rl.setBackgroundColor(getResources().getColor(R.color.transparent));
				hoder.Name.setText(entity.name);
				hoder.Number.setText(entity.number+"份");
				hoder.Price.setText(entity.price+"元");

//				统计菜品的金额
				String subtotal=df.format(entity.price*entity.number);
				// Each subtotal is formatted to two decimals and parsed back, so the sum adds
				// amounts that are already rounded; 12.5 x 2 gives "25.00", which adds 25.0.
				goodsallprice += Double.valueOf(subtotal);
				llOrderInfo.addView(convertView);
			}
			// Only set when the list has items; with a null or empty list the goods price text
			// keeps whatever it showed before.
			goodsprice.setText(df.format(goodsallprice)+"元");
		}
	}
	
	/**
	 * Holds the four views of one inflated row while it is filled in.
	 */
	static class ViewHoder {
		RelativeLayout rl;
		TextView Name;
		TextView Price;
		TextView Number;
	}

	private void callPhone() {
		// sjPhone must be non-null because it is trimmed before the emptiness check; ACTION_DIAL
		// only opens the dialer with the number filled in and does not place the call.
		String str = myOrderDetail.sjPhone.trim();
		if(FormatUtil.isEmpty(str)){
			Toast.makeText(this, "此商家暂无电话号码", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + str));
			startActivity(intent);
		}
	}
	/**
	 * Must run before any load result arrives, since initData and addInfoView write to these
	 * views.
	 */
	private void initLayout() {
		tvTitle = (TextView) findViewById(R.id.title_txt);
		btnReturn = (Button) findViewById(R.id.title_btn_left);
		imgRefresh = (ImageView) findViewById(R.id.title_img_right);
		llOrderInfo = (LinearLayout) findViewById(R.id.mod_ll_order_info_view);
		tvAllPrice = (TextView) findViewById(R.id.mod_tv_all_price);
		tvAddress = (TextView) findViewById(R.id.mod_tv_address);
		tvTel = (TextView) findViewById(R.id.mod_tv_tel);
		tvPeople = (TextView) findViewById(R.id.mod_tv_people);
		goodsprice = (TextView) findViewById(R.id.mod_tv_goods_price);
		tvError = (TextView) findViewById(R.id.mod_tv_error);

		tvTitle.setText("订单详情");
		imgRefresh.setVisibility(View.VISIBLE);

		btnReturn.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);
	}

//	初始化所有的图片
	private void initBitmap() {
		bmIcon[0] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_0, this);
		bmIcon[1] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_1, this);
		bmIcon[2] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_2, this);
		bmIcon[3] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_3, this);
		bmIcon[4] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_4, this);
		bmIcon[5] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_5, this);
		bmIcon[6] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_6, this);
		bmBg[0] = BitmapUtils.drawableToBitmap(R.drawable.order_gray_bg, this);
		bmBg[1] = BitmapUtils.drawableToBitmap(R.drawable.order_yello_bg, this);
		bmBg[2] = BitmapUtils.drawableToBitmap(R.drawable.order_green_bg, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_img_right:
			// Refresh opens a new loading dialog and reloads the same order id.
			startProgress();
			startLoadData();
			break;
		}
	}

	private void showDialogCancelOrder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确认取消此订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends action B with the loaded order's id; the negative button only
				// closes the dialog.
				startFollow("B", myOrderDetail.id);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Sends an action for the given id and reports back through handler. A server value of 1 posts
	 * message 2 with the action, any other value or a parse error posts -2, and a connection
	 * failure posts 0. Only a toast marks the start, because no loading dialog is opened here.
	 */
	private void startFollow(final String what, String number) {
		Toast.makeText(this, "正在操作", Toast.LENGTH_SHORT).show();
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		String url = InterfaceAddress.AddMyFollow + "?action=" + what + "&A="
				+ number + "&userid=" + nUser.user_id;
		System.out.println("asdasdasdad:"+url);
		// The parameter list stays empty because all arguments are already in the query string.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BaseRunnable run = new BaseRunnable(url, list);
		run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String message) {
				int result = BaseRunnable.PARSE_SUCCESS;
				try {
					int temp = JSONManager.parseReturnInt(message);
					if (temp == 1) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = what;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-2);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(-2);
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

	/**
	 * View references bound once in initLayout and used by the data methods above.
	 */
	LinearLayout llOrderInfo;
	TextView goodsprice;
	TextView tvAllPrice;
	TextView tvAddress;
	TextView tvTel;
	TextView tvPeople;
	TextView tvError;
	TextView tvTitle;
	Button btnReturn;
	ImageView imgRefresh;
}

/*
 * Builds a shopping home screen that first locates the device with the Baidu location client, then
 * loads ads, eight category tiles, nearby markets and two rows of three goods. onCreateView looks
 * up the views, gives every list an empty value and starts a fix under a non-cancelable loading
 * dialog. A non-null fix posts LOCATION_MSG_SUCCESS to the handler, which stores the coordinates
 * in MyApplication and starts the ad, category and market requests. Each request runs on a
 * BaseRunnable and reports back by posting a numeric code to the same handler, which fills the
 * views. The first market in a non-empty market reply picks the brand for the new-goods and
 * special-goods requests, and a place picked on the map screen reruns the market request with the
 * returned coordinates. Clicks read the same lists, so they show toasts until the matching reply
 * has filled them.
 */
package com.telsatix.hh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telsatix.hh.activity.ActivitysActivity;
import com.telsatix.hh.activity.CategoryActivity;
import com.telsatix.hh.activity.GoodsDetailsActivity;
import com.telsatix.hh.activity.MapsActivity;
import com.telsatix.hh.activity.MoreGoodsActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.activity.SelectListActivity;
import com.telsatix.hh.bean.CatergorBean;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.bean.MarketBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.BaseRunnable.OnNetReturnsListener;
import com.telsatix.hh.httpservice.BaseRunnable.OnTelnetError;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.utils.FormatUtil;
import com.telsatix.hh.zxing.view.AdGallery;
import com.telsatix.hh.zxing.view.AdGalleryHelper;
import com.telsatix.hh.zxing.view.Advertisement;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Serves as the click listener for every tile and link in the layout, and as the ad gallery's
 * item-click callback.
 */
@SuppressLint("HandlerLeak")
public class MainFragment extends Fragment implements OnClickListener,
		AdGallery.OnAdItemClickListener {

	/**
	 * Root view inflated in onCreateView; every findViewById here searches it, so InitView and
	 * showAdGallery need it set first.
	 */
	private View view;
	private AdGallery adGallery;
	private AdGalleryHelper adGalleryHelper;
	private RelativeLayout adContainer;
	/**
	 * Array built from data in showAdGallery; setItemClick checks positions against it, so it
	 * stays null until an ad reply has been drawn.
	 */
	private Advertisement[] arraydata; // 需要滚动的图片数组
	private TextView mainaddress;
	private ImageView mainaddresscheck, check1, check2, check3, check4, check5,
			check6, check7, check8;
	/**
	 * A single FinalBitmap loads every remote image into the category icons and the goods slots.
	 */
	private FinalBitmap finalBitmap;

	private RelativeLayout goodslayout1, goodslayout2, goodslayout3,
			goodslayout4, goodslayout5, goodslayout6;

	private TextView text1, text2, text3, text4, text5, text6, text7, text8;
	/**
	 * Loading dialog shared by the location path, the map result and the handler;
	 * startLocationClient and onActivityResult each put a new dialog here, and the handler
	 * dismisses whichever one this holds.
	 */
	private MyLoadingDialogView pb;
	private TextView goodsname1, goodsname2, specialgoodsname1,
			specialgoodsname2, specialgoodsname3, goodsname3, goodsprice1,
			goodsprice2, goodsprice3, specialsprice1, specialsprice2,
			specialsprice3;

	private TextView checkmore, morenew, moregood;
	private TextView beforeprice1, beforeprice2, beforeprice3;

	private ImageView newgoods1, newgoods2, newgoods3, specialgoods1,
			specialgoods2, specialgoods3;

	/**
	 * Ad entries, replaced outright by the parsed ad reply just before message 111 turns them into
	 * arraydata.
	 */
	private List<Advertisement> data;
	/**
	 * Category entries; onClick reads entries 0 to 7 for the eight tiles and hands the whole list
	 * to the category screen.
	 */
	private List<CatergorBean> beans;
	public List<String> urls;
	/**
	 * New-goods row; entries 0 to 2 back goodslayout1 to goodslayout3 and the matching image, name
	 * and price views.
	 */
	private List<GoodsDetailsBean> goodsnews;
	/**
	 * Special-goods row; entries 0 to 2 back goodslayout4 to goodslayout6.
	 */
	private List<GoodsDetailsBean> goodsspecials;

	/**
	 * Markets near the current coordinates; while empty, every goods tile shows the coverage
	 * toast, and entry 0 supplies the brand id for both goods rows and both more-goods links.
	 */
	private List<MarketBean> marketBeans;

	/**
	 * Longitude (x) and latitude (y) of the last fix as decimal strings, null until a non-null fix
	 * arrives; the handler checks both before starting any request.
	 */
	private String x, y;

	private static final int LOCATION_MSG_SUCCESS = 5; // 定位成功标志
	private static final int LOCATION_MSG_ERROR = -5; // 定位出错标志

	/**
	 * Formatted address of the last fix that had one, shown in mainaddress once a fix is accepted.
	 */
	private String address1;

	/**
	 * Created in initLocation; setLocationOption calls it without a null check, so initLocation
	 * has to run before startLocationClient.
	 */
	private LocationClient mLocationClient = null; // 百度定位服务
	/**
	 * Built in the field initializer, so it already exists when initLocation registers it on the
	 * client.
	 */
	public MyLocationListener myListener = new MyLocationListener();

	/**
	 * The order matters: InitView needs view, InitData must make every list non-null before a
	 * click reaches onClick, and initLocation must create the client before startLocationClient
	 * configures and starts it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment, null);
		finalBitmap = FinalBitmap.create(getActivity());
		InitView(); // 初始化控件
		InitData(); // 初始化数据

		initLocation(); // 初始化百度定位
		startLocationClient(); // 开始定位

		return view;
	}

	/**
	 * Lists start empty rather than null so the size() checks in onClick and the handler work
	 * before any reply; each reply later replaces its list instead of adding to it.
	 */
	private void InitData() {
		data = new ArrayList<Advertisement>();
		beans = new ArrayList<CatergorBean>();
		goodsnews = new ArrayList<GoodsDetailsBean>();
		goodsspecials = new ArrayList<GoodsDetailsBean>();
		marketBeans = new ArrayList<MarketBean>();
	}

	/**
	 * The dialog is not cancelable. A usable fix switches it to its loading text, and the first
	 * reply to the requests that fix starts, or the location error, closes it.
	 */
	private void startLocationClient() {
		pb = new MyLoadingDialogView(getActivity());
		pb.setCancelable(false);
		pb.setMessage("正在定位...");
		pb.show();
		setLocationOption();
		mLocationClient.start();// 开始定位
	}

	@Override
	public void onDestroy() {
		// A client still waiting for its fix is released with the fragment.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	// 设置定位参数
	private void setLocationOption() {
		// These options are set on the client before start() is called in startLocationClient, so
		// they shape the very first fix.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setAddrType("all"); // 設置返回數據類型
		// bd09ll asks for Baidu's latitude/longitude coordinate system, so the x and y strings
		// read in MyLocationListener are in that system.
		option.setCoorType("bd09ll"); // 设置百度坐标就可以了
		// A span below 1000 ms asks for a single fix per start(), so one success message starts
		// the requests.
		option.setScanSpan(900); // 定位间隔(毫秒)
		option.disableCache(true); // 禁止缓存
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(500); // poi查询距离
		option.setPoiExtraInfo(true);
		option.setPriority(2);
		option.setTimeOut(10000); // 如果10秒没有返回数据 那么就是没有定位到
		mLocationClient.setLocOption(option);
	}

	/**
	 * Both callbacks treat a location fix and a POI result the same way: they overwrite x and y,
	 * keep the old address when the new one has none, and post LOCATION_MSG_SUCCESS; a null
	 * argument is dropped without posting anything.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// The coordinates are kept as strings because MyApplication and the market URL
				// take strings; a longitude of 116.404 becomes "116.404".
				x = Double.toString(location.getLongitude());
				y = Double.toString(location.getLatitude());
				// address1 is taken from any fix that carries an address, whatever its type; a
				// fix without one keeps the previous value.
				if (location.getAddrStr() != null) {
					address1 = FormatUtil
							.formatAddress(location.getAddrStr());
				}
				// This callback touches no view; the handler decides whether x and y are usable
				// and updates the screen.
				handler.sendEmptyMessage(LOCATION_MSG_SUCCESS);
			}
		}

		/**
		 * 接收POI信息
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {
				x = Double.toString(poiLocation.getLongitude());
				y = Double.toString(poiLocation.getLatitude());
				if (poiLocation.getAddrStr() != null) {
					address1 = FormatUtil.formatAddress(poiLocation
							.getAddrStr());
				}
				handler.sendEmptyMessage(LOCATION_MSG_SUCCESS);
			}
		}
	}

	// 实现广告信息
	public void showAdGallery() {
		// Runs on message 111, after the ad reply has replaced data; the helper's layout is added
		// into ad_container and the fragment becomes the gallery's click listener.
		adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
		// Copies the current entries into an array of exactly data.size() slots; arraydata is what
		// setItemClick indexes, so replacing data later leaves it unchanged.
		arraydata = data.toArray(new Advertisement[data.size()]);
		adGalleryHelper = new AdGalleryHelper(getActivity(), arraydata, 2000,
				true);
		adContainer.addView(adGalleryHelper.getLayout());
		adGallery = adGalleryHelper.getAdGallery();
		adGallery.setAdOnItemClickListener(this);
	}

	// 点击图片后的方法实现ClickListener
	@Override
	public void setItemClick(int position) {
		System.out.println("you had clicked position=" + position);
		// A position must be below the array length: with 3 ads, position 2 passes (3 < 3 is
		// false) and position 3 returns (3 < 4). A click before any ad has been drawn finds
		// arraydata null and does nothing.
		if (arraydata == null || arraydata.length < position + 1) {
			return;
		}
		// The clicked ad's link is passed to the activity screen as the ActiveURL extra.
		Intent intent = new Intent(getActivity(), ActivitysActivity.class);
		intent.putExtra("ActiveURL", arraydata[position].getLinkUrl());
		startActivity(intent);
	}

	/**
	 * Looks up every view once and points every clickable one at onClick; the handler writes to
	 * these fields, so this has to run before any reply arrives.
	 */
	private void InitView() {
		mainaddress = (TextView) view.findViewById(R.id.main_address);
		mainaddresscheck = (ImageView) view
				.findViewById(R.id.main_address_check);
		checkmore = (TextView) view.findViewById(R.id.morecheck);
		morenew = (TextView) view.findViewById(R.id.morenewgoods);
		moregood = (TextView) view.findViewById(R.id.moregoodgoods);
		beforeprice1 = (TextView) view.findViewById(R.id.beforeprice1);
		beforeprice2 = (TextView) view.findViewById(R.id.beforeprice2);
		beforeprice3 = (TextView) view.findViewById(R.id.beforeprice3);
		// The three beforeprice views are drawn struck through; case 6 in the handler fills them
		// with each special's specialprice.
		beforeprice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		beforeprice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		beforeprice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		goodslayout1 = (RelativeLayout) view.findViewById(R.id.goodslayout1);
		goodslayout2 = (RelativeLayout) view.findViewById(R.id.goodslayout2);
		goodslayout3 = (RelativeLayout) view.findViewById(R.id.goodslayout3);

		goodslayout4 = (RelativeLayout) view.findViewById(R.id.goodslayout4);
		goodslayout5 = (RelativeLayout) view.findViewById(R.id.goodslayout5);
		goodslayout6 = (RelativeLayout) view.findViewById(R.id.goodslayout6);

		goodslayout1.setOnClickListener(this);
		goodslayout2.setOnClickListener(this);
		goodslayout3.setOnClickListener(this);

		goodslayout4.setOnClickListener(this);
		goodslayout5.setOnClickListener(this);
		goodslayout6.setOnClickListener(this);

		check1 = (ImageView) view.findViewById(R.id.check1);
		check2 = (ImageView) view.findViewById(R.id.check2);
		check3 = (ImageView) view.findViewById(R.id.check3);
		check4 = (ImageView) view.findViewById(R.id.check4);
		check5 = (ImageView) view.findViewById(R.id.check5);
		check6 = (ImageView) view.findViewById(R.id.check6);
		check7 = (ImageView) view.findViewById(R.id.check7);
		check8 = (ImageView) view.findViewById(R.id.check8);
		text1 = (TextView) view.findViewById(R.id.checktext1);
		text2 = (TextView) view.findViewById(R.id.checktext2);
		text3 = (TextView) view.findViewById(R.id.checktext3);
		text4 = (TextView) view.findViewById(R.id.checktext4);
		text5 = (TextView) view.findViewById(R.id.checktext5);
		text6 = (TextView) view.findViewById(R.id.checktext6);
		text7 = (TextView) view.findViewById(R.id.checktext7);
		text8 = (TextView) view.findViewById(R.id.checktext8);

		goodsname1 = (TextView) view.findViewById(R.id.goodsname1);
		goodsname2 = (TextView) view.findViewById(R.id.goodsname2);
		goodsname3 = (TextView) view.findViewById(R.id.goodsname3);

		specialgoodsname1 = (TextView) view
				.findViewById(R.id.specialgoodsname1);
		specialgoodsname2 = (TextView) view
				.findViewById(R.id.specialgoodsname2);
		specialgoodsname3 = (TextView) view
				.findViewById(R.id.specialgoodsname3);

		goodsprice1 = (TextView) view.findViewById(R.id.goodsprice1);
		goodsprice2 = (TextView) view.findViewById(R.id.goodsprice2);
		goodsprice3 = (TextView) view.findViewById(R.id.goodsprice3);

		specialsprice1 = (TextView) view.findViewById(R.id.specialsprice1);
		specialsprice2 = (TextView) view.findViewById(R.id.specialsprice2);
		specialsprice3 = (TextView) view.findViewById(R.id.specialsprice3);

		newgoods1 = (ImageView) view.findViewById(R.id.newgoods1);
		newgoods2 = (ImageView) view.findViewById(R.id.newgoods2);
		newgoods3 = (ImageView) view.findViewById(R.id.newgoods3);

		specialgoods1 = (ImageView) view.findViewById(R.id.specialgoods1);
		specialgoods2 = (ImageView) view.findViewById(R.id.specialgoods2);
		specialgoods3 = (ImageView) view.findViewById(R.id.specialgoods3);

		mainaddresscheck.setImageResource(R.drawable.main_address_check);
		mainaddresscheck.setOnClickListener(this);

		mainaddresscheck.requestFocus();

		checkmore.setOnClickListener(this);
		morenew.setOnClickListener(this);
		moregood.setOnClickListener(this);

		check1.setOnClickListener(this);
		check2.setOnClickListener(this);
		check3.setOnClickListener(this);
		check4.setOnClickListener(this);
		check5.setOnClickListener(this);
		check6.setOnClickListener(this);
		check7.setOnClickListener(this);
		check8.setOnClickListener(this);

	}

	/**
	 * The parse callback stores the parsed list, posts 111 and always reports PARSE_SUCCESS back
	 * to BaseRunnable; a network error posts -111 instead. The four request methods below follow
	 * the same shape, each with its own pair of codes.
	 */
	private void getAdInfor() {
		String url = InterfaceAddress.AdAddress;
		BaseRunnable runnable = new BaseRunnable(url);
		runnable.setOnNetReturnsListener(new OnNetReturnsListener() {

			@Override
			public int onNetReturnsListener(String result) {
				data = JSONManager.getMainAdInfor(result);
				handler.sendEmptyMessage(111);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		runnable.setOnTelnetError(new OnTelnetError() {

			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-111);
			}
		});
		runnable.start();
	}

	/**
	 * Answered with 123 on a reply and -123 on an error; -123 has no case of its own in the
	 * handler, so an error only closes the loading dialog.
	 */
	private void getCategoryData() {
		String url = InterfaceAddress.CategoryAddress;
		BaseRunnable runnable = new BaseRunnable(url);
		runnable.setOnNetReturnsListener(new OnNetReturnsListener() {

			@Override
			public int onNetReturnsListener(String result) {
				beans = JSONManager.getCategoryData(result);
				handler.sendEmptyMessage(123);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		runnable.setOnTelnetError(new OnTelnetError() {

			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-123);
			}
		});
		runnable.start();
	}

	// 获取主页新品数据
	private void getMainGoodsNewList(int brandid) {
		// The brand id comes from the first market in the market reply; for brandid 12 the query
		// ends in ?brandId=12. The reply is parsed as list type 1 and answered with 3, an error
		// with -3.
		String url = InterfaceAddress.MainNewGoodsAddress + "?brandId="
				+ brandid;
		System.out.println("Asdasdad:" + url);
		BaseRunnable runnable = new BaseRunnable(url);
		runnable.setOnNetReturnsListener(new OnNetReturnsListener() {

			@Override
			public int onNetReturnsListener(String result) {
				goodsnews = JSONManager.getGoodsNewlist(result, 1);
				handler.sendEmptyMessage(3);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		runnable.setOnTelnetError(new OnTelnetError() {

			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-3);
			}
		});
		runnable.start();
	}

	// 获取主页特价数据
	private void getMainGoodsSpecialList(int brandid) {
		// Same request for the specials row, parsed as list type 2 and answered with 6, or with -6
		// on an error.
		String url = InterfaceAddress.MainSpecialGoodsAddress
				+ "?brandId=" + brandid;
		System.out.println("Adasdadad:" + url);
		BaseRunnable runnable = new BaseRunnable(url);
		runnable.setOnNetReturnsListener(new OnNetReturnsListener() {

			@Override
			public int onNetReturnsListener(String result) {
				goodsspecials = JSONManager.getGoodsNewlist(result, 2);
				handler.sendEmptyMessage(6);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		runnable.setOnTelnetError(new OnTelnetError() {

			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-6);
			}
		});
		runnable.start();
	}

	// 获取市场返回的数据数据
	private void FillMarketData(String x, String y) {
		// Called from both the location path and the map result; a reply posts 1, and an error
		// posts -1, which has no case of its own and only closes the loading dialog.
		String url = InterfaceAddress.MarketListAddress + "?x=" + y
				+ "&y=" + x;
		System.out.println("ASdasdasdsad:" + url);
		BaseRunnable runnable = new BaseRunnable(url);
		runnable.setOnNetReturnsListener(new OnNetReturnsListener() {

			@Override
			public int onNetReturnsListener(String result) {
				marketBeans = JSONManager.getmarketlist(result);
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		runnable.setOnTelnetError(new OnTelnetError() {

			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		runnable.start();
	}

	// 初始化定位
	private void initLocation() {
		// 百度地图定位服务
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		// The listener is registered before startLocationClient calls start(), so the first fix
		// already has a receiver.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
	}

	// 装载分類數據
	private void FillCatData() {
		// Nothing is drawn unless at least eight categories came back; a null list or a short one
		// leaves the tiles as laid out, and with more than eight only entries 0 to 7 reach the
		// screen.
		if (beans == null || beans.size() < 8) {
			return;
		}
		for (int i = 0; i < beans.size(); i++) {
			CatergorBean bean = beans.get(i);
			if (i == 0) {
				text1.setText(bean.bname);
				// Each icon URL is CatImageBaseAddress followed by that category's logo path.
				finalBitmap.display(check1,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 1) {
				text2.setText(bean.bname);
				finalBitmap.display(check2,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 2) {
				text3.setText(bean.bname);
				finalBitmap.display(check3,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 3) {
				text4.setText(bean.bname);
				finalBitmap.display(check4,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 4) {
				text5.setText(bean.bname);
				finalBitmap.display(check5,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 5) {
				text6.setText(bean.bname);
				finalBitmap.display(check6,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 6) {
				text7.setText(bean.bname);
				finalBitmap.display(check7,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			} else if (i == 7) {
				text8.setText(bean.bname);
				finalBitmap.display(check8,
						InterfaceAddress.CatImageBaseAddress + bean.logo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view comes here by id; an id with no case falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.main_address_check:
			Intent intent3 = new Intent(getActivity(), MapsActivity.class);
			// Request code 100 opens the map picker; the picked place comes back through
			// onActivityResult.
			startActivityForResult(intent3, 100);
			break;
		case R.id.morecheck:
			Intent intent2 = new Intent(getActivity(), CategoryActivity.class);
			// The cast requires the list held in beans to implement Serializable; otherwise it
			// throws ClassCastException before the screen opens.
			intent2.putExtra("catdata", (Serializable) beans);
			startActivity(intent2);
			break;
		// 第一項
		case R.id.check1:
			// Tile N reads beans entry N-1 and opens the list screen only once beans holds more
			// than N-1 entries; until the category reply arrives beans is empty and the toast
			// shows instead. With 5 entries, check5 opens its list and check6 shows the toast.
			if (beans.size() > 0) {
				Intent sintent1 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent1.putExtra("searchname", beans.get(0).bname);
				sintent1.putExtra("ids", beans.get(0).catid);
				sintent1.putExtra("from", 1);
				startActivity(sintent1);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第二項
		case R.id.check2:
			if (beans.size() > 1) {
				Intent sintent2 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent2.putExtra("searchname", beans.get(1).bname);
				sintent2.putExtra("ids", beans.get(1).catid);
				sintent2.putExtra("from", 1);
				startActivity(sintent2);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第三項
		case R.id.check3:
			if (beans.size() > 2) {
				Intent sintent3 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent3.putExtra("searchname", beans.get(2).bname);
				sintent3.putExtra("ids", beans.get(2).catid);
				sintent3.putExtra("from", 1);
				startActivity(sintent3);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第四項
		case R.id.check4:
			if (beans.size() > 3) {
				Intent sintent4 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent4.putExtra("searchname", beans.get(3).bname);
				sintent4.putExtra("ids", beans.get(3).catid);
				sintent4.putExtra("from", 1);
				startActivity(sintent4);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第五項
		case R.id.check5:
			if (beans.size() > 4) {
				Intent sintent5 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent5.putExtra("searchname", beans.get(4).bname);
				sintent5.putExtra("ids", beans.get(4).catid);
				sintent5.putExtra("from", 1);
				startActivity(sintent5);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第六項
		case R.id.check6:
			if (beans.size() > 5) {
				Intent sintent6 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent6.putExtra("searchname", beans.get(5).bname);
				sintent6.putExtra("ids", beans.get(5).catid);
				sintent6.putExtra("from", 1);
				startActivity(sintent6);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第七項
		case R.id.check7:
			if (beans.size() > 6) {
				Intent sintent7 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent7.putExtra("searchname", beans.get(6).bname);
				sintent7.putExtra("ids", beans.get(6).catid);
				sintent7.putExtra("from", 1);
				startActivity(sintent7);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 第八項
		case R.id.check8:
			if (beans.size() > 7) {
				Intent sintent8 = new Intent(getActivity(),
						SelectListActivity.class);
				sintent8.putExtra("searchname", beans.get(7).bname);
				sintent8.putExtra("ids", beans.get(7).catid);
				sintent8.putExtra("from", 1);
				startActivity(sintent8);
			} else {
				Toast.makeText(getActivity(), "正在加载中", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.morenewgoods:
			// Uses marketBeans entry 0, the same brand the new-goods row was requested with, and
			// type 1 matches the list type in getMainGoodsNewList; nothing happens while no market
			// is known.
			if (marketBeans.size() <= 0) {
				return;
			}
			// 點擊更多新品
			Intent intent4 = new Intent(getActivity(), MoreGoodsActivity.class);
			intent4.putExtra("brandId", marketBeans.get(0).brand_id);
			intent4.putExtra("type", 1);
			intent4.putExtra("showspecial", false);
			startActivity(intent4);
			break;
		case R.id.goodslayout1:
			// Goods tiles check in order: no market yet shows the coverage toast, an empty row
			// shows the loading toast, and a row too short for the slot shows the updating toast.
			// This first slot needs no length check, since a non-empty row always has entry 0.
			if (marketBeans.size() == 0) {
				Toast.makeText(getActivity(), "我们正在努力覆盖您的区域",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (goodsnews.size() == 0) {
					Toast.makeText(getActivity(), "正在加载中",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent gintent1 = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					gintent1.putExtra("goodsid", goodsnews.get(0).goodsid);
					startActivity(gintent1);
				}
			}
			break;
		// With goodsnews holding a single item, this second slot passes the first two checks and
		// ends at the updating toast.
		case R.id.goodslayout2:
			if (marketBeans.size() == 0) {
				Toast.makeText(getActivity(), "我们正在努力覆盖您的区域",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (goodsnews.size() == 0) {
					Toast.makeText(getActivity(), "正在加载中",
							Toast.LENGTH_SHORT).show();
				} else if (goodsnews.size() >= 2) {
					Intent gintent2 = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					gintent2.putExtra("goodsid", goodsnews.get(1).goodsid);
					startActivity(gintent2);
				} else {
					Toast.makeText(getActivity(), "后台正在更新数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.goodslayout3:
			if (marketBeans.size() == 0) {
				Toast.makeText(getActivity(), "我们正在努力覆盖您的区域",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (goodsnews.size() == 0) {
					Toast.makeText(getActivity(), "正在加载中",
							Toast.LENGTH_SHORT).show();
				} else if (goodsnews.size() >= 3) {
					Intent gintent3 = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					gintent3.putExtra("goodsid", goodsnews.get(2).goodsid);
					startActivity(gintent3);
				} else {
					Toast.makeText(getActivity(), "后台正在更新数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.moregoodgoods:
			// Same as the new-goods link, but with type 2 and showspecial true, matching the list
			// type used in getMainGoodsSpecialList.
			if (marketBeans.size() <= 0) {
				return;
			}
			// 點擊更多特价
			Intent intent5 = new Intent(getActivity(), MoreGoodsActivity.class);
			intent5.putExtra("brandId", marketBeans.get(0).brand_id);
			intent5.putExtra("type", 2);
			intent5.putExtra("showspecial", true);
			startActivity(intent5);
			break;
		case R.id.goodslayout4:
			// The three specials tiles repeat the same checks against goodsspecials, with slots 4
			// to 6 reading its entries 0 to 2.
			if (marketBeans.size() == 0) {
				Toast.makeText(getActivity(), "我们正在努力覆盖您的区域",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (goodsspecials.size() == 0) {
					Toast.makeText(getActivity(), "正在加载中",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent gintent4 = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					gintent4.putExtra("goodsid", goodsspecials.get(0).goodsid);
					startActivity(gintent4);
				}
			}
			break;
		case R.id.goodslayout5:
			if (marketBeans.size() == 0) {
				Toast.makeText(getActivity(), "我们正在努力覆盖您的区域",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (goodsspecials.size() == 0) {
					Toast.makeText(getActivity(), "正在加载中",
							Toast.LENGTH_SHORT).show();
				} else if (goodsspecials.size() >= 2) {
					Intent gintent5 = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					gintent5.putExtra("goodsid", goodsspecials.get(1).goodsid);
					startActivity(gintent5);
				} else {
					Toast.makeText(getActivity(), "后台正在更新数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.goodslayout6:
			if (marketBeans.size() == 0) {
				Toast.makeText(getActivity(), "我们正在努力覆盖您的区域",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (goodsspecials.size() == 0) {
					Toast.makeText(getActivity(), "正在加载中",
							Toast.LENGTH_SHORT).show();
				} else if (goodsspecials.size() >= 3) {
					Intent gintent6 = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					gintent6.putExtra("goodsid", goodsspecials.get(2).goodsid);
					startActivity(gintent6);
				} else {
					Toast.makeText(getActivity(), "后台正在更新数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent with data is handled, whatever requestCode or resultCode it came
		// with; backing out of the picker with no data leaves everything as it was.
		if (data == null) {
			return;
		}
		// This dialog replaces whatever pb held and is closed by the next handler message,
		// normally the market reply.
		pb = new MyLoadingDialogView(getActivity());
		pb.setMessage("正在加载数据");
		pb.show();
		String address = data.getStringExtra("Address");
		// A missing coordinate extra reads as 0.0, so it reaches MyApplication and the market
		// query as "0.0".
		double x1 = data.getDoubleExtra("x", 0.0);
		double y1 = data.getDoubleExtra("y", 0.0);
		MyApplication.getInstance().x = "" + x1;
		MyApplication.getInstance().y = "" + y1;
		// An empty or missing address shows the location-failed text, while the market request
		// still goes out with the returned coordinates.
		if (address == null || "".equals(address)) {
			mainaddress.setText("定位失败");
		} else {
			mainaddress.setText(address);
		}
		// Clearing first makes goods clicks show the coverage toast until the new market reply
		// replaces the list.
		marketBeans.clear();
		FillMarketData(x1 + "", y1 + "");
	}

	/**
	 * Created as a field, so it exists before any request can post to it. Codes: 1 markets, 3/-3
	 * new goods, 6/-6 specials, 111/-111 ads, 123 categories, 5/-5 location.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity has no screen to
			// fill.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// An empty market list puts placeholders in all six goods slots and requests
				// neither goods row.
				if (marketBeans.size() == 0) {
					Toast.makeText(getActivity(), "无商品数据", Toast.LENGTH_SHORT)
							.show();
					newgoods1.setImageResource(R.drawable.default_logo);
					goodsname1.setText("28最新商品");
					goodsprice1.setText("￥0.00");

					newgoods2.setImageResource(R.drawable.default_logo);
					goodsname2.setText("28最新商品");
					goodsprice2.setText("￥0.00");

					newgoods3.setImageResource(R.drawable.default_logo);
					goodsname3.setText("28最新商品");
					goodsprice3.setText("￥0.00");

					specialgoods1.setImageResource(R.drawable.default_logo);
					specialgoodsname1.setText("28特价商品");
					specialsprice1.setText("￥0.00");
					beforeprice1.setText("￥0.00");

					specialgoods2.setImageResource(R.drawable.default_logo);
					specialgoodsname2.setText("28特价商品");
					specialsprice2.setText("￥0.00");
					beforeprice2.setText("￥0.00");

					specialgoods3.setImageResource(R.drawable.default_logo);
					specialgoodsname3.setText("28特价商品");
					specialsprice3.setText("￥0.00");
					beforeprice3.setText("￥0.00");
					break;
				}
				for (MarketBean bean : marketBeans) {
					// GeoPoint takes latitude then longitude in millionths of a degree, so bean.y
					// is passed as latitude; 39.915 becomes 39915000, and the int cast drops any
					// digits past the sixth decimal place.
					GeoPoint geoPoint = new GeoPoint(
							(int) (bean.y * 1e6), (int) (bean.x * 1e6));
					MyApplication.getInstance().addPoints(geoPoint);
				}
				// Both goods rows follow the first market's brand; their replies arrive after this
				// message has already closed the loading dialog.
				getMainGoodsNewList(marketBeans.get(0).brand_id);
				getMainGoodsSpecialList(marketBeans.get(0).brand_id);
				break;
			case 3:
				// The items that arrived are drawn, and the j checks ignore anything past the
				// third. The size checks below handle 0, 1 and 2 by placing placeholders in the
				// empty slots only.
				if (goodsnews.size() > 0) {
					for (int j = 0; j < goodsnews.size(); j++) {
						GoodsDetailsBean gbs = goodsnews.get(j);
						if (j == 0) {
							finalBitmap.display(newgoods1,
									InterfaceAddress.SelectImageAddress + gbs.BigURL);
							goodsname1.setText(gbs.goods_name);
							goodsprice1.setText("￥" + gbs.market_price);
						} else if (j == 1) {
							finalBitmap.display(newgoods2,
									InterfaceAddress.SelectImageAddress + gbs.BigURL);
							goodsname2.setText(gbs.goods_name);
							goodsprice2.setText("￥" + gbs.market_price);
						} else if (j == 2) {
							finalBitmap.display(newgoods3,
									InterfaceAddress.SelectImageAddress + gbs.BigURL);
							goodsname3.setText(gbs.goods_name);
							goodsprice3.setText("￥" + gbs.market_price);
						}
					}
				}
				if (goodsnews.size() == 0) {
					newgoods1.setImageResource(R.drawable.default_logo);
					goodsname1.setText("28最新商品");
					goodsprice1.setText("￥0.00");

					newgoods2.setImageResource(R.drawable.default_logo);
					goodsname2.setText("28最新商品");
					goodsprice2.setText("￥0.00");

					newgoods3.setImageResource(R.drawable.default_logo);
					goodsname3.setText("28最新商品");
					goodsprice3.setText("￥0.00");
					break;
				}
				if (goodsnews.size() == 1) {
					newgoods2.setImageResource(R.drawable.default_logo);
					goodsname2.setText("28最新商品");
					goodsprice2.setText("￥0.00");

					newgoods3.setImageResource(R.drawable.default_logo);
					goodsname3.setText("28最新商品");
					goodsprice3.setText("￥0.00");
					break;
				}
				if (goodsnews.size() == 2) {
					newgoods3.setImageResource(R.drawable.default_logo);
					goodsname3.setText("28最新商品");
					goodsprice3.setText("￥0.00");
				}
				break;
			// Falls through on purpose: after the new-goods placeholders, case 6 redraws the
			// specials row from whatever goodsspecials holds at this moment.
			case -3:
				newgoods1.setImageResource(R.drawable.default_logo);
				goodsname1.setText("28最新商品");
				goodsprice1.setText("￥0.00");

				newgoods2.setImageResource(R.drawable.default_logo);
				goodsname2.setText("28最新商品");
				goodsprice2.setText("￥0.00");

				newgoods3.setImageResource(R.drawable.default_logo);
				goodsname3.setText("28最新商品");
				goodsprice3.setText("￥0.00");
				// 继续刷新特价商品
			case 6:
				// This mirrors case 3 for the specials row, including the placeholders for sizes
				// 0, 1 and 2.
				if (goodsspecials.size() > 0) {
					for (int j = 0; j < goodsspecials.size(); j++) {
						GoodsDetailsBean gbs = goodsspecials.get(j);
						if (j == 0) {
							finalBitmap.display(specialgoods1,
									InterfaceAddress.SelectImageAddress
											+ gbs.BigURL);
							specialgoodsname1.setText(gbs.goods_name);
							specialsprice1.setText("￥" + gbs.market_price);
							// Each special shows market_price in its specials-price view and
							// specialprice in its struck-through beforeprice view.
							beforeprice1.setText("￥" + gbs.specialprice);
						} else if (j == 1) {
							finalBitmap.display(specialgoods2,
									InterfaceAddress.SelectImageAddress
											+ gbs.BigURL);
							specialgoodsname2.setText(gbs.goods_name);
							specialsprice2.setText("￥" + gbs.market_price);
							beforeprice2.setText("￥" + gbs.specialprice);
						} else if (j == 2) {
							finalBitmap.display(specialgoods3,
									InterfaceAddress.SelectImageAddress
											+ gbs.BigURL);
							specialgoodsname3.setText(gbs.goods_name);
							specialsprice3.setText("￥" + gbs.market_price);
							beforeprice3.setText("￥" + gbs.specialprice);
						}
					}
				}
				if (goodsspecials.size() == 0) {
					specialgoods1.setImageResource(R.drawable.default_logo);
					specialgoodsname1.setText("28特价商品");
					specialsprice1.setText("￥0.00");
					beforeprice1.setText("￥0.00");

					specialgoods2.setImageResource(R.drawable.default_logo);
					specialgoodsname2.setText("28特价商品");
					specialsprice2.setText("￥0.00");
					beforeprice2.setText("￥0.00");

					specialgoods3.setImageResource(R.drawable.default_logo);
					specialgoodsname3.setText("28特价商品");
					specialsprice3.setText("￥0.00");
					beforeprice3.setText("￥0.00");
					break;
				}
				if (goodsspecials.size() == 1) {
					specialgoods2.setImageResource(R.drawable.default_logo);
					specialgoodsname2.setText("28特价商品");
					specialsprice2.setText("￥0.00");
					beforeprice2.setText("￥0.00");

					specialgoods3.setImageResource(R.drawable.default_logo);
					specialgoodsname3.setText("28特价商品");
					specialsprice3.setText("￥0.00");
					beforeprice3.setText("￥0.00");
					break;
				}
				if (goodsspecials.size() == 2) {
					specialgoods3.setImageResource(R.drawable.default_logo);
					specialgoodsname3.setText("28特价商品");
					specialsprice3.setText("￥0.00");
					beforeprice3.setText("￥0.00");
				}
				break;
			// Category reply: FillCatData draws the tiles only when at least eight arrived.
			case 123:
				// 填充分类
				FillCatData();
				break;
			// Ad reply: the gallery is built from the list just stored in data.
			case 111:
				showAdGallery();
				break;
			// An ad error is only logged; the ad container stays empty.
			case -111:
				System.out.println("获取广告信息失败");
				break;
			// Specials error: only the three special slots get placeholders, and the new-goods row
			// keeps whatever it shows.
			case -6:
				specialgoods1.setImageResource(R.drawable.default_logo);
				specialgoodsname1.setText("28特价商品");
				specialsprice1.setText("￥0.00");
				beforeprice1.setText("￥0.00");

				specialgoods2.setImageResource(R.drawable.default_logo);
				specialgoodsname2.setText("28特价商品");
				specialsprice2.setText("￥0.00");
				beforeprice2.setText("￥0.00");

				specialgoods3.setImageResource(R.drawable.default_logo);
				specialgoodsname3.setText("28特价商品");
				specialsprice3.setText("￥0.00");
				beforeprice3.setText("￥0.00");
				break;
			case LOCATION_MSG_SUCCESS:
				// A fix with an empty coordinate re-posts LOCATION_MSG_ERROR and breaks, so this
				// pass closes the dialog before the error message shows its toast.
				if (FormatUtil.isEmpty(x) || FormatUtil.isEmpty(y)) {
					handler.sendEmptyMessage(LOCATION_MSG_ERROR);
				} else {
					// The dialog from startLocationClient is reused with new text; a fresh,
					// non-cancelable one is made only when pb was never set.
					if (pb == null) {
						pb = new MyLoadingDialogView(getActivity());
						pb.setMessage("正在加载数据");
						pb.setCancelable(false);
						pb.show();
					} else {
						pb.setMessage("正在加载数据");
					}
					mainaddress.setText(address1);

					// Stored as strings in MyApplication for use outside this fragment, in the
					// same form the market request receives.
					MyApplication.getInstance().x = x;
					MyApplication.getInstance().y = y;

					// The ad, category and market requests run on separate BaseRunnables, so their
					// replies can come back in any order, each under its own code.
					getAdInfor();
					getCategoryData();
					FillMarketData(x, y);

					// With a span below 1000 ms the client gives one fix per start(); stopping here
					// releases it once that fix is usable.
					if (mLocationClient != null) {
						mLocationClient.stop(); // 定位成功停止定位
					}
					// The loading dialog stays until the first reply to these requests.
					return;
				}
				break;
			case LOCATION_MSG_ERROR:
				// Location error: toast and stop the client, then fall through to close the
				// dialog.
				Toast.makeText(getActivity(), "定位出现异常", Toast.LENGTH_SHORT)
						.show();
				if (mLocationClient != null) {
					mLocationClient.stop(); // 定位出错停止定位
				}
				break;
			}
			// This runs after every other message, so whichever response comes back first closes
			// the loading dialog, including failures and the re-posted location error.
			if (pb != null) {
				pb.dismiss();
			}
		}
	};
}

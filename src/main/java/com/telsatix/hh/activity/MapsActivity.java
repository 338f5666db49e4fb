/*
 * Shows a Baidu map where the user picks an address, then returns that address with its longitude
 * and latitude to the caller. onCreate starts the map manager, draws markers for the points held
 * by the application singleton, starts a one-shot location request and sets up reverse-geocode
 * search. The location listener stores the fix, shows its trimmed address and adds a my-location
 * overlay. After that, every touch on the map reverse-geocodes the point under the map's centre,
 * and the search listener overwrites the same jd, wd and address fields and enables OK. OK sends
 * those three shared fields back through the launching intent.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telsatix.hh.R;
import com.telsatix.hh.adapter.SugguestLvAdapt;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.zxing.view.CustomItemizedOverlay;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位界面
 *
 */
public class MapsActivity extends Activity implements View.OnClickListener {
    private static final String MY_MAP_KEY = "YOUR_BAIDU_MAP_KEY";

    /**
     * Map engine manager: created in onCreate, started in onResume, stopped in onPause and
     * destroyed in onDestroy after the map view; the same instance is handed to regMapViewListener
     * and MKSearch.init.
     */
    BMapManager mBMapMan = null;
    MapView mMapView = null;
    /**
     * 定位SDK的核心类
     */
    private LocationClient mLocationClient = null;
    /**
     * 自定义的定位监听器
     */
    public MyLocationListener myListener = new MyLocationListener();

    // 离线地图
    MKOfflineMap mOffline = null;
    MapController mMapController;

    ImageView btnLeft, imgCenterIcon;
    Button btnOk;
    TextView tvToast;
    TextView tvLoading;
    private TextView titleright;

    /**
     * Selected address with the part up to 省 removed by formatAddress; written by the location
     * fix, by each reverse geocode result and by onActivityResult, and sent back by returnAddress.
     */
    private String address;
    /**
     * Longitude in degrees, taken either from the bd09ll location fix or from an E6 value divided
     * by 1e6; returned as extra x.
     */
    private double jd;
    /**
     * Latitude in degrees, filled the same way as jd; returned as extra y.
     */
    private double wd;
    /**
     * Loading dialog shown in onCreate and dismissed by the first location fix, by a reverse
     * geocode result or by onDestroy.
     */
    private MyLoadingDialogView pb;
    /**
     * Empty list given to adapt when the adapter is built; POI results later reach the adapter
     * through setData.
     */
    private List<MKPoiInfo> mkSuggestionInfos;
    private SugguestLvAdapt adapt;

    /**
     * Reverse geocode search, initialised at the end of onCreate with MySearchListener as its
     * callback.
     */
    MKSearch mkSerach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The manager is created and initialised before setContentView inflates the layout holding
        // the MapView, and the same instance is used for the map view listener and the search.
        mBMapMan = new BMapManager(getApplication());
        mBMapMan.init(MY_MAP_KEY, null);
        pb = new MyLoadingDialogView(this);
        pb.setMessage("正在加载");
        pb.show();

        mkSuggestionInfos = new ArrayList<MKPoiInfo>();
        adapt = new SugguestLvAdapt(MapsActivity.this, R.layout.popup_ancaiwindow, mkSuggestionInfos);
        setContentView(R.layout.activity_maps);
        mMapView = (MapView) findViewById(R.id.maps_bmapsView);
        mMapView.setBuiltInZoomControls(true);
        mMapView.regMapViewListener(mBMapMan, mapViewListener);
        // Returning false lets the map still handle the touch for panning and zooming; every touch
        // event, moves included, starts a reverse geocode through myTouchEvent.
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myTouchEvent(event);
                return false;
            }
        });
        mMapController = mMapView.getController();
        // Initial centre as integer microdegrees (latitude, longitude), shown until the location
        // fix animates the map elsewhere.
        GeoPoint point1 = new GeoPoint(39915000, 116404000);
        mMapController.setCenter(point1);
        mMapController.setZoom(16);
        // addMarketMark clears all overlays, so it runs before any location overlay exists; the
        // later fix adds its overlay on top of the markers.
        addMarketMark();
        initLayout();
        // initLocation creates the client and registers the listener, so it must run before
        // startLocation sets options on that client and starts it.
        initLocation();
        startLocation();
        mkSerach = new MKSearch();
        mkSerach.init(mBMapMan, new MySearchListener());
    }

    /**
     * 增加市场标记
     *
     */
    private void addMarketMark() {
        // Each point in the application-wide list becomes one OverlayItem drawn with the
        // address_check drawable; an empty list leaves an empty overlay.
        List<GeoPoint> geoPoints = MyApplication.getInstance().getGeoPoints();

        Drawable marker = getResources().getDrawable(R.drawable.address_check);
        CustomItemizedOverlay overlay = new CustomItemizedOverlay(marker, mMapView);
        // Clearing drops every overlay already on the map, so a later call would also remove a
        // location overlay.
        mMapView.getOverlays().clear();
        mMapView.getOverlays().add(overlay);
        mMapView.refresh();

        for (GeoPoint geoPoint : geoPoints) {
            // 创建OverlayItem用来存放覆盖物的信息
            OverlayItem item1 = new OverlayItem(geoPoint, "item1", "item1");
            overlay.addItem(item1);
        }
    }

    private void initLayout() {
        tvToast = (TextView) findViewById(R.id.maps_tv_toast_info);
        btnLeft = (ImageView) findViewById(R.id.title_btn_left);
        titleright = (TextView) findViewById(R.id.title_img_right);
        titleright.setOnClickListener(this);
        btnOk = (Button) findViewById(R.id.maps_btn_ok);
        imgCenterIcon = (ImageView) findViewById(R.id.maps_img_center_icon_tag);
        tvLoading = (TextView) findViewById(R.id.maps_tv_loading);
        // The banner and centre pin stay hidden until myLocation shows them, and OK stays disabled
        // until the first reverse geocode result arrives.
        tvToast.setVisibility(View.GONE);
        imgCenterIcon.setVisibility(View.GONE);
        // Alpha 160 of 255 leaves the banner background about 63% opaque.
        tvToast.getBackground().setAlpha(160);
        btnOk.setEnabled(false);
        btnLeft.setOnClickListener(this);
        btnOk.setOnClickListener(this);

    }

    /**
     * <p>
     * 获取省市区外的具体地址
     * <p>
     */
    public static String formatAddress(String address) {
        // Keeps the text after the first 省: for "广东省深圳市南山区" indexOf gives 2, so the result is
        // "深圳市南山区". Without 省, indexOf returns -1, the start becomes 0 and the whole string comes
        // back; the address must not be null.
        return address.substring(address.indexOf("省") + 1, address.length());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map view state is saved and restored together with the activity's own bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: dismiss the dialog, stop the location client and unregister its
        // listener, then destroy the map view before the manager it was registered with.
        if (pb != null) {
            pb.dismiss();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        if (mMapView != null)
            mMapView.destroy();
        if (mBMapMan != null) {
            mBMapMan.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the map view and stops the manager; onResume restarts both in the same order.
        if (mMapView != null)
            mMapView.onPause();
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mMapView != null)
            mMapView.onResume();
        if (mBMapMan != null) {
            mBMapMan.start();
        }
        super.onResume();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 声明定位客户端对象
        mLocationClient = new LocationClient(this);
        // 定位监听器
        mLocationClient.registerLocationListener(myListener);
    }

    private void startLocation() {
        // 设置定位参数
        setLocationOption();
        // 开启定位功能
        mLocationClient.start();
    }

    /**
     * <p>
     * 定位的重要功能类
     * <p>
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation arg0) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Coordinates arrive in the bd09ll type chosen in setLocationOption and are stored
                // in degrees.
                jd = location.getLongitude();
                wd = location.getLatitude();
                // The address is taken from any fix that carries one, whatever its type; a fix
                // without one keeps the address text as before.
                if (location.getAddrStr() != null) {
                    address = formatAddress(location.getAddrStr());
                    tvToast.setText(address);
                }

                // A scan span below 1000 ms gives one fix per start(), and only onCreate starts
                // the client, so this adds one location overlay and centres the map once.
                myLocation(wd, jd);
            }
        }
    }

    /**
     * 在地图上显示当前位置
     */
    private void myLocation(double wd, double jd) {
        // Each call adds a new MyLocationOverlay and never removes earlier ones.
        MyLocationOverlay myLocation = new MyLocationOverlay(mMapView);
        LocationData myLocationData = new LocationData();
        myLocationData.latitude = wd;
        myLocationData.longitude = jd;
        myLocationData.direction = 2.0f;
        myLocation.setData(myLocationData);
        mMapView.getOverlays().add(myLocation);
        mMapView.refresh();
        // animateTo takes integer microdegrees: latitude 39.915 becomes 39915000 after multiplying
        // by 1e6 and truncating in the int cast.
        mMapView.getController().animateTo(new GeoPoint((int) (myLocationData.latitude * 1e6), (int) (myLocationData.longitude * 1e6)));
        // On the first fix the UI switches from loading to picking: the loading text and dialog go
        // away, and the address banner and centre pin appear.
        tvLoading.setVisibility(View.GONE);
        if (pb != null) {
            pb.dismiss();
        }
        tvToast.setVisibility(View.VISIBLE);
        imgCenterIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 设置相关参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Below 1000 ms the client locates once per start() (single-location mode).
        option.setScanSpan(900); // 设置发起定位请求的间隔时间为900ms
        option.disableCache(true); // 禁止启用缓存定位
        option.setPoiNumber(5); // 最多返回POI个数
        option.setPoiDistance(500); // poi查询距离
        option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

        option.setPriority(2);

        option.setTimeOut(10000); // 设置超时时间，10s
        // Options must be in place before mLocationClient.start(), which is why startLocation
        // calls this method first.
        mLocationClient.setLocOption(option);
    }

    /**
     * Only the POI and reverse-geocode callbacks do anything; every other callback is empty.
     */
    private class MySearchListener implements MKSearchListener {

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int errCode) {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

        }

        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {
            // Error 100 shows the not-found toast. Error 0 with a result replaces the adapter's
            // POI data. Anything else, including error 0 with a null result, shows the generic
            // failure toast.
            if (error == 100) {
                Toast.makeText(MapsActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
            } else if (error == 0 && res != null) {
                adapt.setData(res.getAllPoi());
                adapt.notifyDataSetChanged();
            } else {
                Toast.makeText(MapsActivity.this, "搜索出错啦..", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

        }

        @Override
        public void onGetAddrResult(MKAddrInfo info, int error) {
            // Every result, success or failure, dismisses the dialog and enables OK, so after a
            // failed lookup jd, wd and address keep the values from the last fix or result.
            if (pb != null) {
                pb.dismiss();
            }
            btnOk.setEnabled(true);
            if (error == 0 && info != null) {
                // E6 integers become degrees: 116404000 / 1000000d = 116.404; the d suffix keeps
                // the division in double.
                jd = info.geoPt.getLongitudeE6() / 1000000d;
                wd = info.geoPt.getLatitudeE6() / 1000000d;
                mMapView.getController().animateTo(info.geoPt);
                address = formatAddress(info.strAddr);
                tvToast.setText(address);
            } else {
                Toast.makeText(MapsActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void myTouchEvent(MotionEvent event) {
        // Integer halves of the view size: a 1080 x 1500 view gives pixel (540, 750), which the
        // projection turns into a GeoPoint.
        int centerX = mMapView.getWidth() / 2;
        int centerY = mMapView.getHeight() / 2;

        GeoPoint point = mMapView.getProjection().fromPixels(centerX, centerY);
        // This uses the search instance, so it depends on onCreate having initialised it
        // before any touch arrives.
        mkSerach.reverseGeocode(point);

        // The banner keeps this placeholder until onGetAddrResult replaces it with the result or
        // leaves it after a failure toast.
        tvToast.setText("获取位置中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 95 with data replaces the address with the city extra; the coordinates keep
        // their current values.
        if (resultCode == 95 && data != null) {
            data.getStringExtra("num");
            address = data.getStringExtra("city");
        }
    }

    /**
     * Every map view callback is empty; the object only fills the regMapViewListener call in
     * onCreate.
     */
    private MKMapViewListener mapViewListener = new MKMapViewListener() {

        @Override
        public void onMapMoveFinish() {
        }

        @Override
        public void onMapLoadFinish() {
        }

        @Override
        public void onMapAnimationFinish() {
        }

        @Override
        public void onGetCurrentMap(Bitmap arg0) {
        }

        @Override
        public void onClickMapPoi(MapPoi arg0) {
        }
    };

    @Override
    public void onClick(View v) {
        // The back image finishes without setting a result, while OK returns the current
        // selection.
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;
            case R.id.maps_btn_ok:
                returnAddress(address);
                break;

            default:
                break;
        }
    }

    /**
     * 跳回上一个界面
     *
     */
    private void returnAddress(String address) {
        // The launching intent is reused as the result: Address, x (longitude) and y (latitude)
        // are added, and it is returned with RESULT_CANCELED before the activity finishes.
        Intent intent = getIntent();
        intent.putExtra("Address", address);
        intent.putExtra("x", jd);
        intent.putExtra("y", wd);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}

// Stand-in for the Baidu location SDK's LocationClient (the location device is not available here).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端。位置取自系统属性 shopapp.location（"经度,纬度,地址"），
 * 在主线程上作为网络定位结果(161)交给监听器。扫描间隔小于 1000 毫秒（或不设）时是单次定位：
 * 每次 start() 只交一次；1000 毫秒及以上时之后每隔扫描间隔再交一次，直到 stop()。
 */
public class LocationClient {
	private static final String DEFAULT_LOCATION = "102.7000,25.0400,云南省昆明市示例区示例路1号";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(tick);
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private static BDLocation readLocation() {
		String[] parts = System.getProperty("shopapp.location", DEFAULT_LOCATION).split(",", 3);
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
				BDLocation.TypeNetWorkLocation, parts[2]);
	}
}

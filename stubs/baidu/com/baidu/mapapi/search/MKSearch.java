// Stand-in for the Baidu map SDK's MKSearch (the geocoder/search service is not available here).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

/**
 * 搜索服务。反地理编码在主线程上回答该点和由坐标生成的地址。
 */
public class MKSearch {
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void reverseGeocode(final GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = point;
				info.strAddr = String.format(Locale.US, "云南省昆明市东经%.4f北纬%.4f",
						point.getLongitudeE6() / 1e6, point.getLatitudeE6() / 1e6);
				listener.onGetAddrResult(info, 0);
			}
		});
	}
}

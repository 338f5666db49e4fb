// Stand-in for the Baidu map SDK's MKAddrInfo (the geocoder/search service is not available here).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 反地理编码结果：坐标和地址。
 */
public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}

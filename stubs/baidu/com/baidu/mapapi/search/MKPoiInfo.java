// Stand-in for the Baidu map SDK's MKPoiInfo (the geocoder/search service is not available here).
package com.baidu.mapapi.search;

/**
 * 一个兴趣点。
 */
public class MKPoiInfo {
	public String address;
}

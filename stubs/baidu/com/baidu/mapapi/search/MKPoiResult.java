// Stand-in for the Baidu map SDK's MKPoiResult (the geocoder/search service is not available here).
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点搜索结果。
 */
public class MKPoiResult {
	private final List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public List<MKPoiInfo> getAllPoi() {
		return pois;
	}
}

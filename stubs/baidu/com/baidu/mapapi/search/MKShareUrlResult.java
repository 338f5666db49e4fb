// Stand-in for the Baidu map SDK's MKShareUrlResult (the geocoder/search service is not available here); only its type is used.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}

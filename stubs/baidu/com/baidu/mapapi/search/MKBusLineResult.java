// Stand-in for the Baidu map SDK's MKBusLineResult (the geocoder/search service is not available here); only its type is used.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

// Stand-in for the Baidu map SDK's MKOfflineMap (the map renderer is not available here); only its type is used.
package com.baidu.mapapi.map;

public class MKOfflineMap {
}

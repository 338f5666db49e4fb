// Stand-in for the Baidu map SDK's MKGeneralListener (the map renderer is not available here); only its type is used.
package com.baidu.mapapi;

public interface MKGeneralListener {
}

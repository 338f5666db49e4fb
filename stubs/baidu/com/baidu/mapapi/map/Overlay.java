// Stand-in for the Baidu map SDK's Overlay (the map renderer is not available here).
package com.baidu.mapapi.map;

/**
 * 地图覆盖物的基类。
 */
public class Overlay {
}

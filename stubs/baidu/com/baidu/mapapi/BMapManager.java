// Stand-in for the Baidu map SDK's BMapManager (the map renderer is not available here).
package com.baidu.mapapi;

import android.app.Application;

/**
 * 地图引擎管理。这里没有引擎，init 总是成功。
 */
public class BMapManager {
	public BMapManager(Application application) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}

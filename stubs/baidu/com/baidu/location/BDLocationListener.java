// Stand-in for the Baidu location SDK's BDLocationListener (the location device is not available here).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}

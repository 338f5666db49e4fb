package com.telsatix.hh.bean;

public class CurrentAddress {

	/**当前位置*/
	public String address;
	/**当前位置的X坐标*/
	public String x;
	/**当前位置的Y坐标*/
	public String y;
	/**服务热线*/
	public String serviceNumber;
	/**该店是否已经全城配送*/
	public boolean isServiceStation;
}

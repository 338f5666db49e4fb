/*
 * Header data for a brand: its id, name and distance text.
 */
package com.telsatix.hh.bean;

public class SelectHeader {

	/** 品牌id **/
	public Integer market_ID;
	/** 店面名字 **/
	public String marketname;
	/** 距离指定点位置 **/
	public String marketdistance;

}

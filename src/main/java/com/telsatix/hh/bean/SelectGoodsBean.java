/*
 * Pairs one brand's id, name and distance text with its list of GoodsDetailsBean products.
 */
package com.telsatix.hh.bean;

import java.util.List;

public class SelectGoodsBean {

	/** 品牌id **/
	public Integer brand_id;
	/** 店面名字 **/
	public String brand_name;
	
	/** 距离指定点位置 **/
	public String market_dis;
	/** 对应的商品信息 **/
	public List<GoodsDetailsBean> beans;
}

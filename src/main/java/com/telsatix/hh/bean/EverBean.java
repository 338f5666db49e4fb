/*
 * Groups cart goods under one brand with its id, name, address and the date they were added.
 */
package com.telsatix.hh.bean;

import java.util.ArrayList;

public class EverBean {

	/**品牌id*/
	public Integer brand_id;
	/**品牌名称*/
	public String marketname;
	/**品牌地址*/
	public String gotomarket;
	/**加入购物车时间 */
	public String date;
	/** 商品信息 */
	public ArrayList<GoodsDetailsBean> goods;
	
	

}

package com.telsatix.hh.bean;

import android.graphics.Bitmap;

public class GoodsBean {

	/** 商品的id */
	public Integer ID;
	/** 商品的名称 */
	public String name;
	/** 商品的价格 */
	public String price;
	/** 商品的数量 */
	public String num;
	/** 商品的特价 */
	public String specialprice;
	/** 规格  **/
	public String marketdis;
	/** 图片  **/
	public String SmallUrl;
	/** 图片  **/
	public Bitmap LOGO;
	/**商家id**/
	public Integer marketID;
	/**商家名称**/
	public String marketname;

}

/*
 * One cart line with name, integer price, quantity and a decoded logo Bitmap.
 */
package com.telsatix.hh.bean;

import android.graphics.Bitmap;

public class ShoppingBean {
	
	/**商品名称*/
	public String name;
	/**商品价格*/
	public Integer price;
	/**购买数量*/
	public Integer num;
	/**商品的LOGO图片*/
	public Bitmap LOGO;

}

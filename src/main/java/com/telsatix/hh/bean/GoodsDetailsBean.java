/*
 * Describes one product and its cart state; MyApplication keeps a list of these, matches entries
 * by goodsid and changes num, which starts at zero.
 */
package com.telsatix.hh.bean;

public class GoodsDetailsBean {
	

	/**2014080800052*/
	public String	goods_sn;
	/**商品Id */
	public Integer	goodsid;
	/**商品名称*/
	public String	goods_name;
	/**规格  (323g)*/
	public String	goods_weight;
	/**商品描述 */
	public String	goods_brief;
	public String	BigURL;
	/**品牌ID*/
	public Integer	marketid;
	/**购物车中的商品数量*/
	public Integer	num	= 0;
	/**商品原价*/
	public Double	market_price;
	public String netQuantity;
	public String norms;
	/**商品特价*/
	public Double	specialprice;
	public String time;
	public String marketname;
	public String xinghao;

}

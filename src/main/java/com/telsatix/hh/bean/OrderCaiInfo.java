package com.telsatix.hh.bean;

public class OrderCaiInfo {

	/**菜的名字*/
	public String name;
	/**该菜的分量*/
	public String lzNum;
	/**该菜的份数*/
	public int number;
	/**该菜的总价格*/
	public double price;
	
}

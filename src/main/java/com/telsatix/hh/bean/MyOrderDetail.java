package com.telsatix.hh.bean;

import java.util.List;

public class MyOrderDetail {
	
	public String id;
	public String name;
	/**收货地址*/
	public String address;
	/**联系电话*/
	public String phone;
	/**
	 * 订单状态 
	 * -1表示已取消
	 * 0表示订单还没有提交 
	 * 1表示已经付款但没有分单 
	 * 2表示需要退款
	 * 3表示已经退款 
	 * 4表示已经处理完成
	 * 5表示已经完成但没有给餐厅付款 
	 * 6表示已经完成并给餐厅付款 
	 * 7表示还没有被邦人抢单
	 * 8表示已经被邦人抢单 
	 * 9表示邦人已经送到
	 * 12表示字典超限
	 */
	public int status;
	/**是否已收藏*/
	public boolean isCollect;
	/**
	 * [{name : '烧饵块' , lzNum : '250g' , number : 1 , price : 9},
	 * {name : '菜盒' , lzNum : '' , number : 2 , price : 3}]
	 */
	public List<OrderCaiInfo> listCaiInfo;
	/** 商家的id **/
	public String sjId;
	/** 商家的名字 **/
	public String sjName;
	/** 商家的联系电话 **/
	public String sjPhone;
	/** 商家的头像地址 **/
	public String sjHeadphoto;
	/** 商家的主营 **/
	public String sjZhuying;
	/**总价*/
	public double price;
	
	
	public String error;

}

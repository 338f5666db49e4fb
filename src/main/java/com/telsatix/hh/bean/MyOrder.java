package com.telsatix.hh.bean;

public class MyOrder {

	/**订单Id*/
	public String id;
	/**联系人头像*/
	public String headphoto;
	/**联系人名字*/
	public String name;
	/**
	 * 订单状态
	 * -1表示已取消
	 * 0表示订单还没有付款
	 * 1表示订单已经付款但没有处理
	 * 2表示订单需要退款
	 * 3表示订单由于不可抗因素退款
	 * 4表示已经处理完成，但还没有给餐厅付款
	 * 5表示餐厅已经收到款，订单完成
	 * 6表示接受餐厅送餐
	 * 7表示你已经接单送餐
	 * 8订单完成
	 * 9邦人忙，超时
	 */
	public int orderStatus;
	/**已经发送的时间戳*/
	public String timer;
	/**价格*/
	public double price;
	
}

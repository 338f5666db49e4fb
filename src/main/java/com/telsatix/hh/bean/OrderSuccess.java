/*
 * Result of a placed order: total, delivery time, order id and error text.
 */
package com.telsatix.hh.bean;

public class OrderSuccess {

	/**
	 * 消费总额
	 */
	public double allPrice;
	
	/**
	 * 送货时间
	 */
	public String sendTimer;
	
	/**
	 * 订单号
	 */
	public String id;
	
	public String errorInfo;

}

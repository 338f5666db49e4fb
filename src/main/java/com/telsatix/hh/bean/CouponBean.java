package com.telsatix.hh.bean;

public class CouponBean {

	/**优惠卷Id*/
	public Integer Couponid;
	/**优惠券金额*/
	public Integer Couponprice;
	/**开始日期*/
	public Integer startdate;
	/**结束日期*/
	public Integer enddate;
	/**使用门槛*/
	public Integer minprice;
	/**优惠券说明*/
	public String Conditions;
	/**使用次数*/
	public int time;
	/**已经使用次数*/
	public int usetime;
}

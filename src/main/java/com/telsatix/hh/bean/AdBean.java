package com.telsatix.hh.bean;

public class AdBean {
	
	/** 消息编号  */
	public String ad_id;
	/** 消息类型：1:图片 0:代码  */
	public String enabled;
	/** 消息标题  */
	public String ad_name;
	/** 消息链接  */
	public String ad_link;
	/** 消息内容  */
	public String ad_code;
	/** 开始时间  */
	public String start_time;
	/** 结束时间  */
	public String end_time;
	/** 点击次数  */
	public String click_count;
	/** 消息位置  */
	public String position_id;
	/** 消息类型  */
	public String media_type;
}

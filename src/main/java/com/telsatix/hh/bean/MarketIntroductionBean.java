package com.telsatix.hh.bean;

public class MarketIntroductionBean {

	/**品牌名称*/
	public String	name;
	/**品牌描述*/
	public String	desc;
	/**品牌地址*/
	public String	address;
	/**品牌停业开始时间*/
	public String	timestart;
	/**品牌停业结束时间*/
	public String	timeend;
	/**品牌主营分类*/
	public String	main;
	/**是否已收藏0:未收藏 1:已收藏*/
	public int	iscollect;
}

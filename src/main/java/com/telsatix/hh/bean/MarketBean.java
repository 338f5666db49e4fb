package com.telsatix.hh.bean;

public class MarketBean {

	/**品牌ID*/
	public Integer	brand_id;
	/**品牌名称*/
	public String  marketname;
	/**品牌配送区域*/
	public String marketdis;
	/**品牌配送开始时间*/
	public String	starttime;
	/**品牌配送结束时间*/
	public String endtime;
	/**品牌资料截图*/
	public String iconurl;
	/**X坐标*/
	public Double	x;
	/**Y坐标*/
	public Double y;

}

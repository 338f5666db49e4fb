package com.telsatix.hh.bean;

public class User {

	/**用户Id*/
	public String id;
	/** 用户登陆名 **/
	public String username;
	/** 用户密码  **/
	public String password;
	/**用户昵称*/
	public String nickname;
	/**用户的性别*/
	public int	sex;
	/**用户的头像地址*/
	public String headphoto;
	/**所在城市*/
	public String city;
	/**推送服务的id*/
	public String pushId;
	/**用户的积分*/
	public int score;
	/**积分等级*/
	public int scoreLeven;
	
	/**订单数量*/
	public int orderNum;
	/**地址和服务热线数量*/
	public int AddressNum;
}

package com.telsatix.hh.bean;

public class NUser {

	/**用户的积分*/
	public String integral;
	/**用户的编号，从1开始计数*/
	public String rank;
	/**用户的id，唯一*/
	public Integer user_id;
	/**用户的唯一识别码*/
	public String uuid;
	/**用户邮箱*/
	public String user_name;
	/**用户昵称*/
	public String nick_name;
}

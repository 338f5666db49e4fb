/*
 * Plain holder for one restaurant listing: sales count, photo, minimum delivery price, id, name,
 * state, hours, badges as Attestation objects, favourite flag, score, and optional activity image
 * and page addresses.
 */
package com.telsatix.hh.bean;

import java.util.List;

public class Dining implements Cloneable
{

	/** 销售量 */

	public int	commentNum;
	/** 头像 */

	public String	headphoto;
	/** 主营的品牌 */

	public String	zhuying;
	/**
	 * 最低送餐价
	 */
	public double	sendPrice;
	/**
	 * 餐馆id
	 */
	public String						id;
	/**
	 * 餐馆名字
	 */
	public String						name;
	/**
	 * 状态
	 */
	public int							state;
	/**
	 * 营业时间
	 */
	public int							timer;
	/**
	 * 认证标志
	 */
	public List<Attestation>			icons;
	/**
	 * 是否已收藏
	 */
	public boolean						isCollect;

	public double						score;

	/**是否是活动餐厅**/
	public boolean	isActivity									= false;

	/** 活动餐厅的图片网址**/
	public String	activityImageURL;

	/** 活动餐厅的网址**/
	public String	activityURL;
}

/*
 * Holds one certification badge: its image address, explanatory text and display name.
 */
package com.telsatix.hh.bean;

public class Attestation implements Cloneable{

	/**认证标志图片地址*/
	public String headphoto;
	/**说明*/
	public String detail;
	/**认证标志名*/
	public String name;
}

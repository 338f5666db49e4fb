/*
 * Serializable delivery address with name, address text, id, phone and a selected list position.
 */
package com.telsatix.hh.bean;

import java.io.Serializable;

public class UserAddress implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String name;
	public String address;
	public String id;
	public String phone;
	
	public int selectPosition;

}

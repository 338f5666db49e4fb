/*
 * Serializable category entry with an id, logo, two names and a 0/1 selection flag.
 */
package com.telsatix.hh.bean;

import java.io.Serializable;

public class CatergorBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public int catid;
	public String logo;
	public String bname;
	public String sname;
	/**0 为未选中 1为选中*/
	public int selected;
}

/*
 * Selectable type entry holding an integer id, a name and a 0/1 clicked flag.
 */
package com.telsatix.hh.bean;

public class Type {

	public int id;
	public String name;
	/**0 为未点击  1则为点击*/
	public int selected;
}

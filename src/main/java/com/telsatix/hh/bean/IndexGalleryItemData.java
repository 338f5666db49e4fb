/*
 * Holds one gallery item's image address, name, price text and integer id.
 */
package com.telsatix.hh.bean;

public class IndexGalleryItemData {

	public String imageUrl;
	public String name;
	public String price;
	public int id;

}

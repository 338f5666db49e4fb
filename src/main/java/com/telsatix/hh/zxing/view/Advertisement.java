/*
 * Immutable holder for one ad: the image URL AdGallery loads, a link URL, and the name AdGallery
 * uses as the image's content description.
 */
package com.telsatix.hh.zxing.view;

/**
 * 首页滚动广告：图片地址、点击后打开的链接和广告名称。
 */
public class Advertisement {

	private String photoUrl;
	private String linkUrl;
	private String name;

	public Advertisement(String photoUrl, String linkUrl, String name) {
		this.photoUrl = photoUrl;
		this.linkUrl = linkUrl;
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getName() {
		return name;
	}
}

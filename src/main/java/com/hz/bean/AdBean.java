/*
 * A plain holder for one ad from the shop server's ad reply; ImageList.GetAdFromDate sets all
 * three fields from the reply keys of the same names.
 */
package com.hz.bean;

/**
 * One banner ad: its title, the page it opens and its image.
 */
public class AdBean {

	private String title, link, iphoneimg;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIphoneimg() {
		return iphoneimg;
	}

	public void setIphoneimg(String iphoneimg) {
		this.iphoneimg = iphoneimg;
	}
}

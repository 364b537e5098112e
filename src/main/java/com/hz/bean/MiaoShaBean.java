/*
 * A holder for one goods row with every field kept as text, exactly as the JSON reply gives it;
 * ImageList.fill sets all nine fields, and TejiaBean inherits them unchanged.
 */
package com.hz.bean;

/**
 * One of the day's goods (today, tomorrow or a category page), as the shop's server sends it.
 */
public class MiaoShaBean {

	/**
	 * Prices stay text here: ChaoAdapter runs Float.parseFloat on now_price and origin_price, so
	 * those must hold number text; pic_url is a base to which the adapter adds a size suffix.
	 */
	private String num_iid, title, pic_url, now_price, origin_price, state, sold_quantity, start_discount, url;

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getNow_price() {
		return now_price;
	}

	public void setNow_price(String now_price) {
		this.now_price = now_price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSoldQuantity() {
		return sold_quantity;
	}

	public void setSoldQuantity(String sold_quantity) {
		this.sold_quantity = sold_quantity;
	}

	public String getStart_discount() {
		return start_discount;
	}

	public void setStart_discount(String start_discount) {
		this.start_discount = start_discount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Holds one cart row; its numbers arrive as strings, and state marks the row as checked.
 */
package com.quamemex.yiguhui.CPage.StoreCar.Bean;

public class CarListBean {
	public String count;
	public String icon;
	public String price;
	public String name;
	public String goodsId;
	public String goodsCount;
	public boolean state;
}

/*
 * Pairs a list of cart rows, cart, with a separate list of MasterData goods, best.
 */
package com.quamemex.yiguhui.CPage.StoreCar.Bean;

import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;

import java.util.List;

public class ShoppingCarBean {
	public List<CarListBean>  cart;
	public List<MasterData> best;
}

/*
 * Plain data holder grouping an address, a list of goods lines and an express block; prices and
 * counts are all Strings, so callers must parse them before doing arithmetic.
 */
package com.quamemex.yiguhui.CPage.StoreIndent.Bean;

import com.quamemex.yiguhui.CPage.Address.Bean.AddressBean;

import java.util.List;

/**
 * 功能：店内消费确认订单
 */
public class StoreIndentBean {

    public AddressBean address;
    public List<GoodsListBean> goodsList;
    public ExpressBean express;

    public class GoodsListBean {
        public String name;
        public String icon;
        public String goodsId;
        public String price;
        public String count;
        public String buyCount;
    }

    public class ExpressBean {
        public String nomal;
        public String sf;



    }

}

/*
 * Plain holder for one favourited item's fields, all kept as strings.
 */
package com.quamemex.yiguhui.EPage.Collect.Bean;

public class CollectBean {
    public String goodsId;
    public String name;
    public String icon;
    public String count;
    public String price;
}

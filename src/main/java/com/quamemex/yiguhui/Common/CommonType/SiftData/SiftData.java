package com.quamemex.yiguhui.Common.CommonType.SiftData;

/**
 * One store entry: the id passed on tap, icon path, name and product count.
 */
public class SiftData {


    /**
     * id : string
     * name : string
     * icon : string
     * goodsCount : string
     */

    public String id;
    public String name;
    public String icon;
    public String goodsCount;


}

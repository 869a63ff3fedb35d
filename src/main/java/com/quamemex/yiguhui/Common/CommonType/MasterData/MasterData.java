/*
 * Holds one grid entry for MasterAdapter: name, icon, count, price and id, all as strings.
 */
package com.quamemex.yiguhui.Common.CommonType.MasterData;

public class MasterData {
    public String name;
    public String icon;
    public String count;
    public String price;
    public String id;
}

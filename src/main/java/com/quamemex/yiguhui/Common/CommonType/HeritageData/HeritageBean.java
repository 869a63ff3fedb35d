/*
 * One heritage entry's plain fields; HeritageViewData picks each entry's layout from how many
 * image names it holds.
 */
package com.quamemex.yiguhui.Common.CommonType.HeritageData;

/**
 * Description: 非遗集合
 */
public class HeritageBean {
    public String id;
    public String image[];
    public String name;
    public String link;
    public String time;
    public String source;
}

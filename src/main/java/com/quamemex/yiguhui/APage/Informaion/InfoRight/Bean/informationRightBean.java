/*
 * Holds one right-side information entry: its image path, its name and its click link.
 */
package com.quamemex.yiguhui.APage.Informaion.InfoRight.Bean;

public class informationRightBean {
    public String image;//		网络地址
    public String name;//		名称
    public String link;//		点击图片时的跳转链接,若无，则返回null
}

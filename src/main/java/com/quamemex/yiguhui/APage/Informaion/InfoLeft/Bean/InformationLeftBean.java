/*
 * One list entry: picture path, caption name, and the link opened on tap.
 */
package com.quamemex.yiguhui.APage.Informaion.InfoLeft.Bean;

public class InformationLeftBean {
    public String icon;             /* 图片地址 */
    public String name;             /* 文化名 */
    public String link;             /* 跳转的地址 */
}

/*
 * Holds one top-level category's id, display name and icon path.
 */
package com.quamemex.yiguhui.CPage.Category.Bean;

public class LeftBean {
    public String categoryId;
    public String name;
    public String icon;
}

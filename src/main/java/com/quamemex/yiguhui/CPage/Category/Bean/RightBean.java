/*
 * Holds one sub-category's type id, display name and icon path.
 */
package com.quamemex.yiguhui.CPage.Category.Bean;

public class RightBean {
    public String typeId;
    public String name;
    public String icon;
}

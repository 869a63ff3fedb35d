/*
 * Holds one user's id, name and avatar path for expand list rows.
 */
package com.quamemex.yiguhui.EPage.Expand.Bean;

public class ExpandBean {

    public String userId;
    public String userName;
    public String image;
}

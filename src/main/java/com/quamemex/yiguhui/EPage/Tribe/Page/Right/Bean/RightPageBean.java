/*
 * Plain data holder for one post: id, article text, post time and thumbnail images.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Right.Bean;

public class RightPageBean {
    public String postId;
    public String article;
    public String posttime;
    public String[] thumimage;
}

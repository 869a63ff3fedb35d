/*
 * Holds one comment's fields as public strings, read from each comment-page response list.
 */
package com.quamemex.yiguhui.BPage.TribeDetail;

public class TribeDetailBean {

    public String replyId;
    public String userid;
    public String avatar;
    public String name;
    public String replyuserid;
    public String replyname;
    public String content;
    public String replytime;
}

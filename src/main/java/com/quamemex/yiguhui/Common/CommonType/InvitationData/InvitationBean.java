/*
 * Carries one post as strings: author avatar and name, type name, post time, text, reply and like
 * counts, postId, a like flag, and full-size and thumbnail image arrays. It is Serializable, so it
 * can be put into an Intent or Bundle.
 */
package com.quamemex.yiguhui.Common.CommonType.InvitationData;

import java.io.Serializable;

public class InvitationBean implements Serializable {
    public String avatar;
    public String movietypename;
    public String posttime;
    public String article;
    public String replycount;
    public String likecount;
    public String postId;
    public String name;
    public String like;
    public String[] image;
    public String[] thumimage;
}

/*
 * Holds the reply and like counts, as strings, that InvitationCommentViewData displays.
 */
package com.quamemex.yiguhui.Common.CommonType.InvitationCommentData;

public class InvitationCommentBean {
    public String replycount;
    public String likecount;
}

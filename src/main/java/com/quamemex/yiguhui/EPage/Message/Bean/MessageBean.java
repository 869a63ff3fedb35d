/*
 * Holds one message's article text, id and time as public strings.
 */
package com.quamemex.yiguhui.EPage.Message.Bean;

public class MessageBean {
    public String article;
    public String messageId;
    public String time;
}

/*
 * Holds one tribe post's fields as public strings, filled from server data and rendered by
 * MiddlePageAdapter.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Middle.Bean;

/**中间帖子的Bean
 * 
 * @ClassName: MiddlePageBean
 */
public class MiddlePageBean {

	public String name;

	public String avatar;

	public String content;

	public String replytime;

	public String article;

	public String[] thumimage;

	public String type;

	public String postId;

	public String userid;

}

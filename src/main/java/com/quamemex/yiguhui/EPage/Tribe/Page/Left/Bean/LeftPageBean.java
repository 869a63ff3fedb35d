package com.quamemex.yiguhui.EPage.Tribe.Page.Left.Bean;

public class LeftPageBean {

	public String postId;// 贴子id
	/**
	 * Can be null or empty. Only the first entry gets displayed.
	 */
	public String[] thumimage;// 帖子图片
	public String posttime;// 帖子时间
	public String article;// 帖子内容

}

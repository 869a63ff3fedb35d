/*
 * Plain data holder pairing a type id with its display name for tag lists.
 */
package com.quamemex.yiguhui.BPage.Publish.Bean;

public class PublicSignBean {
	
	public String movietypeid;
	public String name;
}

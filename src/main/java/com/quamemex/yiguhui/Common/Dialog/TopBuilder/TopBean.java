/*
 * Plain holder for a name and a movietypeid, both public strings.
 */
package com.quamemex.yiguhui.Common.Dialog.TopBuilder;

public class TopBean {

    public String name;
    public String movietypeid;

}

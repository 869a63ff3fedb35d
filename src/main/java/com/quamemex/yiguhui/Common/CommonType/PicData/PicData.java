package com.quamemex.yiguhui.Common.CommonType.PicData;

/**
 * One picture block: image path, caption and the link opened on tap.
 */
public class PicData {

    /**
     * name : string
     * image : string
     * link : string
     */

    public String name;
    public String image;
    public String link;

}

/*
 * Banner data: id and image drive the large top picture, and content lists the goods shown as
 * cards below it.
 */
package com.quamemex.yiguhui.Common.CommonType.ImageBannerData;

import java.util.List;

/**
 * Description: 图片轮播数据
 */

public class ImageBannerBean {
    public String id;
    public String type;
    public String image;
    public String title;
    public List<OneItemBean> content;

    public static class OneItemBean {
        public String id;
        public String name;
        public String price;
        public String icon;
    }
}

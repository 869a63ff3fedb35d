/*
 * Holds the recommend page response, parsed into two lists: banner entries and typed sections.
 * Every item in a section uses the same ItemRecommendBean shape. RecommendFragment reads only the
 * fields that match the section's type.
 */
package com.quamemex.yiguhui.APage.Recommend;

import java.util.List;

public class RecommendData {

    public List<BannerBean> advertisement;
    public List<InfoBean> list;

    public static class InfoBean {
        /**
         * RecommendFragment maps sections by this value: "information", "actgoods" or "posts".
         * Sections with any other value are skipped.
         */
        public String type;
        public String title;
        public List<ItemRecommendBean> content;

        public static class ItemRecommendBean {
            public String id;//电影编号,或者信息编号
            public String type;// actgoods 条目的类型: activity 或 goods
            public String name;//名称
            public String link;//跳转的网页
            public String time;//发布时间
            public String source;//来源
            public String postId;// 帖子id
            public String article;// 帖子文章
            public String[] thumimage;// 帖子生活照 网络图片地址
            public String posttime;// 帖子发帖时间
            public String replycount;// 帖子回复数
            public String avatar;// 帖子头像
            public String movietypename;// 帖子电影名
            public String []image;//图片
            /**
             * Read only for actgoods items. Each OneItem becomes one product picture entry.
             */
            public List<OneItem> content;

            public static class OneItem {
                public String id;// 电影编号,或者信息编号
                public String name;// 名称
                public String price;
                public String icon;

            }
        }
    }

    public static class BannerBean {
        public String image;
        public String link;
    }


}

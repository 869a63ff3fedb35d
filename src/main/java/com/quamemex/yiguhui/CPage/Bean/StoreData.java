/*
 * Holds the store page payload: banner entries with an image and a link, categories with an id,
 * name and icon, and activity sections that each carry a list of goods entries. All fields are
 * public strings or lists with no logic. The inner classes are not static, so in Java each of
 * their instances is tied to an enclosing instance.
 */
package com.quamemex.yiguhui.CPage.Bean;

import java.util.List;

public class StoreData {
    public List<TopStoreBean> topGoods;
    public List<CategoryBean> category;
    public List<ActivityBean> list;

    public class CategoryBean {
        public String categoryId;
        public String name;
        public String icon;
    }

    public class TopStoreBean {
        public String image;
        public String link;
    }

    public class ActivityBean {
        public String id;
        public String title;
        public String image;
        public String type;
        public List<OneActivityBean> content;

        public class OneActivityBean {
            public String id;
            public String icon;
            public String name;
            public String goodsCount;
            public String price;
        }
    }
}

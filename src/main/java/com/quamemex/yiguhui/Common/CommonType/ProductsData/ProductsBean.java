package com.quamemex.yiguhui.Common.CommonType.ProductsData;

import java.util.List;

/**
 * Product group: type picks the grid it fills, and content lists its items.
 */
public class ProductsBean {

    /**
     * type : string
     * content : [{"id":"string","icon":"string","name":"string"}]
     */

    public String type;
    public List<OnePicInfo> content;

    public static class OnePicInfo {
        /**
         * id : string
         * icon : string
         * name : string
         */

        public String id;
        public String icon;
        public String name;
        public String price;
    }
}

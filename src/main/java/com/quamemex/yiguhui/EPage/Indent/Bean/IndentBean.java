/*
 * Holds one order as returned by the order-list request, with its status, totals, shipping fields,
 * id and goods lines, all as strings.
 */
package com.quamemex.yiguhui.EPage.Indent.Bean;

import java.util.List;

public class IndentBean {

    public String status;
    public String remarks;
    public String createtime;
    public String orderno;
    public String total;
    public String express;
    public String courierno;
    public String id;
    public List<IndentItems> goods;

    /**
     * One goods line inside an order.
     */
    public class IndentItems {

        public String icon;
        public String id;
        public String name;
        public String price;
        public String count;
    }
}

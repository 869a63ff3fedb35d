/*
 * Holds a store's collect status as one public string field.
 */
package com.quamemex.yiguhui.CPage.StoreDetail.Bean;

public class StoreDetailBean {

    public String collectstatus;
}

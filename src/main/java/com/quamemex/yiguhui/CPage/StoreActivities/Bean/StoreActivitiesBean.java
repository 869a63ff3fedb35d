/*
 * Carries one store activity's detail from the server: text fields, image names and the goods
 * shown below them.
 */
package com.quamemex.yiguhui.CPage.StoreActivities.Bean;

import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;

import java.util.List;

public class StoreActivitiesBean {
    public String id;
    public String name;
    public String icon;
    public String time;
    public String[] image;
    public String content;
    public List<MasterData> goods;

}

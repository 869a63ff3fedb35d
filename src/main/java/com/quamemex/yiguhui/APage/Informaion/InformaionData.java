/*
 * Holds one parsed information-feed response: a single header item and a list of entries, each
 * with title, id, image paths, link, time and source, which the fragment copies into its view
 * beans.
 */
package com.quamemex.yiguhui.APage.Informaion;

import java.util.List;

public class InformaionData {

    public TopBean top;
    public List<OneInformation>list;
    class TopBean{
        public String name;       /*文字描述*/
        public String image;       /*图片路径*/
        public String link; /*跳转链接*/
    }
    class OneInformation{
        public String name ;	     /*标题*/
        public String id ;           /*跳转标识*/
        public String[] image ;      /*图片路径*/
        public String link ;	     /*连接*/
        public String time ;         /*更新时间*/
        public String source;        /*来源*/
    }



}

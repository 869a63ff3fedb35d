/*
 * Holds constants shared across the app: URL scheme prefixes and action names, integer view-type
 * codes passed to list adapters, string keys that name kinds of data in responses, payment channel
 * names and result states, and request and flag codes. The information list, for example, builds
 * its adapter with TYPE_INFORMATION and TYPE_HERITAGE. Most fields are final, but HTTP_POSTID and
 * HTTP_PARAMETER_POS are plain statics that any code can reassign.
 */
package com.quamemex.yiguhui;

/**
 * 项目中写到的变量，但是只适用于当前项目的变量
 */
public class Paramer {

    public static final String MSG_HTTP = "http://";
    public static final String MSG_HTTPS = "https://";
    public static final String MSG_ACTION = "action://";

    public static final String MSG_ACTION_POST = "post";
    public static final String MSG_ACTION_DETAIL = "detail";
    public static final String MSG_ACTION_ACTIVITY = "activity";

    /**
     * 设定项目中在此项目中使用的type值
     */
    public static final int TYPE_HERITAGE = 1;
    /**
     * List view types take distinct values from 1 to 10, so an adapter can tell them apart by
     * value.
     */
    public static final int TYPE_PRODUCTS = 2;
    public static final int TYPE_INVITATION = 3;
    public static final int TYPE_TRIBE = 4;
    public static final int TYPE_INFORMATION = 5;
    public static final int TYPE_STORE_IMAGE = 6;
    public static final int TYPE_SIFT = 7;
    public static final int TYPE_MASTER = 8;
    public static final int TYPE_COMMENT = 9;
    public static final int TYPE_COMMENT_DETAILS = 10;

    /** 个人中心用的type */
    public static final int TYPE_PERSION_TITLE = 11;
    /**
     * Personal-center types continue from 11 to 15, so they do not overlap the list types above.
     */
    public static final int TYPE_PERSION_INDENT = 12;
    public static final int TYPE_PERSION_QR = 13;
    public static final int TYPE_PERSION_EXPAND = 14;
    public static final int TYPE_PERSION_TRIBE = 15;

    /**
     * 获取data后解析的类型
     */
    public static final String TYPE_INV = "posts";
    public static final String TYPE_HER = "information";
    public static final String TYPE_PRO = "actgoods";
    public static final String TYPE_PRO_A = "activity";
    public static final String TYPE_PRO_B = "goods";
    public static final String TYPE_STORE_RECOMMEND = "hugeImage";
    public static final String TYPE_STORE_IMAGE_LARGE = "middleImage";
    public static final String TYPE_STORE_ACTIVITY = "microImage";

    /** 您将选择的支付方式 */
    /** 支付宝 */
    public static final String CHANNEL_ALIPAY = "alipay";
    /** 微信 */
    public static final String CHANNEL_WECHAT = "wx";

    /** 支付状态 */
    /** 成功 */
    public static final int SuccessState = 1;
    /** 失败 */
    public static final int FailState = 2;
    /** others */
    public static final int SuccessOtherState = 3;
    /**
     * Payment result states take the values 1 to 4.
     */
    public static final int FailOtherState = 4;

    /** 启动请求码，用于启动的表示 */
    public static final int REQUST_CODE = 70;

    /**
     * Not final, so any code can change this key at runtime.
     */
    public static String HTTP_POSTID = "postId";

    public static String HTTP_PARAMETER_POS = "pos";

    /** 转换 支付方式的属性 */
    public static final int SWITCH_PAYMENTWAY_FLAG = 50;

    /** 切换密码显示或不显示 */
    public static final int PASSWORD = 80;
    /**
     * Equal to SWITCH_SIGN (90), just as PASSWORD equals SWITCH_TYPE (80), so these codes can only
     * be told apart by where they are checked.
     */
    public static final int REGISTER = 90;

    /** 启动登录页面返回是登录还是返回 */
    public static final int SWITCH_SIGN = 90;
    public static final int SWITCH_TYPE = 80;
}

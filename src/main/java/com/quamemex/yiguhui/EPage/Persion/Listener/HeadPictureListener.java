package com.quamemex.yiguhui.EPage.Persion.Listener;

/**
 * 头像更换
 */
public interface HeadPictureListener {
    /**
     * 选择头像
     */
    void chooseHeadPicture();

    /**
     * 设置头像
     */
    void setHeadPicture();
}

/*
 * Holds one image's display name, file path and media-store time, filled from a single media-store
 * row.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages.models;

/**
 * 设备上的一张图片
 */
public class ImageItem {
    public String name;
    public String path;
    /**
     * 加入媒体库的时间（秒）
     */
    public long time;

    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }
}

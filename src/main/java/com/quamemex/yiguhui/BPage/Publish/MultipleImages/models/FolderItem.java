/*
 * Holds one group of images: its display name, directory path, cover image path and the images
 * added to it, in the order they were added. The selector grid displays mImages directly.
 */
package com.quamemex.yiguhui.BPage.Publish.MultipleImages.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片目录及其中的图片，coverImagePath 为第一张（最新的）图片
 */
public class FolderItem {
    public String name;
    public String path;
    public String coverImagePath;
    /**
     * Order follows addImageItem calls; the selector adds images newest first.
     */
    public List<ImageItem> mImages = new ArrayList<ImageItem>();

    public FolderItem(String name, String path, String coverImagePath) {
        this.name = name;
        this.path = path;
        this.coverImagePath = coverImagePath;
    }

    public void addImageItem(ImageItem imageItem) {
        mImages.add(imageItem);
    }
}

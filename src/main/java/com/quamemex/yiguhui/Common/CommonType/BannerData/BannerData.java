/*
 * Holds an ordered list of banner entries, each pairing an image URL with a link string, and
 * passes them to the banner view as one bindable data item.
 */
package com.quamemex.yiguhui.Common.CommonType.BannerData;

import com.quamemex.yiguhui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerData implements MainActivity.Data {
    /**
     * Stays null until the first non-null entry is added, because it is created lazily. isEmpty
     * treats null and empty the same way.
     */
    private List<OneBannerData> mBanners;

    public void addBanner(OneBannerData data){
        if(data != null){
            if(mBanners == null){
                mBanners = new ArrayList<>();
            }
            mBanners.add(data);
        }
    }

    public List<OneBannerData> getBannerData(){
        return mBanners;
    }

    public boolean isEmpty(){
        return mBanners == null || mBanners.isEmpty();
    }

    public static class OneBannerData{
        private String mImageUrl;
        private String mAmcUrl;

        public OneBannerData(){}

        public OneBannerData(String imgUrl, String amcUrl) {
            this.mImageUrl = imgUrl;
            this.mAmcUrl = amcUrl;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public String getAmcUrl() {
            return mAmcUrl;
        }
    }
}

/*
 * Adapts an AdvertModel for the XBanner carousel: getXBannerUrl returns the whole model, not a URL
 * string.
 */
package com.privitor.doutu.custom;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/**
 * 功能描述:BannerImageInfo 必须继承 BaseBannerInfo 实现getXBannerUrl()方法用来提供轮播图图片
 */
public class BannerImageInfo extends BaseBannerInfo {

    private AdvertModel bannerRes;

    public BannerImageInfo(AdvertModel bannerRes) {
        this.bannerRes = bannerRes;
    }

    @Override
    public Object getXBannerUrl() {
        return bannerRes;
    }
}

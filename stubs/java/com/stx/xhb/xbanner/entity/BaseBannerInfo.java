// Stand-in for the XBanner library's banner model (the library is not on Maven Central).
package com.stx.xhb.xbanner.entity;

/**
 * One page of an XBanner; what getXBannerUrl returns is handed to the banner's image loader.
 */
public abstract class BaseBannerInfo {

    public abstract Object getXBannerUrl();
}

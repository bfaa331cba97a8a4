package com.thl.thl_advertlibrary.config;

import com.thl.doutuframe.config.AppConfig;

/**
 * The app's name and its ICP record shown by the advert library's pages.
 */
public class AdvertConfig {

    public static String appName = "斗图";

    public static String getICPValue() {
        return "ICP备案号：京ICP备00000000号-1A";
    }

    public static String getICPUrl() {
        return AppConfig.url_server + "page/icp";
    }
}

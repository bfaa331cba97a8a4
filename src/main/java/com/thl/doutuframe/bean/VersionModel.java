package com.thl.doutuframe.bean;

/**
 * The newest app version the server offers. isUpdate 1 forces the update; marketPackages lists the
 * app markets to open instead of downloading appUrl (comma-separated package names).
 */
public class VersionModel {

    private int versionCode;
    private String version;
    private String description;
    private int isUpdate;
    private String marketPackages;
    private String md5;
    private String appUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getMarketPackages() {
        return marketPackages;
    }

    public String getMd5() {
        return md5;
    }

    public String getAppUrl() {
        return appUrl;
    }
}

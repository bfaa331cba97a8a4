package com.thl.doutuframe.config;

/**
 * Addresses of the backend and of the agreement pages. The backend is named by host name only.
 */
public class AppConfig {

    public static String url_server = "http://api.doutu.test/";

    public static String url_agreement = url_server + "page/agreement";

    public static String url_private = url_server + "page/private";

    public static String url_privacy_list = url_server + "page/privacy_list";

    public static String url_others_list = url_server + "page/others_list";
}

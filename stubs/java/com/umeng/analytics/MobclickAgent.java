package com.umeng.analytics;

/**
 * Stand-in for the analytics SDK's session settings: records nothing.
 */
public class MobclickAgent {

    public static void setSessionContinueMillis(long millis) {
    }
}

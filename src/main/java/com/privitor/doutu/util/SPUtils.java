package com.privitor.doutu.util;

/**
 * The app's name for the shared preferences helper of the framework.
 */
public class SPUtils extends com.thl.doutuframe.utils.SPUtils {
}

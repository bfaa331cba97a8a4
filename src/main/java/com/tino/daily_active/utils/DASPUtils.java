package com.tino.daily_active.utils;

import com.thl.doutuframe.utils.SPUtils;

/**
 * Daily-active preferences (e.g. "is_agreement"), kept by the same preferences helper.
 */
public class DASPUtils extends SPUtils {
}

package com.thl.doutuframe.bean.vip;

import com.thl.doutuframe.bean.base.BaseModel;

/**
 * Wrapper of an account API response: the same envelope as the content API's.
 */
public class BaseVipModel<T> extends BaseModel<T> {
}

package com.thl.doutuframe.bean;

/**
 * A hot search keyword from the server.
 */
public class HotKeysBean {

    public String F_KeyWord;
}

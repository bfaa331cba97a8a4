package com.thl.doutuframe.bean;

/**
 * The server's gift config: times is how many reward videos unlock making.
 */
public class GiftConfigModel {

    private int times;

    public int getTimes() {
        return times;
    }
}

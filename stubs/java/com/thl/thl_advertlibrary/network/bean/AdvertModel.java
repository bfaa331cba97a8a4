package com.thl.thl_advertlibrary.network.bean;

/**
 * Stand-in for the advert network's advert model. The stand-in ad service configures no advert,
 * so no instance is ever handed out; it keeps the one member the app reads.
 */
public class AdvertModel {

    private int advert_type;

    public int getAdvert_type() {
        return advert_type;
    }
}

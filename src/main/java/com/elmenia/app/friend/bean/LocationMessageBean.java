/*
 * Value holder for one picker entry whose five fields are set only by the constructor. There are
 * no setters, so an instance does not change after it is built. The coordinates use the AMap
 * services LatLonPoint type.
 */
package com.elmenia.app.friend.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * One place offered by the location picker. latLonPoint is null for the fixed first row.
 */
public class LocationMessageBean {
    private String title;
    private String cityName;
    private String adName;
    private String snippet;
    private LatLonPoint latLonPoint;

    public LocationMessageBean(String title, String cityName, String adName, String snippet, LatLonPoint latLonPoint) {
        this.title = title;
        this.cityName = cityName;
        this.adName = adName;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}

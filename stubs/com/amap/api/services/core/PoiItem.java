// Stand-in for AMap search's PoiItem: one place found by a search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String cityName;
    private final String adName;
    private final String snippet;
    private final LatLonPoint latLonPoint;

    /**
     * The AMap SDK's PoiItem constructor takes an id, point, title and snippet instead.
     */
    public PoiItem(String title, String cityName, String adName, String snippet, LatLonPoint latLonPoint) {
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

    /** The district. */
    public String getAdName() {
        return adName;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}

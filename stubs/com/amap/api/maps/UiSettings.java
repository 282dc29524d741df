// Stand-in for AMap's UiSettings: the map's buttons and gestures; the map stand-in has neither.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}

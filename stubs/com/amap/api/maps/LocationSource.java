// Stand-in for AMap's LocationSource: what a map asks for the user's position; the map stand-in shows no position dot.
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
    }
}

// Stand-in for AMap's BitmapDescriptor: a marker's look, which the map stand-in does not draw.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}

// Stand-in for AMap location's AMapLocationListener: receives each position fix, or a failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

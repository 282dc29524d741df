// Stand-in for AMap location's AMapLocationClientOption: a single fix (the default) or fixes until stopped.
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation = true;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}

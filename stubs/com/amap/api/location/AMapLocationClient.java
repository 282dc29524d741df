// Stand-in for AMap's location client: reads the device's position from the host's LocationManager (last known fix, else a new one) and reports it on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean onceLocation = true;
    private boolean started;

    private final LocationListener hostListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (onceLocation) {
                locationManager.removeUpdates(this);
            }
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        onceLocation = option.onceLocation;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /** A single fix answers with the newest last known position when there is one. */
    public void startLocation() {
        started = true;
        try {
            // Positions come only from the device's enabled Android providers; the AMap SDK also
            // uses its own network positioning service.
            List<String> providers = locationManager.getProviders(true);
            if (providers.isEmpty()) {
                // Every failure here is reported as error code 1 with a text reason, whether no
                // provider is on or permission is missing; the AMap SDK gives each cause its own
                // code.
                deliver(new AMapLocation(1, "no location provider is enabled"));
                return;
            }
            Location last = null;
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                deliver(new AMapLocation(last));
                if (onceLocation) {
                    return;
                }
            }
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : providers.get(0);
            locationManager.requestLocationUpdates(provider, 2000, 0, hostListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(new AMapLocation(1, String.valueOf(e.getMessage())));
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(hostListener);
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}

// Stand-in for AMap's AMap: no map can be rendered here, so it keeps the camera and markers, moves the camera at once and has its MapView show them as text.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<LatLng> markers = new ArrayList<LatLng>();
    private CameraPosition camera;
    private OnCameraChangeListener onCameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        show();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Returns nothing here; the AMap SDK returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options.getPosition());
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here, as are the map type, location source and my-location settings below; the AMap
     * SDK applies each to the drawn map.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setLocationSource(LocationSource source) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationType(int type) {
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        if (camera != null) {
            text.append(String.format(Locale.US, "%.6f, %.6f (zoom %.0f)", camera.target.latitude, camera.target.longitude, camera.zoom));
        }
        for (LatLng marker : markers) {
            text.append(String.format(Locale.US, "\n\u25cf %.6f, %.6f", marker.latitude, marker.longitude));
        }
        view.setText(text);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}

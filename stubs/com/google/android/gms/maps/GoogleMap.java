package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (play-services-maps never hands out a map here): it
 * keeps the markers, the camera, the map type, the my-location flag and the listeners the app
 * sets. The view of its SupportMapFragment shows each marker where the camera puts it; a tap on a
 * marker reaches the marker-click listener, a tap elsewhere the map-click listener with the point
 * under it. A camera move takes effect at once; the camera idle listener (and an animation's
 * callback, after the animation's duration) runs from the main looper afterwards, and a newer move
 * cancels an animation that has not ended.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Marker, BitmapDescriptor> markers = new LinkedHashMap<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private boolean animating;
    private CancelableCallback animationCallback;
    private MapLayout view;

    private final Runnable cameraIdle = () -> {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    };

    private final Runnable animationEnd = () -> {
        CancelableCallback callback = animationCallback;
        animating = false;
        animationCallback = null;
        if (callback != null) {
            callback.onFinish();
        }
        cameraIdle.run();
    };

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Where points lie on the map's view for the camera now. */
    public Projection getProjection() {
        if (view == null) {
            return new Projection(camera, 0, 0, Resources.getSystem().getDisplayMetrics().density);
        }
        return new Projection(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker);
        markers.put(marker, options.getIcon());
        if (view != null) {
            view.addMarker(marker, options.getIcon());
        }
        return marker;
    }

    public void clear() {
        markers.clear();
        if (view != null) {
            view.removeAllViews();
        }
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update);
        handler.post(cameraIdle);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        setCamera(update);
        animating = true;
        animationCallback = callback;
        handler.postDelayed(animationEnd, durationMs);
    }

    private void setCamera(CameraUpdate update) {
        handler.removeCallbacks(cameraIdle);
        if (animating) {
            handler.removeCallbacks(animationEnd);
            CancelableCallback callback = animationCallback;
            animating = false;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
        CameraPosition next = update.apply(camera);
        camera = CameraPosition.fromLatLngZoom(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        if (view != null) {
            view.requestLayout();
        }
    }

    private void removeMarker(Marker marker) {
        if (markers.containsKey(marker)) {
            markers.remove(marker);
            if (view != null) {
                view.removeMarker(marker);
            }
        }
    }

    /** A tap on a marker of the map's view. */
    void onMarkerTapped(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /** A tap on the map's view away from the markers, at point (pixels of the view). */
    void onMapTapped(Point point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(point));
        }
    }

    /** Shows the map on view (null when the fragment's view is gone). */
    void attach(MapLayout view) {
        this.view = view;
        if (view != null) {
            for (Map.Entry<Marker, BitmapDescriptor> entry : markers.entrySet()) {
                view.addMarker(entry.getKey(), entry.getValue());
            }
        }
    }
}

package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps SDK's Projection (play-services-maps cannot show a map here):
 * where a point lies on the map's view for the camera at the time the projection was taken
 * (Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level; the
 * camera's target is the view's centre).
 */
public final class Projection {

    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final int halfWidth;
    private final int halfHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        worldSize = 256.0 * Math.pow(2.0, camera.zoom) * density;
        centerX = worldX(camera.target);
        centerY = worldY(camera.target);
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(halfWidth + worldX(location) - centerX),
                (int) Math.round(halfHeight + worldY(location) - centerY));
    }

    /** The point of the map under a pixel of the view: the inverse of toScreenLocation. */
    LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - halfWidth;
        double y = centerY + point.y - halfHeight;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(2 * Math.PI * (0.5 - y / worldSize)))),
                x / worldSize * 360.0 - 180.0);
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(LatLng location) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}

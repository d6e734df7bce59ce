/*
 * cluster() groups the items and hands the result to the renderer at once, on the calling thread,
 * whereas the maps-utils ClusterManager runs its clustering off the main thread and renders the
 * result later.
 */
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for maps-utils' ClusterManager (android-maps-utils links against the real maps
 * classes, which are stand-ins here). It keeps the items; cluster() groups those lying within
 * 100 dp of each other at the map's zoom and has the renderer show them as markers on the map.
 * As the map's camera-idle listener it groups again when the zoom has changed; as its
 * marker-click listener it hands a tapped marker's item or cluster to the click listeners.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {

    private static final int CLUSTER_DISTANCE_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final float distance;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        distance = CLUSTER_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.emptySet());
        this.renderer = renderer;
        cluster();
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /** Groups the items at the map's zoom and shows the groups. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        Projection projection = map.getProjection();
        List<T> left = new ArrayList<>(items);
        List<Point> points = new ArrayList<>();
        for (T item : left) {
            points.add(projection.toScreenLocation(item.getPosition()));
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            Point seed = points.get(0);
            List<T> members = new ArrayList<>();
            double latitude = 0;
            double longitude = 0;
            for (int i = 0; i < left.size(); ) {
                Point point = points.get(i);
                if (Math.abs(point.x - seed.x) <= distance && Math.abs(point.y - seed.y) <= distance) {
                    T item = left.remove(i);
                    points.remove(i);
                    members.add(item);
                    latitude += item.getPosition().latitude;
                    longitude += item.getPosition().longitude;
                } else {
                    i++;
                }
            }
            // A cluster sits at the mean latitude and longitude of its members, whereas the
            // maps-utils distance-based algorithm places each cluster at the position of its first
            // item.
            clusters.add(new Cluster<>(new LatLng(latitude / members.size(), longitude / members.size()), members));
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        return false;
    }
}

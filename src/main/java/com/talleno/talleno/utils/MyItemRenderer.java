package com.talleno.talleno.utils;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.talleno.talleno.DataModel.MyItem;

/**
 * Shows each incident on the map with the marker image of its incident type, which MapFragment
 * chose when it built the item.
 */
public class MyItemRenderer extends DefaultClusterRenderer<MyItem> {

    public MyItemRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        markerOptions.icon(item.getImage());
    }
}

package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptor (play-services-maps cannot show a map
 * here): the image of a marker, a drawable resource or a bitmap.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image as the map stand-in's view draws it. */
    public Drawable loadDrawable(Context context) {
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : context.getDrawable(resourceId);
    }
}

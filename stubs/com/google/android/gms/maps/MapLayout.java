package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

/**
 * Part of the Google Maps SDK stand-in: the view of SupportMapFragment. Each marker of its
 * GoogleMap is a child ImageView (tag: the Marker, content description: its title) laid out with
 * its bottom centre on the marker's point for the current camera; clicking it taps the marker.
 * A touch that ends elsewhere on the view taps the map at that point.
 */
final class MapLayout extends FrameLayout {

    private final GoogleMap map;

    MapLayout(Context context, GoogleMap map) {
        super(context);
        this.map = map;
    }

    void addMarker(Marker marker, BitmapDescriptor icon) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(icon != null ? icon.loadDrawable(getContext()) : defaultPin());
        view.setContentDescription(marker.getTitle());
        view.setTag(marker);
        view.setOnClickListener(v -> map.onMarkerTapped(marker));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeMarker(Marker marker) {
        View view = findViewWithTag(marker);
        if (view != null) {
            removeView(view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onMapTapped(new Point(Math.round(event.getX()), Math.round(event.getY())));
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Projection projection = map.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Point point = projection.toScreenLocation(((Marker) child.getTag()).getPosition());
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
        }
    }

    private Drawable defaultPin() {
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.RED);
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        pin.setSize(size, size);
        return pin;
    }
}

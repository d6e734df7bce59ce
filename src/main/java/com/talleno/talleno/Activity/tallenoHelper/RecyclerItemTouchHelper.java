/*
 * Swipe callback for a RecyclerView that forwards each completed swipe, with its adapter position,
 * to a listener. It draws the touched row through the default item-touch UI helper in the
 * draw-over pass only. The drag and swipe directions come from the constructor. Each ViewHolder is
 * cast to MyAdapter.ViewHolder, so the list must use that adapter's holders or a
 * ClassCastException follows.
 */
package com.talleno.talleno.Activity.tallenoHelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talleno.talleno.Adapter.MyAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts any drag target without moving any data in the adapter.
        return true;
    }

    /**
     * Leaves the normal draw pass empty, so the base class does not draw or translate the row
     * here; the row is handed to the UI helper in onChildDrawOver instead.
     */
    @Override
    public void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the selection ends, so only a newly selected row is passed to
        // the UI helper.
        if (viewHolder != null) {
            View viewForeground = ((MyAdapter.ViewHolder) viewHolder).itemView;
            getDefaultUIUtil().onSelected(viewForeground);
        }
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View viewForeground = ((MyAdapter.ViewHolder) viewHolder).itemView;
        getDefaultUIUtil().onDrawOver(c, recyclerView, viewForeground, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Does not call the base class, so the base reset of the row's view after a swipe or drag is
     * skipped.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row has left the adapter
        // before this call, so the listener has to handle that value.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }


    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}

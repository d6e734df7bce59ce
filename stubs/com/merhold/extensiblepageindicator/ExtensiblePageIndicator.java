package com.merhold.extensiblepageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ExtensiblePageIndicator (com.merhold, not served): a row of dots, one per page of
 * the ViewPager it is joined to; the current page's dot is drawn stretched and opaque, and it
 * follows the pager as pages are selected.
 */
public class ExtensiblePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private ViewPager viewPager;
    private int selected;

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 8 * getResources().getDisplayMetrics().density;
    }

    public void initViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ExtensiblePageIndicator.this.onPageSelected(position);
            }
        });
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // The dots, the gaps between them and the current dot's extra length: 2 dots a page.
        int width = Math.round(2 * count * dot);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.round(dot) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float width = 2 * count * dot;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - dot) / 2f;
        for (int i = 0; i < count; i++) {
            float length = i == selected ? 2 * dot : dot;
            paint.setColor(i == selected ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
            canvas.drawRoundRect(x, top, x + length, top + dot, dot / 2f, dot / 2f, paint);
            x += length + dot;
        }
    }
}

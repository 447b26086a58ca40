/*
 * Pages are registered by position through setPageView. When needMeasure is set, onMeasure
 * measures the registered current page at unbounded height and forces the pager to exactly that
 * height.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that, when needMeasure is set, takes the height of its current page, so it can
 * wrap its content inside a scrolling parent.
 */
public class NestedViewPager extends ViewPager {
    private final SparseArray<View> pageViews = new SparseArray<>();
    private boolean needMeasure;

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedMeasure(boolean needMeasure) {
        this.needMeasure = needMeasure;
    }

    public void setPageView(View view, int position) {
        // A position that was never registered falls back to ViewPager's normal measuring.
        pageViews.put(position, view);
    }

    /**
     * The host calls this on a page change. requestLayout runs onMeasure again, so the pager takes
     * the new page's height.
     */
    public void onPageChanged(int position) {
        if (needMeasure) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(getCurrentItem());
        if (needMeasure && page != null) {
            // For example, a page that measures 300px tall makes the pager exactly 300px tall.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

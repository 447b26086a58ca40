/*
 * Adds spacing and dividers between cards in a RecyclerView laid out by a LinearLayoutManager. The
 * divider drawable comes from the theme's listDivider attribute. getItemOffsets reserves room
 * after each child, and onDraw paints the divider just past each child's bottom or right edge.
 * Which edge depends on the orientation chosen through setOrientation.
 */
package org.lormetor.notify.clean.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.lormetor.notify.clean.utils.SizeUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so index 0 of the TypedArray read in the constructor is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation;
    private Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable has been taken from it.
        a.recycle();
        // Going through setOrientation means any value other than HORIZONTAL or VERTICAL throws
        // IllegalArgumentException already at construction.
        setOrientation(orientation);
    }
    
    private Context context;

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * This is the two-argument onDraw overload, without a RecyclerView.State parameter.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Only the currently attached children are visited; each divider spans the parent's width
     * inside its padding, starts below the child's bottom margin and is as tall as the drawable's
     * intrinsic height.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirror of drawVertical: each divider spans the parent's height inside its padding, starts
     * right of the child's right margin and is as wide as the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // In vertical mode the bottom offset is a fixed 10 dp converted through
            // SizeUtils.dpToPx, not the intrinsic height that drawVertical paints into that gap.
            outRect.set(0, 0, 0, SizeUtils.dpToPx(context, 10.0F));
        } else {
            // Horizontal mode reserves exactly the divider's intrinsic width to the right of each
            // item, matching what drawHorizontal draws.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}

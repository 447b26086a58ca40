/*
 * Draws one-pixel lines between the rows of a vertical RecyclerView, in a colour from resources,
 * inset 16dp from each padded side. getItemOffsets reserves that pixel above every row, and onDraw
 * paints it at the bottom edge of each row except the last visible one.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.ralmeno.hotwordrank.R;

public class RankDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int dividerHeight = 0;
    private int orientation = LinearLayout.VERTICAL;

    public RankDividerDecoration(Context context) {
        init(context, orientation);
    }

    /**
     * Uses the system display density and rounds to nearest: at density 3, 16dp gives (int)(48 +
     * 0.5) = 48 px.
     */
    private static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context, int orientation) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.color_19000));

        this.orientation = orientation;
        dividerHeight = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = dividerHeight;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childSize = parent.getChildCount();
        int left = parent.getPaddingLeft() + dpToPx(16);
        int right = parent.getWidth() - parent.getPaddingRight() - dpToPx(16);

        // Stops one short of the child count, so the last attached row gets no line; with no
        // children the loop does not run.
        for (int i = 0; i < childSize - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(left, child.getBottom(), right
                    , child.getBottom() + dividerHeight, paint);
        }
    }
}
